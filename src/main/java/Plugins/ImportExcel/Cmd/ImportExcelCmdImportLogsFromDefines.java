package Plugins.ImportExcel.Cmd;

import Cvt.ApplProperties;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdImportLogsFromDefines;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.CmdLogModifierCollectionFLOParamCompiler;
import Petro.Cmd.OCmdCreateTabProfils;

import Plugins.ImportExcel.ImportExcelLogProps;
import Plugins.ImportExcel.ImportExcelOptionsCreator;
import Plugins.ImportExcel.ImportExcelPlugin;
import Plugins.ImportExcel.ImportExcelUtils;
import Plugins.ImportExcel.Profile;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class ImportExcelCmdImportLogsFromDefines extends
		CmdImportLogsFromDefines<ImportExcelLogProps> {

	List<Profile> _selectedProfiles = new ArrayList<Profile>();
	
	public ImportExcelCmdImportLogsFromDefines(Document doc) {
		super(doc);
	}

	public ImportExcelCmdImportLogsFromDefines(Document doc,
			List<ImportExcelLogProps> defines) {
		super(doc, defines);
	}

	@Override
	public void firstdo() {
		List<String> nameProfileAlreadyImported = new ArrayList<String>();
		DataManager mng = getDoc().getLogicalManager();
		List<Profile> result = new ArrayList<>();
		for(Profile prof:_selectedProfiles){
			ImportExcelLogProps logProps = ImportExcelLogProps.createLogPropFromProfile(prof);
			String nameProf = (String)logProps.getProperty("name");
			// An invalid name is wrapped in single quotes. getNewName applies the same rule, so
			// lookups and creation use the same name.
			if(!mng.verifyName(107, nameProf))
				nameProf = "'"+nameProf+"'";
			Logical log  = mng.findByName(107, nameProf);
			if(log==null)
				result.add(prof);
			else{
				nameProfileAlreadyImported.add(nameProf);
				// A profile that already exists is mapped to its existing logical and is not added
				// to result.
				_createdLogicals.put(logProps, log);
			}
		}
		// _selectedProfiles is narrowed to the new profiles before super.firstdo() runs, so
		// getRecords only builds those.
		_selectedProfiles = result; 
		// All duplicates are reported together in one error dialog listing their names.
		if(!nameProfileAlreadyImported.isEmpty())
			CvtOptionPane.showErrorDialog(this.getView(), ResImportExcel.getString("IMPORT_EXCEL_ERROR_ALREADY_IMPORTED")+":\n"+nameProfileAlreadyImported.toString());
		super.firstdo();
	}
	
	@Override
	protected int getDataType() {
		// Same data type code as the verifyName and findByName calls in this class.
		return 107;
	}

	@Override
	protected String getNewName(PluginLogPropsValue value) {
		DataManager mng = getDoc().getLogicalManager();
		String nameLogical = (String)value.getProperty("name");
		if(!mng.verifyName(107,nameLogical))
			nameLogical = "'"+nameLogical+"'";
		// Returns null when the name is still invalid after quoting, or a logical with that name
		// already exists.
		if (mng.verifyName(107, nameLogical) && mng.findByName(107, nameLogical) == null) {
			return nameLogical;
		}
		return null;
	}

	@Override
	protected String getLocalisation(PluginLogPropsValue value) {
		ImportExcelLogProps logProp = (ImportExcelLogProps)value;
		return (String)logProp.getProperty("excel");
	}

	@Override
	protected String getPluginID() {
		return "import-excel";
	}

	@Override
	protected String getPropKeyDefined() {
		return "Args";
	}
	
	@Override
	protected Logical createLogical(PluginLogPropsValue value, String name,long id) {
		return OCmdCreateTabProfils.createLogical(_doc.getLogicalManager(), name, id, QLogTabProfils.ProfilsType.FLOWS);
	}
	
	@Override
	protected void usePluginValue(Logical log, PluginLogPropsValue value) {
		super.usePluginValue(log, value);
		ImportExcelLogProps logProp = (ImportExcelLogProps)value;
		
		String excel = (String)logProp.getProperty("excel");
		String posCell = (String)logProp.getProperty("poscell");
		ApplProperties propertiesPlugin = ImportExcelPlugin.getInstance().getOptions();
		ApplProperties configuration = ImportExcelOptionsCreator.getSubProperty(propertiesPlugin, excel);
		List<FormatLogicals> tabProfiles = ImportExcelUtils.retrieveOneTabProfile(configuration, posCell, _doc);
		
		// The profile definitions come from the plugin options sub-properties for this Excel
		// source, read at the stored cell position.
		CmdLogChgDataProperty cmdDefine = new CmdLogChgDataProperty(_doc,log, "Args", tabProfiles);
		_cmds.add(cmdDefine);
		
		List<FormatLogicals> columns = (List<FormatLogicals>)log.getProperty("colnames");
		CmdLogModifierCollectionFLOParamCompiler cmdCols = new CmdLogModifierCollectionFLOParamCompiler(_doc, log, "colnames", columns);
		// The child commands are queued in _cmds after super.usePluginValue.
		cmdCols.setParsingType(4);
		cmdCols.setType(1);
		_cmds.add(cmdCols);
	}
	
	@Override
	protected List<ImportExcelLogProps> getRecords(Window parent) {
		List<ImportExcelLogProps> rslt = new ArrayList<ImportExcelLogProps>();
		// Null is returned when setSelectedProfiles was given null. An empty list gives an empty
		// result.
		if (_selectedProfiles == null)
			 return null;
		 
		for (Profile prof : _selectedProfiles){
			 rslt.add(ImportExcelLogProps.createLogPropFromProfile(prof));}
		return rslt;
	}

	/**
	 * The list is kept by reference, and firstdo later replaces it with the filtered list.
	 */
	public void setSelectedProfiles(List<Profile> selectedProfiles) {
		_selectedProfiles = selectedProfiles;
	}
}
