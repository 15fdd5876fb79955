/*
 * Table model for blocs, whose rows are logicals with either the model's base type or one of the
 * manager's bloc types. Columns below 6 come from the parent model; column 6 is the bloc subtype,
 * column 7 the simulation state, and columns from 8 onward go to an attribute-values delegate with
 * 8 subtracted. Each column-specific method (class, name, size, value, editability, command,
 * renderer, editor) dispatches on the same indexes, so adding a column means updating all of them
 * together.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Cmd.OCmdChgIconOfRotatingMachine;
import Petro.Doc.BlocType;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OLogBloc;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.OSimulator;
import Petro.Tables.Editors.IconTypeCellEditor;

import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** Model pour table des blocs */
public class OModelTableBloc extends OModelTableBlocAbstract {

	/**
	 * Type and state take columns 6 and 7, just before the first attribute column at 8.
	 */
	protected static final int BLOC_TYPE_IDX = 6;
	protected static final int BLOC_STATE_IDX = BLOC_TYPE_IDX + 1;
	
	private static final int BLOC_ATT_VALUES_FIRST_IDX = 8;
	/**
	 * The delegate sees only its own columns, so table column 10 is its column 2, and
	 * getColumnCount adds its column count to 8.
	 */
	private ModelTableAttValuesDelegate _attValuesModel = new ModelTableAttValuesDelegate(this, BLOC_ATT_VALUES_FIRST_IDX);
	
	public OModelTableBloc(Appl appl) {
		this(appl, 20);
	}
	
	public OModelTableBloc(Appl appl, int type) {
		super(appl, type);
	}
	
	/** on overload changeDoc pour changer le document contenu dans le délégué pour les ModelAttValues **/
	@Override
	public void changeDoc(Document doc) {
		super.changeDoc(doc);
		// The delegate holds its own document, so it must be switched as well, or the attribute
		// columns would keep reading the previous document.
		_attValuesModel.changeDoc(doc);
	}

	//Mes types
	private int[] getSpecTypes() {
		return PetroManager.getBlocTypes();
	}
	
	/**
	 * Accepts the base type given to the constructor or any type returned by
	 * PetroManager.getBlocTypes().
	 */
	@Override
	public boolean isTypeForMe(int type) {
		//si le type est le même que le base type, ok
		if (type == _type)
			return true;
		//sinon on teste les types spécifiques
		int[] types = getSpecTypes();
		for (int specType : types)
			if (specType == type)
				return true;
		//non sinon
		return false;
	}
	
	@Override
	protected boolean isDataForMe(Logical log) {
		return isTypeForMe(log.getDataType());
	}
		
	@Override
	public int getColumnCount() {
		return BLOC_ATT_VALUES_FIRST_IDX + _attValuesModel.getColumnCount();
	}

	@Override
	public int[] getDefaultCols() {
		return new int[] { 1, 3, 4 };
	}
	
	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case BLOC_TYPE_IDX : return BlocType.class;
		case BLOC_STATE_IDX : return OComponentWithAttributs.ComponentState.class;
		default : if (column >= BLOC_ATT_VALUES_FIRST_IDX)
			return _attValuesModel.getColumnClass(column - BLOC_ATT_VALUES_FIRST_IDX);
		return super.getColumnClass(column);
		}
	}
	
	@Override
	public String getColumnName(int column) {
		switch (column) {
		case BLOC_TYPE_IDX : return ResCvt.getString("GLOBAL_TYPE");
		case BLOC_STATE_IDX : return ResPetro.getString("TABLEMODEL_STATE_SIMUL");
		default : if (column >= BLOC_ATT_VALUES_FIRST_IDX)
			return _attValuesModel.getColumnName(column - BLOC_ATT_VALUES_FIRST_IDX);
		return super.getColumnName(column);
		}
	}
	
	@Override
	public int getColPreferedSize(int col) {
		switch (col) {
		case BLOC_TYPE_IDX : return 40;
		case BLOC_STATE_IDX : return 80;
		default : if (col >= BLOC_ATT_VALUES_FIRST_IDX)
			return _attValuesModel.getColPreferedSize(col - BLOC_ATT_VALUES_FIRST_IDX);
		return super.getColPreferedSize(col);
		}
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		OLogBloc log = (OLogBloc)getLogical(rowIndex);
		switch (columnIndex) {
		case BLOC_TYPE_IDX : return log.getComponentSubType();
		// The state is null, which renders as an empty cell, when there is no simulator, when the
		// logical has no attributes, or when its simulation data is missing or has no state.
		case BLOC_STATE_IDX :
			OSimulator sim = ((PetroManager)getDoc().getLogicalManager()).getSimulator();
			if (sim == null)
				return null;
			if (!(log instanceof OComponentWithAttributs))
				return null;
			SimDataOComponentWithAttributs data = sim.getSimData(log, SimDataOComponentWithAttributs.class);
			return data == null || !data.hasState() ? null : data.getComponentState();
		default : if (columnIndex >= BLOC_ATT_VALUES_FIRST_IDX)
			return _attValuesModel.getValueAt(rowIndex, columnIndex - BLOC_ATT_VALUES_FIRST_IDX);
		return super.getValueAt(rowIndex, columnIndex);
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
		if (columnIndex == BLOC_TYPE_IDX) {
			// Only rotating machines are editable in this column (see isCellEditable), and the
			// edited value arrives as a BlocTypeWithIcon.
			assert log instanceof OLogRotatingMachine;
			return new OCmdChgIconOfRotatingMachine(getDoc(), (OLogRotatingMachine)log, (BlocTypeWithIcon)value);
		}
		if (columnIndex >= BLOC_ATT_VALUES_FIRST_IDX)
			return _attValuesModel.getModificationCommand(value, log, columnIndex - BLOC_ATT_VALUES_FIRST_IDX);
		return super.getModificationCommand(value, log, columnIndex);
	}

	@Override
	public boolean isMultipleEditAllowed(int column, List<Integer> selectedRows) {
		switch (column) {
		case BLOC_STATE_IDX : //pas d'édition de cellule ici
			return false;
		// A batch change of type is allowed only if every selected row has the same data type as
		// the first row. Two rows of one machine type pass, while mixed types fail, and at least
		// one selected row is expected.
		case BLOC_TYPE_IDX : //type de la machine vérification que la première cellule et les autres sont de la même classe
			//1ère ligne modifié
			Logical first = getLogical(selectedRows.get(0));
			for (int i = 1; i < selectedRows.size(); i++) {
				//ligne suivante
				Logical next = getLogical(selectedRows.get(i));
				if (first.getDataType() != next.getDataType())
					return false;
			}
			return true;
		default : return super.isMultipleEditAllowed(column, selectedRows);
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case BLOC_STATE_IDX :
			return false;
		case BLOC_TYPE_IDX : //Seul un LogRotatingMachine peut avoir une icon ...
			OLogBloc log = (OLogBloc)getLogical(rowIndex);
			return log != null && log instanceof OLogRotatingMachine ? true : false;
		default : if (columnIndex >= BLOC_ATT_VALUES_FIRST_IDX)
			return _attValuesModel.isCellEditable(rowIndex, columnIndex - BLOC_ATT_VALUES_FIRST_IDX);
		return super.isCellEditable(rowIndex, columnIndex);
		}
	}
	
	//table renderer
	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		if (column >= BLOC_ATT_VALUES_FIRST_IDX)
			return _attValuesModel.getColumnCellRenderer(column - BLOC_ATT_VALUES_FIRST_IDX);
		// Shows the state as its value, a dash and its description, and a null state gives an
		// empty string.
		if (column == BLOC_STATE_IDX)
			return new CvtTableCellRendererDisableable() {
				@Override
				protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
					if (value == null)
						return "";
					OComponentWithAttributs.ComponentState state = (OComponentWithAttributs.ComponentState)value;
					StringBuffer sb = new StringBuffer();
					sb.append(state.getValue()).append(" - ").append(state.getDesc());
					return sb.toString();
				}
			};
		return super.getColumnCellRenderer(column);
	}

	//table editor
	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		if (column == BLOC_TYPE_IDX)
			return new IconTypeCellEditor(this, getType());
		if (column >= BLOC_ATT_VALUES_FIRST_IDX)
			return _attValuesModel.getColumnCellEditor(column - BLOC_ATT_VALUES_FIRST_IDX);
		return super.getColumnCellEditor(column);
	}

	@Override
	protected boolean forceFireTableDataChanged() {
		return true;
	}
}
