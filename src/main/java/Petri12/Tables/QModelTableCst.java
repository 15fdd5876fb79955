/*
 * Builds the table model for constant variables from column delegates, each of which owns a few
 * columns and counts them from its own local index 0. A domain delegate is registered before the
 * inherited delegates; a spec delegate (icon, intern flag, creation order), an attribute-values
 * delegate and plugin models are registered after them. For every cell, a delegate reads the row's
 * Logical, supplies the column name, class, width and editor, and turns an edit into a
 * CmdLogModifier command. Edit commands assert that the application is in create mode.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierPropDomain;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Plugin.Table.PluginModelDelegateUtils;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableCst2;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.JComboBoxForEnum;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class QModelTableCst extends Cvt.TableLog.ModelTableCst2 {
  /**
   * Keys under which the domain and spec delegates are registered, so other code can fetch them
   * with getDelegate.
   */
  public static final String KEY_PROP_DOM = "PropDom";
  public static final String KEY_PROP_SPEC = "PropSpec";
  //========================================================================================
  //	Constructeur								
  //========================================================================================
  public QModelTableCst(Appl appl) {
    super(appl);
  }
  //-----------------------------------------------------------------------------
  @Override
  protected void addDelegates() {
    // Registered before super.addDelegates, so the domain delegate comes ahead of every inherited
    // delegate; the trailing numbers mark the registration order of this class's own delegates.
    addDelegate(KEY_PROP_DOM, new ModelTableLogDelegateDomain(this));                         // 1
    super.addDelegates();
    addDelegate(KEY_PROP_SPEC, new ModelTableLogDelegateSpec(this));                          // 2
    addDelegate(new ModelTableAttValuesDelegate(this));                                       // 3
    // Plugin-supplied models are added last, after all built-in delegates.
    PluginModelDelegateUtils.addPluginModels(this);
  }
  //========================================================================================
  // Retourne l'index pour le tri par defaut
  //========================================================================================
  @Override
  public int getDefaultColSorted() {
    // "PropName" is not registered by this class, so it must come from super.addDelegates; the
    // default sort column is that delegate's first column in the full table, not its local index
    // 0.
    ModelTableLogDelegateInterface deleg = getDelegate("PropName");
    return getDelegateStartingIdx(deleg);
  }
  //========================================================================================
  @Override
  public int getUnitIdx() {
    return -1;  // no unit column
  }
  //----------------------------------------------------------------------------
// table view for Domain
  private static class ModelTableLogDelegateDomain extends Cvt.TableLog.Delegates.ModelTableLogDelegate {
    /**
     * Local index of this delegate's only column.
     */
    private static final int INDEX_CST_DOMAIN = 0;
    //========================================================================================
    //	Constructeur								
    //========================================================================================
    public ModelTableLogDelegateDomain(ModelTableLogAbstract baseTableModel) {
      super(baseTableModel);
    }
    //-----------------------------------------------------------------------------
    @Override
    public int getColumnCount() {
      return 1;
    }
    @Override
    public int getColumnIdxForProp(String prop) {
      // Only the "Domain" property maps to a column here; any other name returns -1, meaning this
      // delegate does not show it.
      if ("Domain".equals(prop)) {
        return INDEX_CST_DOMAIN;
      }
      return -1;

    }

    @Override
    public String getColumnName(int column) {
      switch (column) {
        case INDEX_CST_DOMAIN:
          return ResCvt.getString("GLOBAL_DOMAIN");
        default:
          return super.getColumnName(column);
      }
    }
    @Override
    public Class getColumnClass(int column) {
      switch (column) {
        case INDEX_CST_DOMAIN:
          return CvtDomain.class;
        default:
          return super.getColumnClass(column);
      }
    }
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // These assertions only run when assertions are enabled; each row must be a LogVar.
      assert (_dataManager != null);
      Logical log = getLogical(rowIndex);
      assert (log != null) && (log instanceof LogVar);
      switch (columnIndex) {
        case INDEX_CST_DOMAIN:
          // Returns the raw Domain property, expected to be a CvtDomain to match getColumnClass.
          return log.getProperty("Domain");
        default:
          return super.getValueAt(rowIndex, columnIndex);
      }
    }
    //========================================================================================
    //	cellEditable
    //========================================================================================
    @Override
    public boolean isCellEditable(int r, int c) {
      // Every cell of this delegate is editable for every row; the resulting command still asserts
      // create mode.
      return true;
    }
    //========================================================================================
    //	getModificationCommand - retourne le CmdLogModifier pour modifier une valeur du Model
    //========================================================================================
    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
      assert (_dataManager != null);
      // Edits are expected only in create mode; with assertions off this check is skipped.
      assert (_appl.getCurrentMode().isCreateMode());
      assert (log != null);
      Document doc = _appl.getDocument();


      switch (c) {
        case INDEX_CST_DOMAIN:
          // The item must be a CvtDomain, as the combo editor supplies; any other type fails the
          // cast with ClassCastException. Other columns yield null, meaning no command.
          return new CmdLogModifierPropDomain(doc, log, (CvtDomain) item);
        default:
          return null;
      }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
      if (i == INDEX_CST_DOMAIN) {
        // A new combo listing every CvtDomain value is built on each call, and editing starts only
        // on a double click.
        JComboBox domainCombo = new JComboBoxForEnum(CvtDomain.values());
        DefaultCellEditor editDomain = new DefaultCellEditor(domainCombo);
        editDomain.setClickCountToStart(2);

        return editDomain;
      }
      return super.getColumnCellEditor(i);
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx)
            throws GrifException {

      switch (modelColIdx) {
        case INDEX_CST_DOMAIN:
          // Text for the domain column is parsed with CvtDomain.fromXML; every other column defers
          // to the base conversion.
          return CvtDomain.fromXML(value);
        default:
          return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
      }
    }
    @Override
    public int getColPreferedSize(int col) {
      switch (col) {
        case INDEX_CST_DOMAIN:
          return 80;
        default:
          return super.getColPreferedSize(col);
      }
    }
  }// end table view for Domain
  // ========== table view for Icon, Intern, Create order ---------------------------
  public static class ModelTableLogDelegateSpec extends ModelTableLogDelegate {
    /**
     * Local indices of the three spec columns; only the creation-order index is public.
     */
    private static final int INDEX_CST_ICONE = 0;
    private static final int INDEX_CST_INTERN = 1;
    public static final int INDEX_CST_CREATION_ORDER = 2;
    //========================================================================================
    //	Constructeur								
    //========================================================================================
    public ModelTableLogDelegateSpec(ModelTableLogAbstract baseTableModel) {
      super(baseTableModel);
    }
    //----------------------------------------------------------------------------	
    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public int[] getDefaultCols() {
      // The empty array means none of these three columns is shown until the user turns it on.
      return new int[]{}; // hidden by default
    }

    @Override
    public int getColumnIdxForProp(String prop) {
      // Maps the properties "ToolPage", "Intern" and "$Create" to the three local columns; any
      // other name returns -1.
      if ("ToolPage".equals(prop)) {
        return INDEX_CST_ICONE;
      } else if ("Intern".equals(prop)) {
        return INDEX_CST_INTERN;
      } else if ("$Create".equals(prop)) {
        return INDEX_CST_CREATION_ORDER;
      }
      return -1;
    }

    @Override
    public String getColumnName(int column) {
      switch (column) {
        case INDEX_CST_ICONE:
          return ResCvt.getString("GLOBAL_ICONE");
        case INDEX_CST_INTERN:
          return ResCvt.getString("GLOBAL_INTERNAL");
        case INDEX_CST_CREATION_ORDER:
          return ResCvt.getString("DLG_DATA_CREATION_ORDER");
        default:
          return super.getColumnName(column);
      }
    }

    @Override
    public Class getColumnClass(int column) {
      switch (column) {
        case INDEX_CST_ICONE:
          return String.class;
        case INDEX_CST_INTERN:
          return Boolean.class;
        case INDEX_CST_CREATION_ORDER:
          return String.class;
        default:
          return super.getColumnClass(column);
      }

    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      assert (_dataManager != null);
      Logical log = getLogical(rowIndex);
      assert (log != null) && (log instanceof LogVar);
      switch (columnIndex) {
        case INDEX_CST_ICONE:
          return log.getProperty("ToolPage");
        case INDEX_CST_INTERN:
          // Intern is read with isBoolProperty, giving a value that matches the Boolean column
          // class.
          return log.isBoolProperty("Intern");
        case INDEX_CST_CREATION_ORDER:
          // The "$Create" property must be present on every row, since toString is called on it
          // directly.
          return log.getProperty("$Create").toString();
        default:
          return super.getValueAt(rowIndex, columnIndex);
      }
    }
    //========================================================================================
    //	cellEditable
    //========================================================================================
    @Override
    public boolean isCellEditable(int r, int c) {
      // Icon and creation order are read-only, so Intern is the only editable spec column;
      // getModificationCommand likewise builds a command only for Intern.
      if (c == INDEX_CST_ICONE || c == INDEX_CST_CREATION_ORDER) {
        return false;
      }
      return true;
    }    //========================================================================================
    //	getModificationCommand - retourne le CmdLogModifier pour modifier une valeur du Model
    //========================================================================================
    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
            throws GrifException, GrifRuntimeException {
      assert (_dataManager != null);
      assert (_appl.getCurrentMode().isCreateMode());
      assert (log != null);
      Document doc = _appl.getDocument();


      switch (c) {
        case INDEX_CST_INTERN:
          // The edited item is wrapped in a CvtBool and written to the "Intern" property; the
          // other columns return null.
          return new CmdLogChgDataProperty(doc, log, "Intern", new CvtBool(item));
        default:
          return null;
      }
    }

    @Override
    public int getColPreferedSize(int col) {
      switch (col) {
        case INDEX_CST_ICONE:
          // All three spec columns ask for the same preferred width of 40.
          return 40;
        case INDEX_CST_INTERN:
          return 40;
        case INDEX_CST_CREATION_ORDER:
          return 40;
        default:
          return super.getColPreferedSize(col);
      }

    }

    @Override
    public boolean isSortable(int col) { // the icon column is not sortable
      // Every column except the icon column can be sorted.
      return col != INDEX_CST_ICONE;
    }
  }
}
