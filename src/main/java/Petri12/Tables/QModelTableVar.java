/*
 * Table model for variable logicals (any PLogVar), with nine columns that map to variable
 * properties or, for the observed column, to a property map. Cells are read from the row's
 * logical. Edits become command objects through getModificationCommand, which asserts the
 * application is in create mode. On each document change the model moves its compute-option
 * listener registration to the new Moca12Manager. When all compute options change, it re-applies
 * the definition of every variable whose Define text contains "delay()" and then refreshes the
 * table. It also reports to BDD export which columns hold the value, name, description and
 * dimension.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierPropDomain;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Option.ComputeOptionListener;
import Cvt.Res.ResCvt;
import Cvt.TableLog.BDDExportableTableModel;
import Cvt.TableLog.LogDimensionCellRenderer;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;
import Cvt.Util.Swing.table.filter.ColumnFilterBooleanFromMap;

import Moca.Moca12Manager;

import Petri.Doc.PLogVar;

import Petri12.Cmd.QCmdConfigVarComputeFromMap;
import Petri12.Cmd.QCmdVarChgFL;
import Petri12.Doc.QLogVar;
import Petri12.Doc.WithEtatStat;
import Petri12.EtatStatUtils;
import Petri12.QCodeEditor;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Math.CvtDimension;
import Util.Swing.JComboBoxForEnum;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** Modèle de la table des variables 
*/

public class QModelTableVar extends ModelTableLog
implements ComputeOptionListener,BDDExportableTableModel
{
    /**
     * Model column indexes from 0 to 8, matching getColumnCount; the switches below and the
     * BDDExportableTableModel getters depend on these values.
     */
    public static final int INDEX_VAR_DOMAIN = 0;
    public static final int INDEX_VAR_NAME = 1;
    public static final int INDEX_VAR_DESC = 2;
    public static final int INDEX_VAR_INIT_VALUE = 3;
    public static final int INDEX_VAR_VALUE = 4;
    public static final int INDEX_VAR_OBSERVED = 5;
    public static final int INDEX_VAR_DIMENSION = 6;
    public static final int INDEX_VAR_INTERN = 7;
    public static final int INDEX_VAR_ICONE = 8;

    public QModelTableVar(Appl appl)
    {
        // isDataForMe selects rows by PLogVar type, while changeComputeOptionAll iterates the data
        // manager with this same value 100.
        super(appl,100);
    }
    
    @Override
    protected boolean isDataForMe(Logical log)
    {
        return log instanceof PLogVar;
    }

    @Override
    public boolean isSortable(int col)
    {
        // The icon column cannot be sorted; every other column can.
        return col!=INDEX_VAR_ICONE;
    }
    
    /*=================================================================
     * Multiple batch management
     *===============================================================*/
    @Override
    public int[] getBatchMofiableColumns()
    {
        // Only the initial value can be batch-modified; it is backed by the "Define" property, and
        // getColumnIdxForProp maps that name back to the column.
        return new int[]  {INDEX_VAR_INIT_VALUE};
    }

    @Override
    public String getProperty(int columnIndex)
    {
        switch(columnIndex) 
        {
            case INDEX_VAR_INIT_VALUE: return "Define";
        }
        return super.getProperty(columnIndex);
    }

    @Override
    public int getColumnIdxForProp(String prop)
    {
        if("Define".equals(prop))
            return INDEX_VAR_INIT_VALUE;
        return super.getColumnIdxForProp(prop);
    }

    /*=================================================================
     * Filter methods
     *===============================================================*/
    @Override
    public AbstractColumnFilter getFilter(int col)
    {
        switch(col)
        {
            case INDEX_VAR_OBSERVED:
                // The observed cell holds a Map rather than a Boolean, so the filter is given the
                // "Observed" key to filter on.
                return new ColumnFilterBooleanFromMap(this,"Observed");
        }
        return super.getFilter(col);
    }
    
    /*=================================================================
     * Rendering methods
     *===============================================================*/
    @Override
    public TableCellEditor getColumnCellEditor(int i)
    {
        if(i==INDEX_VAR_DESC)
            return ModelTableLogUtils.getDescCellEditor(this,i);
        else if(i==INDEX_VAR_DOMAIN)
        {
            JComboBox domainCombo = new JComboBoxForEnum(CvtDomain.values());
            DefaultCellEditor editDomain = new DefaultCellEditor(domainCombo);
            // A double click is needed to start a domain edit, so a single click only selects the
            // row; the dimension editor below does the same.
            editDomain.setClickCountToStart(2);
            return editDomain;
        }
        else if(i==INDEX_VAR_INIT_VALUE) 
            return new QCodeEditor(1,this);
        else if(i==INDEX_VAR_DIMENSION)
        {
            JComboBoxForEnum dimCombo = new JComboBoxForEnum(CvtDimension.values());
            DefaultCellEditor dimDimension = new DefaultCellEditor(dimCombo);
            dimDimension.setClickCountToStart(2);
            return dimDimension;
        }
        else if(i==INDEX_VAR_OBSERVED)
            return new QVarComputeEditor(this);
        // Columns without a branch here, such as name, intern and icon, use the superclass editor.
        return super.getColumnCellEditor(i);
    }
    
    @Override
    public TableCellRenderer getColumnCellRenderer(int column)
    {
        if(column==INDEX_VAR_DESC)
            return new CvtTableCellRenderer();
        else if(column==INDEX_VAR_OBSERVED)
            return new QConfigCompureRenderer();
        else if(column==INDEX_VAR_VALUE)
            return new CvtDigitsTableCellRenderer(this);
        else if(column==INDEX_VAR_DIMENSION)
            return new LogDimensionCellRenderer();
        // Columns without a branch here use the superclass renderer.
        return super.getColumnCellRenderer(column);
    }
    
    @Override
    public int getColumnCount()
    {
        return 9;
    }
    
    @Override
    public String getColumnName(int column)
    {
        switch (column) 
        {
            case INDEX_VAR_INIT_VALUE :
                return ResPetri12.getString("DLG_VAR_INIT_VAL");
            case INDEX_VAR_NAME : 
                return ResCvt.getString("GLOBAL_NAME");
            case INDEX_VAR_DESC : 
                return ResCvt.getString("GLOBAL_DESCRIPTION");
            case INDEX_VAR_DOMAIN : 
                return ResCvt.getString("GLOBAL_DOMAIN");
            case INDEX_VAR_VALUE : 
                return ResCvt.getString("GLOBAL_VALUE");
            case INDEX_VAR_INTERN:
                return ResCvt.getString("GLOBAL_INTERNAL");
            case INDEX_VAR_ICONE:
                return ResCvt.getString("GLOBAL_ICONE");
            case INDEX_VAR_DIMENSION:
                return ResCvt.getString("DLG_DIM_DIMENSION");
            case INDEX_VAR_OBSERVED:
                return ResPetri12.getString("DLG_VAR_OBSERVED");
        }
        // Unlike the tab model, unknown columns fall back to the superclass name instead of a
        // fixed string.
        return super.getColumnName(column);
    }
    
    @Override
    public Class getColumnClass(int column)
    {
        switch (column) 
        {
            case INDEX_VAR_NAME: 
            case INDEX_VAR_DESC: 
            case INDEX_VAR_INIT_VALUE:
            case INDEX_VAR_ICONE:
                return String.class;
            case INDEX_VAR_VALUE:
                return CvtNumber.class;
            case INDEX_VAR_OBSERVED:
                return Map.class;
            case INDEX_VAR_DIMENSION:
                return CvtDimension.class;
            case INDEX_VAR_DOMAIN :
                return CvtDomain.class;
            case INDEX_VAR_INTERN:
                return Boolean.class;
        }
        return super.getColumnClass(column);
    }
    
    @Override
    public int[] getDefaultCols()
    {
        // Description, dimension, intern and icon are hidden by default.
        return new int[] {INDEX_VAR_DOMAIN,INDEX_VAR_NAME,INDEX_VAR_INIT_VALUE,
                INDEX_VAR_VALUE,INDEX_VAR_OBSERVED};
    }

    @Override
    public int getColPreferedSize(int col)
    {
        switch(col)
        {
            case INDEX_VAR_NAME:
            case INDEX_VAR_DOMAIN:
                return 80;
            case INDEX_VAR_DESC: return 80;
            case INDEX_VAR_INIT_VALUE : return 150;
            case INDEX_VAR_VALUE: return 40;
            case INDEX_VAR_OBSERVED: return 35;
            case INDEX_VAR_DIMENSION: return 40;
            case INDEX_VAR_INTERN:return 40;
            case INDEX_VAR_ICONE: return 40;
        }
        return super.getColPreferedSize(col);
    }
    
    @Override
    public boolean isCellEditable(int r, int c)
    {
        // The current value and the icon are read-only; every other column can be edited.
        if(c==INDEX_VAR_VALUE || c==INDEX_VAR_ICONE) 
            return false;
        return true;
    }
    
    @Override
    public boolean isTooltipFocusable(int row, int column)
    {
        return column==INDEX_VAR_INIT_VALUE;
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        assert(_dataManager!=null);
        Logical log = getLogical(rowIndex);
        assert(log!=null && log instanceof PLogVar);
        switch (columnIndex) 
        {
            case INDEX_VAR_DOMAIN:
                return log.getProperty("Domain");
            case INDEX_VAR_NAME: 
                return log.getProperty("Name");
            case INDEX_VAR_DESC: 
                return log.getProperty("Desc");
            case INDEX_VAR_VALUE: 
                return log.getProperty("Value");
            case INDEX_VAR_INIT_VALUE:
                // The initial value column shows "Define" if it is set and otherwise "Init"; at
                // least one of them must be non-null because toString is called on the result.
                Object def = log.getProperty("Define");
                if(def==null)
                    def = log.getProperty("Init");
                return def.toString();
            case INDEX_VAR_INTERN:
                return log.isBoolProperty("Intern");
            case INDEX_VAR_ICONE:
                return log.getProperty("ToolPage");
            case INDEX_VAR_DIMENSION:
                return log.getProperty("Dimension");
            case INDEX_VAR_OBSERVED:
                // The observed cell is a map built from the logical; its filter, renderer and
                // editor all work on that map, and getModificationCommand expects a map back.
                return EtatStatUtils.getProperties(log);
        }
        return super.getValueAt(rowIndex, columnIndex);
    }
    
    /*=================================================================
     * Modification methods
     *===============================================================*/
    @Override
    public CmdLogModifier getModificationCommand(Object item,Logical log,int c) throws GrifException
    {
        assert(_dataManager!=null);
        // With assertions enabled, asking for a modification command outside create mode fails
        // here.
        assert(_appl.getCurrentMode().isCreateMode());
        Document doc = _appl.getDocument();
        assert(log!=null);
        switch(c) 
        {
            case INDEX_VAR_DESC : return new CmdLogChgDataProperty(doc,log,"Desc",item);
            case INDEX_VAR_NAME : return ModelTableLogUtils.getNodeNameModificationCommand(item,log);
            case INDEX_VAR_DOMAIN : return new CmdLogModifierPropDomain(doc,log,(CvtDomain)item);
            case INDEX_VAR_INTERN :
                // The edited cell value is wrapped in a CvtBool before it is stored as the
                // "Intern" property.
                return new CmdLogChgDataProperty(doc,log,"Intern",new CvtBool(item));
            case INDEX_VAR_INIT_VALUE :
                assert(item instanceof String);
                String txt = (String)item;
                // Besides changing the definition text, the command also carries any commands that
                // TableCellEditorHelper holds for the same edited item, so they are applied
                // together with it.
                QCmdVarChgFL cmd = new QCmdVarChgFL(doc,(QLogVar)log,txt);
                CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
                cmd.setExternalsCommands(cmds);
                return cmd;
            case INDEX_VAR_OBSERVED:
                assert(item instanceof Map);
                Map<String, Object> map = (Map<String, Object>) item;
                QCmdConfigVarComputeFromMap cmd2 = new QCmdConfigVarComputeFromMap(doc,(QLogVar)log, map);
                return cmd2 ;
            case INDEX_VAR_DIMENSION:
                // If the assertion fails, its message gives the item's text and class name.
                assert(item instanceof CvtDimension) :  item.toString()+" "+item.getClass().getName();
                CvtDimension dim = (CvtDimension)item;
                CmdLogChgDataProperty cmd7 = new CmdLogChgDataProperty(doc,log,"Dimension",dim);
                return cmd7 ;
        }
        // The current value, the icon and any unknown column give no command.
        return null;
    }

    @Override
    public void changeDoc(Document doc)
    {
        // The listener is removed before super.changeDoc and added after it, so it leaves
        // whichever manager was set before and joins whichever is set after. This also assumes the
        // data manager is a Moca12Manager.
        if(_dataManager!=null)
            ((Moca12Manager)_dataManager).removeComputeOptionListener(this);
        super.changeDoc(doc);
        if(_dataManager!=null)
            ((Moca12Manager)_dataManager).addComputeOptionListener(this);
    }

    /**
     * This is the factory changeComputeOptionAll uses for its re-apply commands; a subclass can
     * override it to supply another QCmdVarChgFL.
     */
    protected QCmdVarChgFL getCmdLogChgLF(Document doc,String code,LogVar log)
    {
        return new QCmdVarChgFL(doc,log,code);
    }
    
    /** Recomputes the variables whose definition uses delay() */
    @Override
    public void changeComputeOptionAll() 
    {
        // The pattern matches the literal text "delay()" anywhere in the definition. For example,
        // "x + delay()" matches, but "delay(3)" does not.
        Pattern delayPattern = Pattern.compile("delay\\(\\)");
        List<PLogVar> toBeRefresh = new ArrayList<>();
        // Every logical of data type 100 must store its "Define" property as FormatLogicals, or
        // the cast fails.
        Iterator<? extends Logical> vars = _dataManager.iterator(100);
        while(vars.hasNext())
        {
            Logical logical = vars.next();
            FormatLogicals define = (FormatLogicals)logical.getProperty("Define");
            if(define!=null)
            {
                Matcher m = delayPattern.matcher(define.getFormatedText());
                if(m.find())
                    toBeRefresh.add((PLogVar)logical);
            }
        }
        // Matching variables are collected first and changed in a second pass, so no command runs
        // while the data manager's iterator is still being walked.
        for(PLogVar logVar:toBeRefresh) {
            FormatLogicals define = (FormatLogicals)logVar.getProperty("Define");
            if(define==null)
                continue;
            QCmdVarChgFL cmd = getCmdLogChgLF(getDoc(),define.getFormatedText(),logVar);
            // Each command is run with firstdo and the variable's own current text, so the
            // definition is re-applied without being changed.
            cmd.firstdo();
        }
        // A single full refresh is sent after all variables have been re-applied, not one per
        // variable.
        fireTableDataChanged();
    }

    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows)
    {
        // non permis sur les noms de variable
        return col!=INDEX_VAR_NAME;
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
    {
        // Text in the value column is parsed as a CvtNumber.
        if(modelColIdx==INDEX_VAR_VALUE)
            return CvtNumber.createNumber(value);
        else if(modelColIdx==INDEX_VAR_DOMAIN)
            return CvtDomain.fromXML(value);
        else if(modelColIdx==INDEX_VAR_OBSERVED)
        {
            // Surrounding braces are stripped, then the text is split on commas and each piece on
            // "="; only keys are trimmed. For example, "{Observed=true, X=1}" gives Observed to
            // "true" and X to "1", and a piece without "=" maps its key to an empty string.
            if(value!=null && value.startsWith("{") && value.endsWith("}"))
                value = value.substring(1, value.length()-1);
            Map<String,String> tmpMap;
            try {
                tmpMap 
                = Arrays.stream(value.split(",")).map(def -> def.split("\\=")).collect(
                        Collectors.toMap(pair -> pair[0].trim(), pair -> pair.length>1?pair[1]:""));
            } catch(Exception e) {
                // Any failure, such as a null value or a duplicate key that makes toMap throw,
                // leaves an empty map instead of aborting the paste.
                tmpMap = new HashMap<>();
            }
            // The string map is turned into the same kind of property map that getValueAt returns
            // for this column.
            return WithEtatStat.createPropertiesMap(tmpMap);
        }

        return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
    }

    @Override
    public boolean isColumnSearchable(int modelCol)
    {
        // The observed column holds a map, so it is left out of searches.
        return modelCol!=INDEX_VAR_OBSERVED;
    }

    /*=================================================================
     * BDDExportableTableModel
     *===============================================================*/
    @Override
    public int getValueIdx()
    {
        // These getters tell BDD export which columns hold the value, name, description and
        // dimension.
        return INDEX_VAR_VALUE;
    }

    @Override
    public int getNameIdx()
    {
        return INDEX_VAR_NAME;
    }

    @Override
    public int getDescIdx()
    {
        return INDEX_VAR_DESC;
    }

    @Override
    public int getDimIdx()
    {
        return INDEX_VAR_DIMENSION;
    }

    @Override
    public int getUnitIdx()
    {
        // -1 means this model has no unit column.
        return -1;
    }
}
