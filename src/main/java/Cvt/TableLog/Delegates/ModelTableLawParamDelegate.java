/*
 * Shows one law-valued property of each table row as columns: an optional law-type column, when a
 * description key is set, followed by one column per parameter math type given to the constructor.
 * Cell values are read through getLaw, which takes the row's logical and looks up the law property
 * by name. Edits never write directly: the table asks getModificationCommand for an undoable
 * command, built from a new Law. Subclasses supply the law manager, the laws offered in the type
 * editor, the edit rule and the command itself.
 */
package Cvt.TableLog.Delegates;

import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Law.JComboxLawEditor;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParameterMathType;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.util.Collection;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * With a description key and params {A, B, C} there are four columns: 0 holds the law ID and 1..3
 * map to A..C; with a null key the columns are just 0..2 for A..C.
 */
public abstract class ModelTableLawParamDelegate extends ModelTableLogDelegate {
	public static final String TABLE_KEY = "LawParamTableModel";
	
	protected static final int IDX_LAW_TYPE = 0;
	private String 					_lawPropertyName;
	private String					_descKey;
	private ParameterMathType[]	_lawParams;
	
	private boolean					_withDefaultCols = true;
	
	public ModelTableLawParamDelegate(ModelTableLogAbstract baseTableModel, 
			String lawPropertyName,
			ParameterMathType... lawParams){
		// Uses "GLOBAL_LAW_TYPE" as the resource key for the law-type column header, so that
		// column is present.
		this(baseTableModel, lawPropertyName, "GLOBAL_LAW_TYPE", lawParams);
	}

		
	public ModelTableLawParamDelegate(ModelTableLogAbstract baseTableModel, 
            String lawPropertyName,
            String descKey,
            ParameterMathType... lawParams){
		super(baseTableModel);
		_lawPropertyName = lawPropertyName;
		_descKey = descKey;
		_lawParams = lawParams;
		// The parameter array is kept as given and is indexed by column in every accessor, so it
		// must not be null.
		assert(_lawParams != null);
	}
	
	@Override
	public int getColumnCount(){
		return _lawParams.length + (_descKey == null ? 0 : 1);
	}
	
	
	/**
	 * gets parameter MathType 
	 * @param columnIndex : column index
	 * @return parameter MathType shown in this column
	 */
	public ParameterMathType getParamType(int columnIndex){
		// Subtracts the one-column offset taken by the law-type column: with a key set, column 2
		// reads _lawParams[1]; column 0 must not be passed when a key is set.
		return _lawParams[columnIndex - (_descKey == null ? 0 : 1)];
	}
	
	/**
	 * gets parameter  index from its math type
	 * @param paramType MathType
	 * @return idx or -1 if no found
	 */
	public int getParamIdx(ParameterMathType paramType){      
		// Reverse of getParamType: matches by reference and adds the same offset, so _lawParams[1]
		// gives 2 when a key is set. A type not in the array trips the assertion when assertions
		// are on, and otherwise gives -1.
		for(int i=0; i<_lawParams.length; i++)
		    if(_lawParams[i] == paramType)
		        return i+  (_descKey == null ? 0 : 1);
		
		assert(false);
		return -1;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex){
	    // The law-type column carries the law's integer ID; the renderer and combo editor turn it
	    // into a label.
	    if(_descKey != null && columnIndex == 0)
	        return Integer.class;
	    
		return String.class ;
	}
	
	@Override
	public String getColumnName(int columnIndex){    
		assert(columnIndex < getColumnCount());
		if(_descKey != null && columnIndex == 0)
            return ResCvt.getString(_descKey);
		
		return getParamType(columnIndex).getName();
	}
	
	protected Law getLaw(int rowIndex){
		Logical log= getLogical(rowIndex);
		if(log == null)
			return null;
		// Assumes the named property holds a Law; yields null when the row has no logical.
		return (Law)log.getProperty(_lawPropertyName);
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Law law = getLaw(rowIndex);
		if(law == null)
		    return null;
		if(_descKey != null && columnIndex == 0)
		    return law.getID();
        
		Param param = law.getParamWithID(getParamType(columnIndex));
		// A law that lacks this column's parameter type shows an empty cell, and isCellEditable
		// then refuses the edit.
		return param == null ? null : param.toString();
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Logical log= getLogical(rowIndex);
		if(!isLawEditable(log))
			return false;
		Law law = getLaw(rowIndex);
		if(law == null)
            return false;
		
		
		if(_descKey != null && columnIndex == 0)
            return true;
		
		Param param = law.getParamWithID(getParamType(columnIndex));
		return param != null;
	}
	
	/**
	 * Renvoie vrai si la loi est editable pour un log donné
	 * @param l Logical
	 * @return boolean
	 */
	protected abstract boolean isLawEditable(Logical l);
	
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Direct writes are refused; changes must go through getModificationCommand so that they
		// reach the undo list.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * 
	 * @param value The value to set.
	 * @param log logical where the modification is processed.
	 * @param columnIndex index of the column
	 * @return return command to be pushed in undo list, can be null if no modification.
	 * @throws GrifException
	 */
	@Override
	public CmdLogModifier getModificationCommand(Object value, 
			Logical log,
			int columnIndex) throws GrifException {
		assert(log != null);
		Document doc = log.getDoc();
		
		LawManager lawManager = getLawManager();
		Law oldLaw = (Law)log.getProperty(_lawPropertyName);
		// When assertions are off, a row with no law yields no command instead of failing.
		assert(oldLaw != null);
		if(oldLaw == null){
			return null;
		}
		Law newLaw = null;
		
		
		if(_descKey != null && columnIndex == 0){
		    // Switching the law type builds a fresh law from the chosen ID, then carries over
		    // every old parameter whose math type also exists in the new law. Each one is given
		    // the new law's parameter ID and this manager, and parameters with no match are
		    // dropped.
		    int lawID = (Integer)value;
		    newLaw = lawManager.createLaw(lawID);
		    for(int i = 0; i < oldLaw.getNbrParam(); i++){
		        Param oldParam = oldLaw.getParamAt(i);
		        ParameterMathType paramType = lawManager.getParamMathType(oldParam.getID());
		        Param lawParam = newLaw.getParamWithID(paramType);
		        if(lawParam != null){
		            Param newParam = oldParam.createUncompiledClone();
		            newParam.setID(lawParam.getID());
		            newParam.setManager(lawManager);
		            newLaw.setParamWithID(paramType, newParam);
		        }
		    }
		}
		else{
		    // Editing a parameter clones the old law and replaces only that column's parameter
		    // with a named one built from the typed text, keeping the old parameter ID.
		    newLaw = oldLaw.createUncompiledClone();
		    ParameterMathType paramType = getParamType(columnIndex);
	        Param oldParam = oldLaw.getParamWithID(paramType);
	        if(oldParam != null){
	            ParamNamed newParam = new ParamNamed(oldParam.getID(),
	                    lawManager, 
	                    (String)value);
	            newLaw.setParamWithID(oldParam.getID(), newParam);
	        }
		}
		
		return getParamCmdLogModifier(doc, log, _lawPropertyName, newLaw);
	}
	
	@Override
	public TableCellRenderer getColumnCellRenderer(final int columnIndex){
	    if(_descKey != null && columnIndex == 0){
	        return new CvtTableCellRendererDisableable(){

                @Override
                protected String getText(JTable table, Object value,
                        boolean isSelected, boolean hasFocus,
                        int tableRow, int tableColumn) {
                    if(value == null)
                        return "";
                    // The cell holds the law ID; the label comes from the law manager, so the
                    // column shows names, not numbers.
                    int lawID = ((Integer)value).intValue();
                    return getLawManager().getLawLabel(lawID);
                }

                @Override
                protected boolean hideValueIfDisable(JTable table, int row, int col){
                    return true;
                }
	            
	        };
	    }
        
	    return new CvtDigitsTableCellRenderer(this){
	     	
	     	@Override
	     	protected boolean hideValueIfDisable(JTable table, int row, int col){
	     		return true;
	     	}
	     	
	    };
    }

    @Override
	public int getColPreferedSize(int col){
		return 40;
	}
    
    /**
     * Both editors are built on first request and then reused for every row. The law list is read
     * from getAvailableLaws only when the combo editor is first built.
     */
    private ComboBoxCellEditor _lawListEditor = null;
    private CvtStringCellEditorWithCompletion _paramEditor = null;
    
    @Override
    public TableCellEditor getColumnCellEditor(int columnIndex){
        if(_descKey != null && columnIndex == 0){
            if(_lawListEditor == null){
                _lawListEditor = new JComboxLawEditor(getLawManager(), getAvailableLaws());
            }
            return _lawListEditor;
        }
        
        if(_paramEditor == null){
            _paramEditor = new CvtStringCellEditorWithCompletion(){

                @Override
                public Collection<Object> getCompletionList() {
                    // Offers no completion when there is no data manager; otherwise it uses that
                    // manager's completion list.
                    DataManager mng = getDataManager();
                    if(mng == null)
                        return null;
                    
                    return mng.getCompletionList();
                }
                
                @Override
                protected DataManager getDataManager() {
                    return ModelTableLawParamDelegate.this.getDataManager();
                }
                
            };
        }
        
        return _paramEditor;
    }    
    
    @Override
	public int[] getDefaultCols() {
        if(_withDefaultCols){
            return super.getDefaultCols();
        }
        
        // After setWithDefaultCols(false) no columns are shown by default; otherwise the
        // superclass choice applies.
        return new int[0];
    }
	
	public void setWithDefaultCols(boolean withDefaultCols) {
        _withDefaultCols = withDefaultCols;
    }
	
	protected abstract LawManager getLawManager();
	
	protected abstract int[] getAvailableLaws();
	
	protected abstract CmdLogModifier getParamCmdLogModifier(Document doc, Logical log, String propertyName, Law newLaw);
    
    
    /**
     * code to search law in parameters.
     * if code found return matching law
     * otherwise return same old law
     */
    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // When a description key is set, column 0 is read as a law description. If no code is found in it, or no law matches the
        // code, the row's current law ID is returned, so the law stays the same.
        if(_descKey != null && modelColIdx == 0){
            String lawCode = LawManager.getCodeFromLawDesc(value);
            if(lawCode != null){
                // The code is looked up through the ArlLawManager singleton rather than
                // getLawManager(); a negative ID means no match.
                int lawId = ArlLawManager.getInstance().findLawId(lawCode);
                if(lawId >= 0)
                    return lawId;
            }
            // Falls back to the row's current law, so it assumes the row has a law.
            return getLaw(modelRowIdx).getID();
        }
        
        return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
    }
}
