/*
 * Edits the statistic settings of a variable or table, held as a map from WithEtatStat keys to
 * values, in a dialog box. initialiseDialogBox hands the cell map and its logical to the box,
 * which works on a copy. copyToCtrl fills the controls from that copy, and copyFromCtrl writes
 * every control back and stops the edit. retrieveObjectFromDialogBox then returns the copy as the
 * new cell value. Flags are stored as CvtBool and counts as CvtLong; a missing or wrongly typed
 * entry reads as false or 0. Cancelling reports a cancelled edit instead.
 */
package Petri12.Tables;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Moca.MocaFullTimeSelectionPanel;
import Moca.MocaStatTypesSelectionPanel;
import Moca.ResMoca;

import Petri12.Doc.WithEtatStat;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of the statistic settings of a variable or a table (the map of WithEtatStat
 * properties): observed or not, statistics computed, times, chronogram, convergence graph and
 * histogram.
 */
public class QVarComputeEditor extends DialogLogTableCellEditor
{
	public QVarComputeEditor(TableModelWithDataManager tablemodel)
	{
		super(tablemodel);
	}

	/**
	 * The unchecked cast means the cell value must be a map with String keys; the logical supplies
	 * the title and the document for the statistic types.
	 */
	@Override
	protected void initialiseDialogBox(Object value, Logical logical)
	{
		((QBoxVarCompute) _dlg).setMap(logical, (Map<String, Object>) value);
	}

	@Override
	protected JDialog createBox(Window win)
	{
		return new QBoxVarCompute(win);
	}

	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		// Returns the box's own copy, not the map first passed in.
		return ((QBoxVarCompute) _dlg)._map;
	}

	/** The box of the settings; it ends the edition when it closes. */
	private class QBoxVarCompute extends BoxDialogEX
	{
		/**
		 * Starts empty so a map exists even before setMap, which replaces it with a copy of the
		 * cell map.
		 */
		private Map<String, Object> _map = new HashMap<String, Object>();
		private Logical _log;
		private JCheckBox _observed;
		private MocaStatTypesSelectionPanel _stats;
		private MocaFullTimeSelectionPanel _times;
		private JCheckBox _chrono;
		private JCheckBox _convergence;
		private JCheckBox _histo;
		private JComboBox<String> _histoType;
		private JTextField _histoNb;
		private JTextField _histoIntervals;
		private JCheckBox _histoLeftIncl;

		QBoxVarCompute(Window win)
		{
			super(win);
		}

		void setMap(Logical log, Map<String, Object> map)
		{
			_log = log;
			// Copying keeps the box's edits out of the cell's map. Keys the box does not handle
			// are carried over untouched.
			_map = new HashMap<String, Object>(map);
			// The title is the observed-flag label followed by the export form of the logical.
			setTitle(ResPetri12.getString("DLG_VAR_OBSERVED") + " - " + log.getExport());
		}

		@Override
		protected void doCreate()
		{
			JPanel panel = new JPanel(new GridBagLayout());
			_observed = new JCheckBox(ResPetri12.getString("DLG_VAR_OBSERVED"));
			_stats = new MocaStatTypesSelectionPanel();
			_stats.create();
			_times = new MocaFullTimeSelectionPanel();
			_times.create(false, true);
			_chrono = new JCheckBox(ResMoca.getString("DLG_DATABOX_CHRONOGRAM"));
			_convergence = new JCheckBox(ResMoca.getString("DLG_DATABOX_CONVGRAPH"));
			_histo = new JCheckBox(ResCvt.getString("GLOBAL_HISTOGRAMME"));
			_histoType = new JComboBox<String>(new String[] { ResPetri12.getString("DLG_HISTO_FIXSTEP"),
					ResPetri12.getString("DLG_HISTO_EQUIPROB"), ResPetri12.getString("DLG_HISTO_DEFINED") });
			_histoNb = new JTextField(4);
			_histoIntervals = new JTextField(16);
			_histoLeftIncl = new JCheckBox(ResPetri12.getString("DLG_HISTO_LEFT_INCL"));
			// Grid rows: 0 observed, 1 statistic types, 2 times, 3 chronogram and convergence, 4
			// histogram kind and count, 5 defined intervals and left inclusion; the first three
			// rows span all four columns.
			panel.add(_observed, new GBC(0, 0, 4, 1).setAnchor(GBC.WEST));
			panel.add(_stats, new GBC(0, 1, 4, 1).setAnchor(GBC.WEST));
			panel.add(_times, new GBC(0, 2, 4, 1).setFill(GBC.HORIZONTAL));
			panel.add(_chrono, new GBC(0, 3).setAnchor(GBC.WEST));
			panel.add(_convergence, new GBC(1, 3).setAnchor(GBC.WEST));
			panel.add(_histo, new GBC(0, 4).setAnchor(GBC.WEST));
			panel.add(_histoType, new GBC(1, 4).setAnchor(GBC.WEST));
			panel.add(new JLabel(ResPetri12.getString("DLG_HISTO_NB")), new GBC(2, 4).setAnchor(GBC.EAST));
			panel.add(_histoNb, new GBC(3, 4).setAnchor(GBC.WEST));
			panel.add(new JLabel(ResPetri12.getString("DLG_HISTO_DEFINED")), new GBC(0, 5).setAnchor(GBC.WEST));
			panel.add(_histoIntervals, new GBC(1, 5, 2, 1).setFill(GBC.HORIZONTAL));
			panel.add(_histoLeftIncl, new GBC(3, 5).setAnchor(GBC.WEST));
			classicInit(panel);
		}

		@Override
		protected void copyToCtrl()
		{
			_observed.setSelected(isTrue(WithEtatStat.PROPERTY_OBSERVED));
			// Statistic types follow the order of WithEtatStat.PROPERTIES_TSX, one flag per entry,
			// and missing ones read as false.
			boolean[] types = new boolean[WithEtatStat.PROPERTIES_TSX.length];
			for (int i = 0; i < types.length; i++)
				types[i] = isTrue(WithEtatStat.PROPERTIES_TSX[i]);
			// The statistics panel gets the logical's document, while the times panel gets none.
			_stats.setDocument(_log.getDoc());
			_stats.setTypes(types);
			_stats.copyToCtrl();
			_times.setDocument(null);
			// When the default-time flag is set or no time is stored, the panel shows an empty
			// time; e.g. DEF_TIME true with TIME "10" still shows "".
			_times.setComputeTimeSt(isTrue(WithEtatStat.PROPERTY_DEF_TIME) || _map.get(WithEtatStat.PROPERTY_TIME) == null ? "" : String.valueOf(_map.get(WithEtatStat.PROPERTY_TIME)));
			_times.setTimeType(getLong(WithEtatStat.PROPERTY_TIMETYPE));
			Object unit = _map.get(WithEtatStat.PROPERTY_TIME_UNIT);
			// An empty or missing unit leaves the panel's current unit in place.
			if (unit != null && !unit.toString().isEmpty())
				_times.setTimeUnit(unit.toString());
			_times.copyToCtrl();
			_chrono.setSelected(isTrue(WithEtatStat.PROPERTY_CHRONO));
			_convergence.setSelected(isTrue(WithEtatStat.PROPERTY_CONVERGENCE));
			_histo.setSelected(isTrue(WithEtatStat.PROPERTY_HISTO));
			boolean equi = isTrue(WithEtatStat.PROPERTY_HISTO_EQUIPROB);
			// Defined steps win over equiprobable, which wins over fixed step: index 2, 1 or 0,
			// and with no flag set the fixed step is chosen.
			_histoType.setSelectedIndex(isTrue(WithEtatStat.PROPERTY_HISTO_DEFINEDSTEP) ? 2 : equi ? 1 : 0);
			// The count shown is the equiprobable count when that flag is set, and otherwise the
			// fixed-step count, even for defined steps; a missing count shows 0.
			_histoNb.setText(String.valueOf(getLong(equi ? WithEtatStat.PROPERTY_HISTO_EQUIPROB_NB : WithEtatStat.PROPERTY_HISTO_FIXSTEP_NB)));
			Object intervals = _map.get(WithEtatStat.PROPERTY_HISTO_DEFINEDSTEP_INTERVALS);
			_histoIntervals.setText(intervals == null ? "" : intervals.toString());
			_histoLeftIncl.setSelected(isTrue(WithEtatStat.PROPERTY_HISTO_DEFINEDSTEP_LEFTINCL));
		}

		@Override
		protected void copyFromCtrl() throws DialogException
		{
			// The count is parsed before anything is written, so a bad entry such as "" or "4.5"
			// leaves the map unchanged and points the error at the count field.
			long nb;
			try
			{
				nb = Long.parseLong(_histoNb.getText().trim());
			}
			catch (NumberFormatException e)
			{
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _histoNb);
			}
			// The panels take their control values into their own state before their getters are
			// read below.
			_times.copyFromCtrl();
			_stats.copyFromCtrl();
			boolean[] types = _stats.getTypes();
			for (int i = 0; i < types.length; i++)
				_map.put(WithEtatStat.PROPERTIES_TSX[i], new CvtBool(types[i]));
			_map.put(WithEtatStat.PROPERTY_OBSERVED, new CvtBool(_observed.isSelected()));
			String times = _times.getComputeTimeSt();
			// An empty time text marks the default time, matching copyToCtrl; the text itself is
			// still stored, as "" when null.
			_map.put(WithEtatStat.PROPERTY_DEF_TIME, new CvtBool(times == null || times.trim().isEmpty()));
			_map.put(WithEtatStat.PROPERTY_TIME, times == null ? "" : times);
			_map.put(WithEtatStat.PROPERTY_TIMETYPE, new CvtLong(_times.getTimeType()));
			_map.put(WithEtatStat.PROPERTY_TIME_UNIT, _times.getTimeUnit());
			_map.put(WithEtatStat.PROPERTY_CHRONO, new CvtBool(_chrono.isSelected()));
			_map.put(WithEtatStat.PROPERTY_CONVERGENCE, new CvtBool(_convergence.isSelected()));
			_map.put(WithEtatStat.PROPERTY_HISTO, new CvtBool(_histo.isSelected()));
			int type = _histoType.getSelectedIndex();
			// Exactly one of the three histogram kind flags is set, taken from the combo index.
			_map.put(WithEtatStat.PROPERTY_HISTO_FIXSTEP, new CvtBool(type == 0));
			_map.put(WithEtatStat.PROPERTY_HISTO_EQUIPROB, new CvtBool(type == 1));
			_map.put(WithEtatStat.PROPERTY_HISTO_DEFINEDSTEP, new CvtBool(type == 2));
			// The count goes to one key only, the equiprobable one for index 1 and the fixed-step
			// one for 0 or 2, so the other count keeps its former value.
			_map.put(type == 1 ? WithEtatStat.PROPERTY_HISTO_EQUIPROB_NB : WithEtatStat.PROPERTY_HISTO_FIXSTEP_NB, new CvtLong(nb));
			_map.put(WithEtatStat.PROPERTY_HISTO_DEFINEDSTEP_INTERVALS, _histoIntervals.getText().trim());
			_map.put(WithEtatStat.PROPERTY_HISTO_DEFINEDSTEP_LEFTINCL, new CvtBool(_histoLeftIncl.isSelected()));
			// Stopping the edit comes last, once the map holds every value.
			fireEditionStopped();
		}

		@Override
		protected void onCancel()
		{
			fireEditionCanceled();
		}

		private boolean isTrue(String key)
		{
			Object val = _map.get(key);
			// Only a CvtBool holding true counts; a missing key or any other type reads as false.
			return val instanceof CvtBool && ((CvtBool) val).Bool();
		}

		private long getLong(String key)
		{
			Object val = _map.get(key);
			// A missing key or a value that is not a CvtLong reads as 0.
			return val instanceof CvtLong ? ((CvtLong) val).Long() : 0;
		}
	}
}
