/*
 * Logical of a bloc in a reliability block diagram, with law, negation, behaviour, attributes and
 * boolean reference. The Src and Tgt flags decide what it contributes: isComponent, true when
 * neither is set, gates the state variable, failure modes, references, law checking and law
 * writing, while every bloc but a source has an output variable.
 */
package TalveVel.Doc;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Doc.WithObservable;
import Bool.Doc.WithOutVarNode;
import Bool.Indexing.LogIndexingUtils;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Cvt.Bloc.LogBlocRef;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.LawManager;
import Cvt.Logical.AssocValues;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLinkedHashMap;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Bloc of a reliability block diagram with its failure law. In the DAG its state variable is its
 * name (the bloc failed) and its output variable "Out." + name (the bloc or one before it failed);
 * a source has neither, a target only its output variable.
 *
 * Properties added to LogBloc: Law, Neg (negated bloc), Behavior, Atts (attributes), Boolref.
 */
public class BLogBlocRef extends LogBlocRef
	implements WithOutVarNode, BooleanReference, WithBooleanReference, WithFailureMode, FailureMode, WithLawBehavior, WithObservable
{
	public BLogBlocRef()
	{
		// Every bloc starts with a law, even one later flagged as source or target; such a law is
		// then neither checked nor written.
		setProperty("Law", LawManager.getManager(ArlLawManager.KEY).createLaw(-1));
		setProperty("Neg", new CvtBool(false));
		setProperty("AutoName", new CvtBool(true));
		setProperty("Behavior", ComputeBehavior.DEFAULT);
		setProperty("Atts", new AssocValues());
		setProperty(PROP_INDEXING_TMP, new CvtLinkedHashMap());
	}

	/** @return true for a bloc with a law: neither source nor target */
	private boolean isComponent()
	{
		return !isBoolProperty("Src") && !isBoolProperty("Tgt");
	}

	@Override
	public String getVariableName()
	{
		// A target is known only by its output variable; a source has none and returns null.
		if (isBoolProperty("Tgt"))
			return getOutVariableName();
		if (isBoolProperty("Src"))
			return null;
		return AlbiziaEngineManager.quote(getProperty("Name").toString());
	}

	@Override
	public String getOutVariableName()
	{
		return AlbiziaEngineManager.quote(BBlocManager.OUT_PREFIX_FOR_BDD + getProperty("Name"));
	}

	/** The state variable then the output variable, each when the bloc has it. */
	@Override
	public double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting)
	{
		// Indices go out in order: a plain bloc starting at 5 takes 5 and 6 and returns 7, a
		// target takes 5 and returns 6, a source returns 5; any failed call gives NaN.
		boolean ok = true;
		if (isComponent())
			ok = LogIndexingUtils.setIndexing(this, getVariableName(), startingIdx++, overwriteIfExisting);
		if (!isBoolProperty("Src"))
			ok &= LogIndexingUtils.setIndexing(this, getOutVariableName(), startingIdx++, overwriteIfExisting);
		return ok ? startingIdx : Double.NaN;
	}

	@Override
	public Collection<FailureMode> getFailureModes()
	{
		List<FailureMode> fms = new ArrayList<FailureMode>();
		// A source or a target returns an empty list.
		if (isComponent())
			fms.add(this);
		return fms;
	}

	/** Only the blocs with a law can be referenced. */
	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef)
	{
		return isComponent();
	}

	/** No reference for a source, a target or a bloc with a CCF. */
	@Override
	public boolean isReferenceAllowed(StringBuffer msg)
	{
		return isComponent() && !BoolCCFUtils.hasCCF(this, null);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean result = super.isCorrect(mess, opts);
		// Non-short-circuit & makes every check run and report its messages even after one fails.
		result = BooleanReferenceUtils.isCorrectReference(this, mess) & result;
		result = BoolCCFUtils.isCorrect(this, mess) & result;
		if (isComponent())
			result = ArlLawManager.isCorrectLaw(this, opts, mess) & result;
		return result;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// readExternalXML reads Neg and Behavior back with these same defaults, so the two methods
		// must stay in step.
		writePropertyXML(out, "Neg", CvtBool.False);
		writeEnumPropertyXML(out, "Behavior", ComputeBehavior.DEFAULT);
		writeObservableProperties(this, out);
	}

	/** The law (for a bloc with one), the attributes and the boolean reference are nested. */
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<bloc");
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		// A source's or target's law is left out of the file.
		if (isComponent())
		{
			LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
			out.write("\n");
		}
		((AssocValues) getProperty("Atts")).writeExternalXML(out, "Atts");
		writeFLRessource(out, PROP_BOOLREF);
		out.addIndent(-1);
		out.write("</bloc>");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "Neg", false);
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
		readObservableProperties(this, attMap, helper);
	}
}
