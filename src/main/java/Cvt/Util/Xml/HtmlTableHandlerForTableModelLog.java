/*
 * Reads a pasted HTML table into a logical table by handing the table and the first pasted row and
 * column to the generic HTML table reader.
 */
package Cvt.Util.Xml;

import Cvt.TableLog.ModelTableLogDocListener;

import Util.Swing.Table.JTableHTMLImportable;
import Util.Xml.HtmlTableHandlerForTableModel;

/**
 * Reader of an HTML table pasted into a logical table: the cells are set through the table,
 * whose logical model turns each one into an undoable command.
 */
public class HtmlTableHandlerForTableModelLog extends HtmlTableHandlerForTableModel {

	/**
	 * @param table table receiving the cells
	 * @param model logical model of the table
	 * @param startingRow first row pasted
	 * @param startingCol first column pasted
	 */
	public HtmlTableHandlerForTableModelLog(JTableHTMLImportable table, ModelTableLogDocListener model, int startingRow, int startingCol) {
		super(table, startingRow, startingCol, true);
	}
}
