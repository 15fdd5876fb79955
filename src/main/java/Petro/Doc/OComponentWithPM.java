/*
 * Keeps a component's preventive maintenance plannings as properties: one detailed CvtPeriodSet, a
 * list of periodic ones, and the way their periods are fused. createInstancePlanning and
 * createInstancePM set the initial values, and readExternalXMLPlanning resets the plannings before
 * the content elements are read. The copy, check, compile and write methods walk the detailed set
 * and then every periodic set, and they iterate the periodic list with no null check, so that list
 * must exist before any of them is called. The XML helpers cast the component to CvtProperties, so
 * implementations must extend it.
 */
package Petro.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.PM.FusionUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Component with preventive maintenance: a detailed planning ("detailed", one set of periods) and
 * periodic plannings ("periodic", a list of sets that the class holds), combined as the fusion
 * properties tell.
 */
public interface OComponentWithPM extends OComponent
{
	/**
	 * These are the property keys, and the detailed key also names the XML element of the detailed
	 * planning.
	 */
	public static final String PROP_DETAILED = "detailed";
	public static final String PROP_PERIODIC = "periodic";
	public static final String PROP_FUSION_PERIOD = "FusionPeriod";
	public static final String PROP_FUSION_TYPE = "FusionType";

	/** Variables of the maintenance in the model of a component */
	public static enum PMVar
	{
		PM_init
	}

	/** @return the team doing the maintenance, null for none */
	public OLogBlocRessourceTeam getPMTeam();

	/**
	 * @param source what the planning shows of the component (a period, or the key of the detailed
	 *        or periodic maintenance)
	 * @return the command editing the component, its box open on that maintenance
	 */
	public Command getCmdEditProvider(Document doc, Object source);

	/**
	 * Null until createInstancePlanning sets it, which is why the methods here test it before use.
	 */
	public default CvtPeriodSet getDetailedPlanning()
	{
		return (CvtPeriodSet) getProperty(PROP_DETAILED);
	}

	@SuppressWarnings("unchecked")
	public default List<CvtPeriodSet> getPeriodicPlannings()
	{
		// Unchecked cast: the property must hold a list of CvtPeriodSet, as createInstancePlanning
		// stores.
		return (List<CvtPeriodSet>) getProperty(PROP_PERIODIC);
	}

	/** Gives the component an empty planning. */
	public default void createInstancePlanning()
	{
		// Each call creates new objects, so two components never share a planning created here.
		setProperty(PROP_DETAILED, new CvtPeriodSet());
		setProperty(PROP_PERIODIC, new ArrayList<CvtPeriodSet>());
	}

	/** Gives the maintenance its default way to combine the periods. */
	public default void createInstancePM()
	{
		// UNION and MIN are also the defaults that writeAttributXMLPM and readExternalXMLPM pass
		// for these two properties.
		setProperty(PROP_FUSION_PERIOD, FusionUtils.FusionPeriod.UNION);
		setProperty(PROP_FUSION_TYPE, FusionUtils.FusionType.MIN);
	}

	/** Adds copies of the periodic plannings of src to the ones of this component. */
	public default void copyPlanning(OComponentWithPM src)
	{
		// Appends clones, so src keeps its own sets and the plannings already on this component
		// stay in place.
		for (CvtPeriodSet set : src.getPeriodicPlannings())
			getPeriodicPlannings().add(set.clone());
	}

	/** @return a copy of a planning property, null for another property */
	public default Object copyPropertyPeriodsProvider(Object prop, CvtProperties forLog)
	{
		if (prop instanceof CvtPeriodSet)
			return ((CvtPeriodSet) prop).clone();
		// An empty list gives null, because its element type cannot be seen; only a list whose
		// first element is a CvtPeriodSet is copied, one clone per set.
		if (prop instanceof List && !((List) prop).isEmpty() && ((List) prop).get(0) instanceof CvtPeriodSet)
		{
			List<CvtPeriodSet> copy = new ArrayList<CvtPeriodSet>();
			for (Object set : (List) prop)
				copy.add(((CvtPeriodSet) set).clone());
			return copy;
		}
		return null;
	}

	/** @return true when no planning holds a period */
	public default boolean isEmptyPlanning()
	{
		// True needs both the detailed set and every periodic set to be empty, and a null detailed
		// set counts as empty.
		if (getDetailedPlanning() != null && !getDetailedPlanning().isEmpty())
			return false;
		for (CvtPeriodSet set : getPeriodicPlannings())
			if (!set.isEmpty())
				return false;
		return true;
	}

	public default void writeAttributXMLPM(IndentWriter out) throws IOException
	{
		((CvtProperties) this).writeEnumPropertyXML(out, PROP_FUSION_PERIOD, FusionUtils.FusionPeriod.UNION);
		((CvtProperties) this).writeEnumPropertyXML(out, PROP_FUSION_TYPE, FusionUtils.FusionType.MIN);
	}

	public default void readExternalXMLPM(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		((CvtProperties) this).readEnumPropertyXML(attMap, helper, PROP_FUSION_PERIOD, FusionUtils.FusionPeriod.class, FusionUtils.FusionPeriod.UNION);
		((CvtProperties) this).readEnumPropertyXML(attMap, helper, PROP_FUSION_TYPE, FusionUtils.FusionType.class, FusionUtils.FusionType.MIN);
	}

	/** The plannings are elements of the content: nothing to write as attributes. */
	public default void writeAttributXMLPlanning(IndentWriter out) throws IOException
	{
	}

	/** Empties the plannings before the elements of the content give them. */
	public default void readExternalXMLPlanning(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// Replaces both plannings with empty ones, so the content elements read afterwards start
		// from nothing.
		createInstancePlanning();
	}

	public default void writeContentXMLPlanning(IndentWriter out) throws IOException
	{
		if (getDetailedPlanning() != null)
			getDetailedPlanning().writeExternalXML(out, PROP_DETAILED);
		List<CvtPeriodSet> sets = getPeriodicPlannings();
		// The periodic sets are written by position, as periodics_0, periodics_1 and so on, after
		// the detailed one.
		for (int i = 0; i < sets.size(); i++)
			sets.get(i).writeExternalXML(out, "periodics_" + i);
	}

	public default void compilFormatPlanning(FormatLogsCompiler lfc)
	{
		if (getDetailedPlanning() != null)
			getDetailedPlanning().compilFormat(lfc);
		for (CvtPeriodSet set : getPeriodicPlannings())
			set.compilFormat(lfc);
	}

	public default boolean isCorrectPlanning(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String desc)
	{
		boolean correct = true;
		if (getDetailedPlanning() != null)
			correct &= getDetailedPlanning().isCorrect(log, mess, opts, desc);
		for (CvtPeriodSet set : getPeriodicPlannings())
			correct &= set.isCorrect(log, mess, opts, desc);
		return correct;
	}
}
