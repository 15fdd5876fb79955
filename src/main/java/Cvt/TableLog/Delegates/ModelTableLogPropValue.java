/*
 * Presents the "Init" property of constant logicals as a single editable numeric column.
 * getValueAt casts each row's logical to LogCst and shows its base value. Typed text is parsed
 * into a CvtNumber, both when an edit becomes a CmdLogModifierPropInit command and when text is
 * converted to a model object. A parse failure becomes a GrifException with a localized message.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierPropInit;
import Cvt.Document;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableWithCstValue;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithSelection;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogPropValue extends ModelTableLogDelegate  implements ModelTableWithCstValue{

    @Override
    public int getColumnIdxForProp(String prop) {
        // Only "Init" maps to a column; any other property name gives -1, while getProperty
        // reports "Init" for every column.
        if("Init".equals(prop))
            return IDX_VALUE;
        return -1;
    }

    @Override
    public String getProperty(int columnIndex) {
        return "Init";
    }

    //~ Static fields/initializers -----------------------------------------------------------------
	public static final String TABLE_KEY = "Value";
	public static final int IDX_VALUE = 0;

	//~ Instance fields ----------------------------------------------------------------------------
	
	private CvtStringCellEditorWithSelection _paramEditor;
	
	//~ Constructors -------------------------------------------------------------------------------

	public ModelTableLogPropValue(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	//~ Methods ------------------------------------------------------------------------------------

	 
	@Override
    public int getColumnCount(){
		return 1;
	}

	@Override
    public String getColumnName(int column) {
		return ResCvt.getString("GLOBAL_VALUE");
	}
	
	@Override
	public int[] getDefaultCols() {
		return new int[]{IDX_VALUE};
	}

		
	@Override
    public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows are assumed to hold LogCst logicals; any other logical type makes the cast fail.
		assert(_dataManager != null);
		final LogCst log = (LogCst)getLogical(rowIndex);
		assert(log != null);
		
		switch(columnIndex){
		case IDX_VALUE : return log.getBaseValue();
		}
		return null;
	}
	
	@Override
    public boolean isCellEditable(int r, int c) {
		final LogCst log = (LogCst)getLogical(r);
		// Editing is refused while a plugin locks "Init" or while the "UncertActivate" flag is
		// set. The column index is not checked because there is only one column.
		if(log.isLockedByPlugin("Init"))
		    return false;
		if(log.getBoolProperty("UncertActivate"))
		    return false;
		
		return true;
	}	
	
	@Override
    public Class<?> getColumnClass(int columnIndex){
		switch(columnIndex){
		case IDX_VALUE : return CvtFloat.class;
		}
		return Object.class;
	}

	@Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c)	throws GrifException {
		assert(_dataManager != null);
		// The document comes from the application, not from the logical being edited.
		Document doc = _appl.getDocument();
		
		if(c == IDX_VALUE){
			CvtNumber val = null;
			try{
			    // Parses the item's text, so item must not be null; with any column other than
			    // IDX_VALUE no command is returned.
			    val = CvtNumber.createNumber(item.toString());
			}
			catch(NumberFormatException e){
			    throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
			}
			return new CmdLogModifierPropInit(doc, log, val, false);
		}
		
		return null;
	}

	@Override
    public TableCellEditor getColumnCellEditor(int columnIndex) {
		if(columnIndex == IDX_VALUE){
			if(_paramEditor == null){
				_paramEditor = new CvtStringCellEditorWithSelection();
				// Completion offers the text of CvtBool.True and CvtBool.False while typing into
				// the value cell.
				CvtTextComponentFactory.setAutoCompletionManager(_paramEditor.getJTextField(), 
						Arrays.asList(new String[]{CvtBool.True.toString(), CvtBool.False.toString()}));
			}
			return _paramEditor; 
		}
		return super.getColumnCellEditor(columnIndex);
	}
	
	@Override
    public TableCellRenderer getColumnCellRenderer(final int columnIndex) {
		if(columnIndex == IDX_VALUE){
	         return new CvtTableCellRendererDisableable(){
	         	
	         	@Override
	         	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn){
	         		// The cell shows the value as a double formatted by the digits formatter,
	         		// while the tooltip shows the unformatted text, so full precision stays
	         		// visible on hover.
	         		return value == null ? "" : getDigitsFormater().format(CvtNumber.getDoubleValue(value));	
	         	}
	         	
	         	@Override
	              protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
	         		return value == null ? "" : value.toString();
	         	}
	         	
	         };
		}
		return super.getColumnCellRenderer(columnIndex);
    }
	
	@Override
	public boolean isTooltipFocusable(int row, int column){
		return true;
	}
	
	@Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		CvtNumber val = null;
		try{
		    val = CvtNumber.createNumber(value);
		    return val;
		}
		catch(NumberFormatException e){
		    // Unlike the edit path, this message appends the rejected text after " : ".
		    throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " : " + value);
		}
    }

	
	@Override
    public int[] getBatchMofiableColumns() {
	    // Only the value column can be changed in a batch edit.
	    return new int[]{IDX_VALUE};
    }
	
    @Override
    public int getValueIdx() {
        return IDX_VALUE;
    }
}
