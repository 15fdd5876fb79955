/*
 * Table model for CCF resource blocs that keeps the parent's columns and adds one text column for
 * each bloc's lambdaCCF property. That column is shown as formatted text and edited through a
 * property modifier command built from the typed string.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Exception.GrifException;

/** model table des blocs CCF */
public class OModelTableBlocCCF extends OModelTableBlocAbstract {

	/**
	 * The lambda column sits at index 6, and getColumnCount adds one to the parent's count for it;
	 * every other index goes to the parent.
	 */
	protected static final int LAMBDA_IDX = 6;
	
	public OModelTableBlocCCF(Appl appl) {
		super(appl, PetroManager.getDataType(OLogBlocRessourceCCF.class));
	}
	
	@Override
	protected boolean isDataForMe(Logical log) {
		// Rows are chosen by class rather than by data type, so subclasses of OLogBlocRessourceCCF
		// are included too.
		return log instanceof OLogBlocRessourceCCF;
	}

	@Override
	public int getColumnCount() {
		return super.getColumnCount() + 1;
	}
		
	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case LAMBDA_IDX : return String.class;
		default : return super.getColumnClass(column);
		}
	}
	
	@Override
	public String getColumnName(int column) {
		switch (column) {
		case LAMBDA_IDX : return ResPetro.getString("DLG_BLOC_CCF_LAMBDA");
		default : return super.getColumnName(column);
		}
	}
	
	@Override
	public int getColPreferedSize(int col) {
		switch (col) {
		case LAMBDA_IDX : return 80;
		default : return super.getColPreferedSize(col);
		}
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		switch (columnIndex) {
		case LAMBDA_IDX : 
			return log.getFLProperty("lambdaCCF").getFormatedText();
		default : return super.getValueAt(rowIndex, columnIndex);
		}
	}
	
	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
		switch (columnIndex) {
		case LAMBDA_IDX :
			return ModelTableLogUtils.getFLCmdLogModifier(log, "lambdaCCF", (String)value);
		default : return super.getModificationCommand(value, log, columnIndex);
		}
	}
}
