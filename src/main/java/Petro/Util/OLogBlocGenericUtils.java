/*
 * Links generic components to the Petri model file behind them; the component keeps its model
 * values under keys that carry the Gen@ prefix. getProtoProperties reads the variables or
 * constants of the loaded model and keys them with that prefix. getModelProperties collects the
 * GenericPropDefine values the component actually holds, and both writeContentXML and isCorrect
 * walk that map. isCorrect also loads the model again, so that a file that cannot be read is
 * reported.
 */
package Petro.Util;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Export.OExportPetri12;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Generic components, whose behaviour is the Petri model of a file: the values they give to the
 * variables and constants of their model are their properties "Gen@<name>" (GenericPropDefine).
 * The model names its resources by variables "team_<failure>", "spare_<failure>" and
 * "ccf_<failure>", given by a resource bloc.
 */
public class OLogBlocGenericUtils
{
	/** Prefix of the properties of a component standing for the variables of its model */
	public static final String PROP_PREFIX = "Gen@";

	/**
	 * Each set holds one name and is returned as is, so every caller shares the same changeable
	 * instance.
	 */
	private static final Set<String> TEAM_PROPS = new HashSet<String>(Arrays.asList("team"));
	private static final Set<String> SPARE_PROPS = new HashSet<String>(Arrays.asList("spare"));
	private static final Set<String> CCF_PROPS = new HashSet<String>(Arrays.asList("ccf"));

	/** @return the name of the variable of the model for a property of a component */
	public static String toPetriPropName(String petroPropName)
	{
		// Gen@level gives level; a name without the prefix is returned unchanged.
		return petroPropName.startsWith(PROP_PREFIX) ? petroPropName.substring(PROP_PREFIX.length()) : petroPropName;
	}

	public static Set<String> getTeamProperties()
	{
		return TEAM_PROPS;
	}

	public static Set<String> getSpareProperties()
	{
		return SPARE_PROPS;
	}

	public static Set<String> getCCFProperties()
	{
		return CCF_PROPS;
	}

	/**
	 * @param dataType 100 for the variables, 101 for the constants
	 * @param withInterns true to take also the data shared by all models (named "_...")
	 * @return the variables or constants of the model of the file, by the name of the property
	 *         standing for them
	 */
	public static Map<String, LogVar> getProtoProperties(PetroDoc doc, String filePath, int dataType, boolean withInterns)
			throws GrifException
	{
		// Getting the model may throw GrifException, which isCorrect turns into an error message
		// on the component.
		QDoc model = doc.getExportData().getModel(filePath);
		Map<String, LogVar> props = new LinkedHashMap<String, LogVar>();
		for (Object o : model.getLogicalManager().logicals(dataType))
		{
			Logical log = (Logical) o;
			String name = log.getExport();
			// Exported names starting with PREFIX_GLOBAL_LOGICALS are skipped unless withInterns
			// is set.
			if (withInterns || !name.startsWith(OExportPetri12.PREFIX_GLOBAL_LOGICALS))
				props.put(PROP_PREFIX + name, (LogVar) log);
		}
		return props;
	}

	/** @return the values the component gives to the data of its model, by property */
	public static Map<String, GenericPropDefine> getModelProperties(LogNode log)
	{
		Map<String, GenericPropDefine> props = new LinkedHashMap<String, GenericPropDefine>();
		// Prefixed keys whose value is not a GenericPropDefine are left out.
		for (String key : log.getPropertiesKeys())
			if (key.startsWith(PROP_PREFIX) && log.getProperty(key) instanceof GenericPropDefine)
				props.put(key, (GenericPropDefine) log.getProperty(key));
		return props;
	}

	/** @return the variable or constant of that name of the exported net, null for none */
	public static LogVar getProperty(QNetManager qMng, String name)
	{
		Logical log = qMng.findByName(100, name);
		// Variables are searched first, so a variable shadows a constant of the same name; null is
		// returned when both lookups fail.
		return (LogVar) ((log != null) ? log : qMng.findByName(101, name));
	}

	public static void writeContentXML(LogNode log, IndentWriter out) throws IOException
	{
		// Each define is written under its full Gen@ key, in the order of the component's keys.
		for (Map.Entry<String, GenericPropDefine> e : getModelProperties(log).entrySet())
			e.getValue().writeExternalXML(out, e.getKey());
	}

	/** Checks the values given to the model and that the model is read. */
	public static boolean isCorrect(LogNode log, GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean correct = true;
		for (Map.Entry<String, GenericPropDefine> e : getModelProperties(log).entrySet())
			correct &= FormatLogicals.isCorrect(log, mess, opts, e.getValue().getDefine(), toPetriPropName(e.getKey()), false, false);
		try
		{
			// Only the load matters here and its result is dropped; the cast requires the
			// component to be an OComponentWithRdp.
			getProtoProperties((PetroDoc) log.getDoc(), ((OComponentWithRdp) log).getPetriFilePath(), 100, false);
		}
		catch (GrifException e)
		{
			GRIFMessageLog.addLogicalError(mess, log, e.getMessage());
			correct = false;
		}
		return correct;
	}
}
