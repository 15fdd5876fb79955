/*
 * Holds the three text properties that tie a logical's property to one profile of an Excel
 * configuration: the configuration's FILE_NAME, the profile's name and the position of its name in
 * the workbook. The configuration is looked up by that FILE_NAME in the plug-in's options each
 * time it is needed, so a configuration renamed or removed makes isCorrect fail and updateValues
 * return null. updateValues reads the profile again from the workbook and wraps its rows in a
 * command on the first property given.
 */
package Plugins.ImportExcel;

import Cvt.ApplProperties;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.logging.Level;

/**
 * The definition of a table of profiles by an Excel workbook: the configuration ("excel", its
 * FILE_NAME), the profile's name and where its name is in the workbook ("poscell").
 */
public class ImportExcelLogProps extends PluginLogPropsValue {
	public static final String PROP_EXCEL = "excel";
	public static final String PROP_NAME = "name";
	public static final String PROP_POSCELL = "poscell";

	/**
	 * All three properties start as empty strings, so the cast and isEmpty test in isUsed and the
	 * XML writer find a string even before a profile is chosen.
	 */
	public ImportExcelLogProps() {
		setProperty(PROP_PLUGIN_ID, ImportExcelPlugin.PLUGIN_ID);
		setProperty(PROP_PLUGIN_VERSION, ImportExcelPlugin.VERSION);
		setProperty(PROP_EXCEL, "");
		setProperty(PROP_NAME, "");
		setProperty(PROP_POSCELL, "");
	}

	/**
	 * Builds the value kept on a logical for one profile read in the workbook, so that the profile
	 * can be read again later from its configuration and cell position.
	 */
	public static ImportExcelLogProps createLogPropFromProfile(Profile prof) {
		ImportExcelLogProps props = new ImportExcelLogProps();
		props.setProperty(PROP_EXCEL, prof.getExcelName());
		props.setProperty(PROP_NAME, prof.getName());
		props.setProperty(PROP_POSCELL, prof.getCellulePos());
		return props;
	}

	/** @return the configuration of the workbook, null when the plug-in has none of that name */
	private ApplProperties getConfiguration() {
		return ImportExcelOptionsCreator.getSubProperty(ImportExcelPlugin.getInstance().getOptions(), (String) getProperty(PROP_EXCEL));
	}

	@Override
	protected void writeContentsXML(IndentWriter out) throws IOException {
		XMLUtils.writeLogPropertyXML(out, PROP_EXCEL, getProperty(PROP_EXCEL), "");
		XMLUtils.writeLogPropertyXML(out, PROP_NAME, getProperty(PROP_NAME), "");
		XMLUtils.writeLogPropertyXML(out, PROP_POSCELL, getProperty(PROP_POSCELL), "");
	}

	@Override
	public boolean isUsed(Logical log, String propKeyDefined) {
		// Only the position is tested, and the arguments are ignored: the empty poscell the
		// constructor leaves is what marks a value as unused.
		return !((String) getProperty(PROP_POSCELL)).isEmpty();
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log, String propKeyPlugin) {
		// Success depends only on the configuration still being found by its name; the position
		// and the profile name are not checked here.
		if (getConfiguration() != null)
			return true;
		mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResImportExcel.getString("IMPORT_EXCEL_ERROR_NO_CONFIG") + " " + getProperty(PROP_EXCEL)));
		return false;
	}

	/** @return the command giving the first property the rows of the profile read in the workbook */
	@Override
	public Command updateValues(Logical log, GRIFMessages msgs, String propKeyDefined, String[] properties, Object... params) {
		Document doc = log.getDoc();
		ApplProperties configuration = getConfiguration();
		// With no document or no configuration nothing is read; the error is reported only when
		// the caller passes a message list, and null tells the caller there is no command to run.
		if (doc == null || configuration == null) {
			if (msgs != null)
				isCorrect(msgs, null, log, propKeyDefined);
			return null;
		}
		// Only properties[0] is changed, so the caller must pass at least one key; the rows are
		// read from the workbook now, through the configuration and the stored position.
		return new CmdLogChgDataProperty(doc, log, properties[0], ImportExcelUtils.retrieveOneTabProfile(configuration, (String) getProperty(PROP_POSCELL), doc));
	}

	@Override
	public String getUserDisplayInformation(OptionsToolsInterface options, Document doc) {
		// Shows the name and then the configuration in brackets, for example "Profile A (Site1)".
		return getProperty(PROP_NAME) + " (" + getProperty(PROP_EXCEL) + ")";
	}
}
