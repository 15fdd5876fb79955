/*
 * Table model for logicals of data type 105, shown as eight columns that each map to a logical
 * property or, for the observed column, to a property map. getValueAt reads the cell from the
 * row's logical. Edits never write properties directly: getModificationCommand builds a command
 * object for the edited column and asserts the application is in create mode. For the values
 * column every entry's syntax is checked through MoKSimulator before the QCmdTabDefine command is
 * built. The inner QLogTabCellEditor edits that list in a QBoxEditOneTab dialog and tells the
 * table when editing stops or is cancelled.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogImports;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;
import Cvt.Util.Swing.table.filter.ColumnFilterBooleanFromMap;

import Petri.Res.ResPetri;

import Petri12.Box.QBoxEditOneTab;
import Petri12.Cmd.QCmdConfigVarComputeFromMap;
import Petri12.Cmd.QCmdLogModifierTabDomain;
import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;
import Petri12.EtatStatUtils;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.JComboBoxForEnum;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** Modèle de tableaux associé aux logicals tabs
 */
public class QModelTableTab extends ModelTableLog implements ModelTableLogImports
{
    ////////////////////////////////////////////////////
    public static final int IDX_ID = 0;
    /**
     * These are model column indexes; they run from 0 to 7 to match getColumnCount, and every
     * switch below depends on them keeping these values.
     */
    public static final int IDX_NAME = 1;
    public static final int IDX_DESC = 2;
    public static final int IDX_ARGS = 3;
    public static final int IDX_ARGS_SIMUL = 4;
    public static final int IDX_DOMAIN = 5;
    public static final int IDX_AUTONAME = 6;
    public static final int IDX_OBSERVED = 7;

    
    public QModelTableTab(Appl appl)
    {
        // The data type passed here is the same value that isDataForMe tests, so only rows of that
        // type reach this model.
        super(appl,105);
    }
    
    @Override
    public int[] getDefaultCols()
    {
        // IDX_DOMAIN and IDX_AUTONAME are left out, so they are hidden by default but can still be
        // shown.
        return new int[]{IDX_ID,IDX_NAME,IDX_DESC,
                IDX_ARGS,IDX_ARGS_SIMUL,
                IDX_OBSERVED};
    }
    
    @Override
    protected boolean isDataForMe(Logical log)
    {
        return log.getDataType()==105;
    }

    @Override
    public int getDefaultColSorted()
    {
        return IDX_NAME;
    }
    
    /*=================================================================
     * Filter methods
     *===============================================================*/
    @Override
    public AbstractColumnFilter getFilter(int column)
    {
        switch(column)
        {
            case IDX_OBSERVED:
                // The observed cell holds a Map rather than a Boolean, so the filter is given the
                // "Observed" key to filter on.
                return new ColumnFilterBooleanFromMap(this,"Observed");
        }
        return super.getFilter(column);
    }    

    /*=================================================================
     * Rendering methods
     *===============================================================*/

    @Override
    public TableCellEditor getColumnCellEditor(int i)
    {
        // Columns without a branch below (IDX_ID, IDX_NAME, IDX_ARGS_SIMUL, IDX_AUTONAME) return
        // null; unlike getColumnCellRenderer, this method never asks the superclass.
        TableCellEditor val = null;
        if(i==IDX_ARGS)
            val =  new QLogTabCellEditor(this);
        else if (i==IDX_DOMAIN) 
        {
            // The combo lists every CvtDomain constant, so a domain edit can only produce one of
            // them, which getModificationCommand then casts to CvtDomain.
            JComboBoxForEnum domainCbo = new JComboBoxForEnum(CvtDomain.values());
            val = new DefaultCellEditor(domainCbo);
        }
        else if(i==IDX_OBSERVED)
            val = new QVarComputeEditor(this);
        else if(i==IDX_DESC)
            val = ModelTableLogUtils.getDescCellEditor(this,i);
        return val;
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column)
    {
        // Both list-valued columns share one renderer, even though only IDX_ARGS can be edited.
        if(column==IDX_ARGS || column==IDX_ARGS_SIMUL)
            return new TabSimulationValueToolTipRenderer();
        if(column==IDX_OBSERVED)
            return new QConfigCompureRenderer();
        return super.getColumnCellRenderer(column);
    }

    @Override
    public int getColumnCount()
    {
        // This must equal the number of IDX_ constants; raising it without adding a case makes
        // getColumnName return "Error" and getValueAt return null.
        return 8;
    }

    @Override
    public String getColumnName(int column)
    {
        switch(column) 
        {
            case IDX_ID:
                return ResCvt.getString("GLOBAL_NUMBER");
            case IDX_NAME:
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_DESC: 
                return ResCvt.getString("GLOBAL_DESCRIPTION");
            case IDX_ARGS:
                return ResPetri.getString("DLG_TABS_VALUES");
            case IDX_ARGS_SIMUL: 
                return ResCvt.getString("DLG_TABS_VALUE_SIMUL");
            case IDX_DOMAIN: 
                return ResCvt.getString("GLOBAL_DOMAIN");
            case IDX_AUTONAME:
                return ResCvt.getString("GLOBAL_AUTOMATIC");
            case IDX_OBSERVED:
                return ResPetri12.getString("DLG_VAR_OBSERVED");
        }
        return "Error";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        switch(columnIndex) 
        {
            case IDX_ID:
                return CvtLong.class;
            case IDX_NAME:
            case IDX_DESC:
                return String.class;
            case IDX_ARGS:
            case IDX_ARGS_SIMUL:
                // Both args columns hold lists; convertStringToModelObject rebuilds IDX_ARGS as a
                // List of FormatLogicals.
                return List.class;
            case IDX_DOMAIN:
                return CvtDomain.class;
            case IDX_AUTONAME:
                return Boolean.class;
            case IDX_OBSERVED:
                return Map.class;
        }
        return super.getColumnClass(columnIndex);
    }
    
    @Override
    public int getColPreferedSize(int col)
    {
        switch(col)
        {
            case IDX_ID : return 20;
            case IDX_NAME: return 60;
            case IDX_DESC: return 60;
            case IDX_ARGS: return 80;
            case IDX_ARGS_SIMUL: return 80;
            case IDX_DOMAIN: return 40;
            case IDX_AUTONAME: return 40;
            case IDX_OBSERVED: return 35;
        }
        return 0;
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // The name and description cells call toString, so the Name and Desc properties must be
        // non-null for every row.
        assert(_dataManager!=null);
        Logical log = getLogical(rowIndex);
        assert(log!=null);

        switch(columnIndex) 
        {
            case IDX_ID:
                return log.getProperty("ID");
            case IDX_NAME:
                return log.getProperty("Name").toString();
            case IDX_DESC:
                return log.getProperty("Desc").toString();
            case IDX_ARGS:
                return log.getProperty("Args");
            case IDX_ARGS_SIMUL:
                return log.getProperty("ArgsSimul");
            case IDX_DOMAIN:
                return log.getProperty("Domain");
            case IDX_AUTONAME:
                return log.getBoolProperty("AutoName");
            case IDX_OBSERVED:
                // The observed cell is a map built from the logical; its filter, renderer and
                // editor all work on that map, and getModificationCommand expects a map back.
                return EtatStatUtils.getProperties(log);
        }
        return null;
    }
    
    /*=================================================================
     * Modification methods
     *===============================================================*/
    @Override
    public boolean isCellEditable(int r, int c)
    {
        // Only the simulation values are read-only; every other column, including the ID, can be
        // edited.
        if(c==IDX_ARGS_SIMUL)
            return false;
        return true;
    }
    
    @Override
    public boolean isTooltipFocusable(int row, int column)
    {
        return column==IDX_ARGS;
    }
    
    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows)
    {
        // Multiple edits are allowed only on the args and observed columns, and only the args
        // column is also batch-modifiable.
        return col==IDX_ARGS || col==IDX_OBSERVED;
    }
    
    @Override
    public int[] getBatchMofiableColumns()
    {
        // getProperty and getColumnIdxForProp must agree on the "Args" name, since one maps the
        // column to the property and the other maps it back.
        return new int[] {IDX_ARGS};
    }
    
    @Override
    public String getProperty(int columnIndex)
    {
        switch(columnIndex)
        {
            case IDX_ARGS: return "Args";
        }
        return super.getProperty(columnIndex);
    }
    @Override
    public int getColumnIdxForProp(String prop)
    {
        if("Args".equals(prop))
            return IDX_ARGS;
        return super.getColumnIdxForProp(prop);
    }
    
    @Override
    public CmdLogModifier getModificationCommand(Object item,Logical log,int c) throws GrifException
    {
        assert(_dataManager!=null);
        assert(log!=null);
        // With assertions enabled, asking for a modification command outside create mode fails
        // here.
        assert(_appl.getCurrentMode().isCreateMode());
        Document doc = _appl.getDocument();
        if(c==IDX_ARGS)
        {
            assert(item instanceof List);
            List args = (List)item;
            try {
                // Verify the syntax of each value before defining the tab
                MoK12HelpVerifySyntax vSyntax = new MoK12HelpVerifySyntax();
                vSyntax.setTarget(1);
                // Entries are checked in order, and the first bad one raises a MocaException that
                // is rethrown as a GrifException with the localized syntax-error text. For
                // example, if the second of three entries is wrong, the third is never checked and
                // no command is built.
                Iterator i=args.iterator();
                while(i.hasNext()) {
                    vSyntax.setCode(i.next().toString());
                    MoKSimulator.verifyCode(vSyntax); 
                }
                // The cast relies on every row of data type 105 being a QLogTab, as createNewLog
                // produces.
                QLogTab tab = (QLogTab)log;
                QCmdTabDefine cmd = new QCmdTabDefine(doc,tab,args);
                return cmd;
            } catch(MocaException me) {
                throw new GrifException(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+'\n'+me.getMessage());
            }
        }
        else if(c==IDX_NAME)
            return ModelTableLogUtils.getNodeNameModificationCommand(item,log);
        else if(c==IDX_DESC)
            return ModelTableLogUtils.getDescModificationCommand(item,log);
        else if(c==IDX_ID)
            return ModelTableLogUtils.getNodeIDModificationCommand(item,log);
        else if(c==IDX_AUTONAME)
            return ModelTableLogUtils.getNodeAutoNameModificationCommand(item,log);
        else if(c==IDX_DOMAIN)
            return new QCmdLogModifierTabDomain(doc,log,(CvtDomain) item);
        else if(c==IDX_OBSERVED)
        {
            assert(item instanceof Map);
            // The whole map from the observed editor goes to the command unchanged; this matches
            // how QModelTableVar handles its observed column.
            Map<String, Object> map = (Map<String, Object>) item;
            
            QCmdConfigVarComputeFromMap cmd = new QCmdConfigVarComputeFromMap(doc,(QLogTab)log, map);
            return cmd ;
        }
        // IDX_ARGS_SIMUL and any unknown column give no command.
        return null;
    }
    
    @Override
    public Logical createNewLog(long id)
    {
        QLogTab tab = new QLogTab();
        // Only the ID is set on the new tab; every other property keeps whatever default QLogTab
        // gives it.
        tab.setProperty("ID",new CvtLong(id));
        return tab;
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
    {
        if(modelColIdx==IDX_OBSERVED)
        {
            Map<String, Object> map = new HashMap<>();
            // The pasted text is ignored for this column, so the result always has Observed set to
            // false, even for text like "{Observed=true}".
            map.put("Observed", new CvtBool(false));
            return map;
        }
        if(modelColIdx==IDX_ARGS)
        {
            // The text must be at least two characters long, because its first and last characters
            // are stripped and the rest is split on ", ". For example, "[a, b]" becomes "a, b" and
            // then two FormatLogicals, "a" and "b". "[]" gives one empty entry, and an entry that
            // itself contains ", " is split in two.
            String[] args = value.substring(1, value.length()-1).split(", ");
            List<FormatLogicals> fls = new ArrayList<>();
            for(int i=0; i<args.length; i++) 
                fls.add(new FormatLogicals(args[i]));
            return fls;
            
        }
        else if(modelColIdx==IDX_DOMAIN)
            return CvtDomain.fromXML(value);
        else if(modelColIdx==IDX_ARGS_SIMUL)
            return null;
        // ID, name, description and autoname text are converted by the superclass.
        return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
    }

    @Override
    public boolean isColumnSearchable(int modelCol)
    {
        // The observed column holds a map, so it is left out of searches.
        return modelCol!=IDX_OBSERVED;
    }
    
    /*-------------------------------------------------------------
     * Cell editors
     *-----------------------------------------------------------*/
    
    class QLogTabCellEditor extends DialogLogTableCellEditor
    {
        /**
         * Edits the args list in a modal-style dialog, not inline: the dialog is filled from the
         * cell value and its result becomes the new cell value.
         */
        public QLogTabCellEditor(TableModelWithDataManager tablemodel)
        {
            super(tablemodel);
        }

        @Override
        protected void initialiseDialogBox(Object value, Logical logical)
        {
            // The cast holds because createBox always builds a QBoxEditOneTabForEditor; the header
            // is hidden and only the argument list is loaded.
            QBoxEditOneTab box = (QBoxEditOneTab)_dlg;
            box.headerPanelVisible(false);
            List args = (List)value;
            box.setArgs(args);
        }

        @Override
        protected JDialog createBox(Window win)
        {
            // The dialog's owner follows the type of the table's window; if that window is neither
            // a frame nor a dialog, the application's main frame is used.
            if(win instanceof JFrame)
                return new QBoxEditOneTabForEditor((JFrame)win);
            if (win instanceof JDialog)
                return new QBoxEditOneTabForEditor((JDialog)win);
            return new QBoxEditOneTabForEditor(Appl.getAppl().getFrame());
        }

        @Override
        protected Object retrieveObjectFromDialogBox()
        {
            // The list read back here reaches getModificationCommand as the IDX_ARGS item, where
            // its syntax is checked.
            return ((QBoxEditOneTab)_dlg).getArgs();
        }
        
        class QBoxEditOneTabForEditor extends QBoxEditOneTab
        {
            public QBoxEditOneTabForEditor(JDialog parent)
            {
                super(parent);
            }

            public QBoxEditOneTabForEditor(JFrame parent)
            {
                super(parent);
            }
            
            @Override
            protected void onCancel()
            {
                // The dialog's own cancel runs first, and then the table editor is told the edit
                // was cancelled, so the cell goes back to its old value.
                super.onCancel();
                QLogTabCellEditor.this.fireEditionCanceled();
            }
            
            @Override
            protected void copyFromCtrl() throws DialogException
            {
                // If copyFromCtrl throws a DialogException, fireEditionStopped is never reached,
                // and the edit stays open instead of committing bad input.
                super.copyFromCtrl();
                QLogTabCellEditor.this.fireEditionStopped();
            }
        }
    }
}
