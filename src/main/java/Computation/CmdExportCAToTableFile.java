/*
 * Writes one case analysis to a spreadsheet file. firstdo opens a writer for the chosen format,
 * starts a workbook, and lets the case analysis's own export command fill it. It then finishes the
 * workbook, saves the file and optionally opens it. The file and the case analysis must be set,
 * through the full constructor or the setters, before firstdo runs. A failure is printed, flagged
 * on the command and shown in a dialog.
 */
package Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsXML2003Writer;
import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JOptionPane;

/**
 * Export the case of analysis to a spreadsheet. ( Format XmlSS 2003 or XLSX)
 *
 */
public class CmdExportCAToTableFile extends Command
{
	public static final int XMLSS = 1;
   	public static final int XLSX = 2;
	/**
	 * Defaults to XMLSS; setTableFileFormat accepts only 1 (XMLSS) or 2 (XLSX) and throws for any
	 * other value.
	 */
	private int _tableFileFormat = XMLSS;


	protected CaseAnalysis _ca;
	protected File _file;
	protected boolean _openFile;


	public CmdExportCAToTableFile(Document doc)
	{
		super(doc);
	}

	public CmdExportCAToTableFile(Document doc,File file, CaseAnalysis ca, boolean openFile)
	{
		super(doc);
		_file = file;
		_ca = ca;
		_openFile = openFile;

	}
	public void  setCa(CaseAnalysis ca)
	{
		_ca = ca;
	}

	public void  setFile(File file)
	{
		_file = file;
	}
	public void  setOpenFile(boolean openFile)
	{
		_openFile = openFile;
	}

	public void setTableFileFormat(int format)
	{
		if(format != XMLSS  && format != XLSX) throw new IllegalArgumentException("format not handled");
		_tableFileFormat=format;
	}


	@Override
	public void firstdo()
	{
		try
		{
			if(_tableFileFormat ==XMLSS)
			{
				FileWriter fw = new FileWriter(_file);
				XlsXML2003Writer xlsOut = new XlsXML2003Writer(fw);
				xlsOut.startWorkbook();
				CmdExportCA exportxls = _ca.getCmdExportCA(_doc, xlsOut);
				exportxls.firstdo();

				xlsOut.endWorkbook();
				fw.close();
			}
			else if(_tableFileFormat ==XLSX)
			{
				XlsWriter xlsOut = new XlsWriter(_file);
				xlsOut.startWorkbook();
				CmdExportCA exportxls = _ca.getCmdExportCA(_doc, xlsOut);
				exportxls.firstdo();


				xlsOut.write(false);
			}

			// Batch callers such as CmdExportBankNodeToXMLSS pass false here and open the file or
			// folder themselves once the export is done.
			if (_openFile) FileUtility.open(_file);

		}
		catch (Exception e)
		{
			/* Processing of the exception. */
			this.withoutEffect = true;
			e.printStackTrace();
			// Without a document there is no frame to parent the dialog, so the error only goes to
			// the printed stack trace.
			if (_doc != null)
				CvtOptionPane.showMessageDialog(
					_doc.getAppl().getFrame(),
					ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR")
							+ " :\n" + e.getMessage(),
					ResCvt.getString("GLOBAL_ERROR"),
					JOptionPane.OK_OPTION);
		}

	}



	/**
	 * Undo and redo do nothing, so the written file stays on disk.
	 */
	@Override
	public void undo()
	{
	}

	@Override
	public void redo()
	{
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
