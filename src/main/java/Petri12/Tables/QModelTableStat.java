/*
 * Table model for statistic rows, accepting only QLogStat logicals, with column indices for name,
 * value, a specific-times flag, compute-time settings, nine TS flags, histogram, chronogram and
 * convergence graph. getValueAt reads each cell from the row's properties. When the row's DefTime
 * flag is set, the compute-time settings are read from the document's "Moca" options and that
 * column is read-only; otherwise they come from the row itself. getModificationCommand maps an
 * edited column back to its property and builds the command that changes it. The name and value
 * columns are mostly handled by the PModelTableStat superclass.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.TableCellEditorHelper;

import Moca.ResMoca;

import Petri.Res.ResPetri;
import Petri.Tables.PModelTableStat;

import Petri12.Cmd.QCmdVarDefine;
import Petri12.Doc.QLogStat;
import Petri12.QCodeEditor;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class QModelTableStat extends PModelTableStat {
  /**
   * Absolute table column positions; indices 0 and 1 are passed to the superclass unchanged, so
   * they must keep the meaning the superclass gives them.
   */
  private static final int INDEX_NAME = 0;
  private static final int INDEX_VALUE = 1;
  private static final int INDEX_SPECIFIC_TIMES = 2;
  private static final int INDEX_COMPUTE_TIMES = 3;
  private static final int INDEX_TS1 = 4;
  private static final int INDEX_TS2 = 5;
  private static final int INDEX_TS3 = 6;
  private static final int INDEX_TS4 = 7;
  private static final int INDEX_TS5 = 8;
  private static final int INDEX_TS6 = 9;
  private static final int INDEX_TS7 = 10;
  private static final int INDEX_TS8 = 11;
  private static final int INDEX_TS9 = 12;
  private static final int INDEX_HST = 13;
  private static final int INDEX_CHRO = 14;
  private static final int INDEX_MGRF = 15;
  //========================================================================================
//	Constructeur
//========================================================================================
  public QModelTableStat(Appl appl) {
    super(appl);
  }

  @Override
  protected boolean isDataForMe(Logical log) {
    // Only QLogStat rows belong to this table; other logicals are left to other models.
    return log instanceof QLogStat;
  }

  @Override
  public TableCellEditor getColumnCellEditor(int i) {
    if (i == INDEX_VALUE) {
      // The value column is edited with a QCodeEditor, built with 1 and this model; every other
      // column returns null from this method.
      return new QCodeEditor(1, this);
    }
    return null;
  }

  @Override
  public TableCellRenderer getColumnCellRenderer(int column) {
    if (column == INDEX_COMPUTE_TIMES) {
      // The compute-times column gets its own renderer, while isCellEditable locks this column
      // whenever the row's DefTime is true.
      return new CvtTableCellRendererDisableable();
    } else {
      return super.getColumnCellRenderer(column);
    }
  }

  @Override
  public int getColumnCount() {
    // Reports 12 columns, indices 0 through INDEX_TS8; the switches below also cover INDEX_TS9 to
    // INDEX_MGRF, which lie beyond this count.
    return 12;
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case INDEX_NAME:
        return super.getColumnName(column);
      case INDEX_VALUE:
        return super.getColumnName(column);
      case INDEX_SPECIFIC_TIMES:
        return ResPetri12.getString("DLG_VAR_SPECIF_TIMES");
      case INDEX_COMPUTE_TIMES:
        return ResMoca.getString("DLG_DATABOX_COMPUTE_TIMES");
      case INDEX_TS1:
        return ResMoca.getString("DLG_DATABOX_TS1");
      case INDEX_TS2:
        return ResMoca.getString("DLG_DATABOX_TS2");
      case INDEX_TS3:
        return ResMoca.getString("DLG_DATABOX_TS3");
      case INDEX_TS4:
        return ResMoca.getString("DLG_DATABOX_TS4");
      case INDEX_TS5:
        return ResMoca.getString("DLG_DATABOX_TS5");
      case INDEX_TS6:
        return ResMoca.getString("DLG_DATABOX_TS6");
      case INDEX_TS7:
        return ResMoca.getString("DLG_DATABOX_TS7");
      case INDEX_TS8:
        return ResMoca.getString("DLG_DATABOX_TS8");
      case INDEX_TS9:
        return ResMoca.getString("DLG_DATABOX_TS9");
      case INDEX_HST:
        return ResPetri.getString("GLOBAL_HST");
      case INDEX_CHRO:
        return ResMoca.getString("DLG_DATABOX_CHRO");
      case INDEX_MGRF:
        return ResMoca.getString("DLG_DATABOX_CONVGRAPH");
      default:
        // An unknown index gets the name "Error"; likewise getColumnClass falls back to String,
        // the tooltip to null and the preferred size to 0.
        return "Error";
    }
  }

  @Override
  public Class getColumnClass(int column) {
    switch (column) {
      case INDEX_NAME:
        return super.getColumnClass(column);
      case INDEX_VALUE:
        return super.getColumnClass(column);
      case INDEX_SPECIFIC_TIMES:
        return Boolean.class;
      case INDEX_COMPUTE_TIMES:
        return ComputeTimeEpsilon.class;
      case INDEX_TS1:
        return Boolean.class;
      case INDEX_TS2:
        return Boolean.class;
      case INDEX_TS3:
        return Boolean.class;
      case INDEX_TS4:
        return Boolean.class;
      case INDEX_TS5:
        return Boolean.class;
      case INDEX_TS6:
        return Boolean.class;
      case INDEX_TS7:
        return Boolean.class;
      case INDEX_TS8:
        return Boolean.class;
      case INDEX_TS9:
        return Boolean.class;
      case INDEX_HST:
        return Boolean.class;
      case INDEX_CHRO:
        return Boolean.class;
      case INDEX_MGRF:
        return Boolean.class;
      default:
        return String.class;
    }
  }

  @Override
  public String getHeaderToolTip(int col) {
    switch (col) {
      case INDEX_SPECIFIC_TIMES:
        return ResPetri12.getString("DLG_VAR_SPECIF_TIMES");
      case INDEX_TS1:
        return ResMoca.getString("DLG_DATABOX_TYPE1");
      case INDEX_TS2:
        return ResMoca.getString("DLG_DATABOX_TYPE2");
      case INDEX_TS3:
        return ResMoca.getString("DLG_DATABOX_TYPE3");
      case INDEX_TS4:
        return ResMoca.getString("DLG_DATABOX_TYPE4");
      case INDEX_TS5:
        return ResMoca.getString("DLG_DATABOX_TYPE5");
      case INDEX_TS6:
        return ResMoca.getString("DLG_DATABOX_TYPE6");
      case INDEX_TS7:
        return ResMoca.getString("DLG_DATABOX_TYPE7");
      case INDEX_TS8:
        return ResMoca.getString("DLG_DATABOX_TYPE8");
      case INDEX_TS9:
        return ResMoca.getString("DLG_DATABOX_TYPE9");
      case INDEX_HST:
        return ResPetri.getString("GLOBAL_HISTOGRAMME");
      case INDEX_CHRO:
        return ResMoca.getString("DLG_DATABOX_CHRONOGRAM");
      case INDEX_MGRF:
        return ResMoca.getString("DLG_DATABOX_CONVGRAPH");
      default:
        return null;
    }
  }

  @Override
  public int getColPreferedSize(int col) {
    switch (col) {
      case INDEX_NAME:
        return 40;
      case INDEX_VALUE:
        return 50;
      case INDEX_SPECIFIC_TIMES:
        return 35;
      case INDEX_COMPUTE_TIMES:
        return 50;
      case INDEX_TS1:
        return 50;
      case INDEX_TS2:
        return 35;
      case INDEX_TS3:
        return 35;
      case INDEX_TS4:
        return 35;
      case INDEX_TS5:
        return 35;
      case INDEX_TS6:
        return 35;
      case INDEX_TS7:
        return 35;
      case INDEX_TS8:
        return 35;
      case INDEX_TS9:
        return 35;
      case INDEX_HST:
        return 35;
      case INDEX_CHRO:
        return 40;
      case INDEX_MGRF:
        return 40;
      default:
        return 0;
    }
  }

  @Override
  public int getColMaxSize(int col) {
    switch (col) {
      case INDEX_SPECIFIC_TIMES:
        return 35;
      case INDEX_TS1:
        return 35;
      case INDEX_TS2:
        return 35;
      case INDEX_TS3:
        return 35;
      case INDEX_TS4:
        return 35;
      case INDEX_TS5:
        return 35;
      case INDEX_TS6:
        return 35;
      case INDEX_TS7:
        return 35;
      case INDEX_TS8:
        return 35;
      case INDEX_TS9:
        return 35;
      case INDEX_HST:
        return 35;
      case INDEX_CHRO:
        return 40;
      case INDEX_MGRF:
        return 40;
      default:
        return super.getColMaxSize(col);
    }
  }

  @Override
  public int getColMinSize(int col) {
    switch (col) {
      case INDEX_SPECIFIC_TIMES:
        return 35;
      case INDEX_COMPUTE_TIMES:
        return 35;
      case INDEX_TS2:
        return 35;
      case INDEX_TS3:
        return 35;
      case INDEX_TS4:
        return 35;
      case INDEX_TS5:
        return 35;
      case INDEX_TS6:
        return 35;
      case INDEX_TS7:
        return 35;
      case INDEX_TS8:
        return 35;
      case INDEX_TS9:
        return 35;
      case INDEX_HST:
        return 35;
      case INDEX_CHRO:
        return 40;
      case INDEX_MGRF:
        return 40;
      default:
        return super.getColMinSize(col);
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    assert (_dataManager != null);

    Logical log = getLogical(rowIndex);
    assert (log != null);
    switch (columnIndex) {
      case INDEX_NAME:
        return super.getValueAt(rowIndex, columnIndex);
      case INDEX_VALUE:
        return super.getValueAt(rowIndex, columnIndex);
      case INDEX_SPECIFIC_TIMES:
        // The checkbox shows the inverse of DefTime: a row with DefTime true shows an unchecked
        // specific-times box, meaning it uses the document's times.
        return !log.getBoolProperty("DefTime");
      case INDEX_COMPUTE_TIMES:
        // A new ComputeTimeEpsilon is built on every call. With DefTime true, its three fields
        // come from the "Moca" options ComputeTimes, TimesType and ComputeTimesUnit, and TimesType
        // must hold a Long for the cast. Otherwise they come from the row's Time, TimeType and
        // TimeUnit.
        ComputeTimeEpsilon val = new ComputeTimeEpsilon();
        if (log.getBoolProperty("DefTime")) {
          val.computeTime = getDoc().getDocOptions().getProperty("Moca", "ComputeTimes").toString();
          val.effectiveTimeType = (Long) getDoc().getDocOptions().getProperty("Moca", "TimesType");
          val.computeTimeUnit = getDoc().getDocOptions().getProperty("Moca", "ComputeTimesUnit").toString();
        } else {
          val.computeTime = log.getProperty("Time").toString();
          val.effectiveTimeType = log.getLongProperty("TimeType");
          val.computeTimeUnit = log.getProperty("TimeUnit").toString();
        }
        return val;
      case INDEX_TS1:
        return log.getBoolProperty("TS1");
      case INDEX_TS2:
        return log.getBoolProperty("TS2");
      case INDEX_TS3:
        return log.getBoolProperty("TS3");
      case INDEX_TS4:
        return log.getBoolProperty("TS4");
      case INDEX_TS5:
        return log.getBoolProperty("TS5");
      case INDEX_TS6:
        return log.getBoolProperty("TS6");
      case INDEX_TS7:
        return log.getBoolProperty("TS7");
      case INDEX_TS8:
        return log.getBoolProperty("TS8");
      case INDEX_TS9:
        return log.getBoolProperty("TS9");
      case INDEX_HST:
        return super.getValueAt(rowIndex, INDEX_SPECIFIC_TIMES);
      case INDEX_CHRO:
        return log.getBoolProperty("Chrono");
      case INDEX_MGRF:
        return log.getBoolProperty("ConvergenceGrf");
      default:
        return null;
    }
  }

  @Override
  public boolean isCellEditable(int r, int c) {
    // DefTime must be a CvtBool present on every row, or the cast or the Bool call fails.
    CvtBool defT = (CvtBool) getLogical(r).getProperty("DefTime");

    // When DefTime is true, the compute times come from the document options, so they cannot be
    // edited here; e.g. DefTime true with c = 3 returns false.
    if (defT.Bool() && c == INDEX_COMPUTE_TIMES) {
      return false;
    }
    // All other columns from INDEX_NAME to INDEX_MGRF are editable; any index outside that range
    // is not.
    return (c >= INDEX_NAME) && (c <= INDEX_MGRF);
  }

  @Override
  public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
    assert (_dataManager != null);
    assert (_appl.getCurrentMode().isCreateMode());
    assert (log != null);
    if (c == INDEX_NAME) {
      return super.getModificationCommand(item, log, c);

    } else if (c == INDEX_VALUE) {
      // A blank or whitespace-only value produces no command and falls through to the final null.
      // Otherwise a QCmdVarDefine is built from the old "Define" property and the new text, and
      // the helper's command array for the same item is attached as its external commands.
      assert item instanceof String;
      String txt = (String) item;
      if (txt.trim().length() > 0) {
        Object def = log.getProperty("Define");
        Document doc = _appl.getDocument();
        QCmdVarDefine cmd = new QCmdVarDefine(doc, log, def, txt);
        cmd.setDataType(106);
        CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
        cmd.setExternalsCommands(cmds);
        return cmd;
      }
    } else if (c == INDEX_SPECIFIC_TIMES) {
      // The stored flag is the inverse of the checkbox, matching getValueAt: ticking the box
      // (true) writes DefTime false.
      CvtBool newVal = new CvtBool(!((Boolean) item));
      CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(getDoc(), log, "DefTime", newVal);
      return cmd;
    } else if (c == INDEX_COMPUTE_TIMES) {
      // A null item gives no command, even though the array has already been created.
      CmdModifierArray cmdArray = new CmdModifierArray(getDoc());
      if (item == null) {
        return null;
      }
      assert (item instanceof ComputeTimeEpsilon) : item.getClass().getCanonicalName();

      // Three property changes, Time, TimeType and TimeUnit, are grouped into one
      // CmdModifierArray; only TimeType is wrapped, as a CvtLong.
      cmdArray.add(new CmdLogChgDataProperty(getDoc(), log, "Time", ((ComputeTimeEpsilon) item).computeTime));
      cmdArray.add(new CmdLogChgDataProperty(getDoc(), log, "TimeType", new CvtLong(((ComputeTimeEpsilon) item).effectiveTimeType)));
      cmdArray.add(new CmdLogChgDataProperty(getDoc(), log, "TimeUnit", ((ComputeTimeEpsilon) item).computeTimeUnit));
      return cmdArray;
    } else if ((c <= INDEX_MGRF) && (c >= INDEX_TS1)) {
      assert item instanceof Boolean;
      String prop = "";
      switch (c) {
        case INDEX_TS1:
          prop = "TS1";
          break;
        case INDEX_TS2:
          prop = "TS2";
          break;
        case INDEX_TS3:
          prop = "TS3";
          break;
        case INDEX_TS4:
          prop = "TS4";
          break;
        case INDEX_TS5:
          prop = "TS5";
          break;
        case INDEX_TS6:
          prop = "TS6";
          break;
        case INDEX_TS7:
          prop = "TS7";
          break;
        case INDEX_TS8:
          prop = "TS8";
          break;
        case INDEX_TS9:
          prop = "TS9";
          break;
        case INDEX_HST:
          prop = "Histo";
          break;
        case INDEX_CHRO:
          prop = "Chrono";
          break;
        case INDEX_MGRF:
          prop = "ConvergenceGrf";
          break;
      }
      // The Boolean item is wrapped in a CvtBool before it is written to the chosen property.
      CvtBool newVal = new CvtBool(item);
      return new CmdLogChgDataProperty(getDoc(), log, prop, newVal);
    }
    // Any other column, and blank value text, yields null, meaning no change command.
    return null;
  }
}
