package Computation;

import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import Util.File.FileChooserUtility;
import Util.File.FileUtility;

import java.io.File;

/**
 * Exports a bank node. A case analysis goes to one spreadsheet file. Any other node becomes a
 * directory tree that mirrors the bank, with one file per case analysis.
 */
public class CmdExportBankNodeToXMLSS extends Command
{

	private final BankNode _bankNode;
	private static final String EXTENSION_XMLSS = "xml";
	private final CmdArray _cmds;


	public CmdExportBankNodeToXMLSS(Document doc, BankNode bankNode)
	{
		super(doc);
		assert bankNode!=null;
		_bankNode = bankNode;
		// Every per-file export is collected here, so undo and redo go through one array.
		_cmds = new CmdArray(doc);
	}



	@Override
	public void firstdo()
	{
        int nodeType = _bankNode.getObjectType();
        // object type 3: case analysis
        if(nodeType == 3)
        {
			// the exportation process ask the user for  a file only in this case.
		File file = FileChooserUtility.chooserSaveAsFile(this.getView(), EXTENSION_XMLSS, null);
		// A cancelled chooser exports nothing and adds no command.
		if (file == null)  return;


			CaseAnalysis ca =  (CaseAnalysis)_bankNode;

			CmdExportCAToTableFile cmd =new CmdExportCAToTableFile(_doc);
			cmd.setCa(ca);
			cmd.setFile(file);
			// Each file is kept closed. The spreadsheet or directory is opened once, after the
			// export.
			cmd.setOpenFile(false);
			cmd.firstdo();

			_cmds.add(cmd);
			// Open the spreadsheet
			FileUtility.open(file);
		}
		else
		{
        	// chose the directory where to export
			File dir = FileChooserUtility.chooserSaveAsDirectory(this.getView(), null);
			if (dir == null)  return;

        	// create the directory
			dir.mkdirs();
        	// export children of the _bank node in this folder
			for (int i = 0; i < _bankNode.getChildCount();i++)
			{
				BankNode child = _bankNode.getChildAt(i);
				exportDirToXmlss(child, dir);
			}
        	//and open the directory
			FileUtility.open(dir);
		}
	}


	@Override
	public void undo()
	{
		_cmds.undo();
	}


	@Override
	public void redo()
	{
		_cmds.redo();
	}


	@Override
	public boolean isUndoable()
	{
		return true;
	}


    // construct all directories and  export Case Analysis files in it, according the banks
	private void exportDirToXmlss(BankNode bankNode, File dirPath)
	{
        int nodeType = bankNode.getObjectType();
        if(nodeType == 3)
        {
			// file named after the case analysis
			CaseAnalysis ca =  (CaseAnalysis)bankNode;
			// The displayed name is used as is. Siblings with the same name write to the same
			// path, and the later one replaces the earlier file.
			String fileName = bankNode.getDisplayedName() +"."+EXTENSION_XMLSS;
			String newFilePathName = dirPath.getAbsolutePath() + File.separator + fileName;
			File newFile = new File(newFilePathName);

			CmdExportCAToTableFile cmd =new CmdExportCAToTableFile(_doc);
			cmd.setCa(ca);
			cmd.setFile(newFile);
			cmd.setOpenFile(false);
			cmd.firstdo();
			_cmds.add(cmd);
		}
        else
        {
			// directory named after the bank node
			String dirName = bankNode.getDisplayedName();
			String newDirPathName = dirPath.getAbsolutePath() + File.separator	+ dirName;
			File newDir = new File(newDirPathName);
			// This also creates missing parents and reuses an existing directory. A node with no
			// children leaves an empty directory.
			newDir.mkdirs();

			for (int i = 0; i < bankNode.getChildCount();i++)
			{
				BankNode child = bankNode.getChildAt(i);
				exportDirToXmlss(child, newDir);
			}
		}
	}
}
