/*
 * A dialog box that edits the "Moca" options of a Monte Carlo computation. doCreate builds the
 * general and computation-time tabs and then the subclasses' tabs; copyToCtrl loads _options into
 * the controls, and copyFromCtrl validates the controls and writes them back. _options must be
 * set, and setDoc called, before the box is shown, because copyToCtrl reads both.
 */
package Moca;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Box editing the options of a Monte Carlo computation (_options, "Moca" options): the kind of
 * computation, the histories, the seed, the processors and the computation times. Subclasses add
 * their tabs in addOthersTabs.
 */
public class Moca12DataBoxV2 extends BoxDialogEX {

	/** Kinds of computation */
	public static enum Config {
		/** statistics over the histories */
		STAT;

		@Override
		public String toString() {
			return ResMoca.getString("DLG_DATABOX_CONFIG_" + name());
		}
	}

	/** The options edited */
	public OptionsTools _options;
	protected Document _doc;
	protected final Appl _appl;

	/**
	 * Its selection changes call updateVisibleTabs, which does nothing here.
	 */
	protected JComboBox<Config> _computeMode;
	protected CvtJTabbedPanelEX _tabs;
	private CvtJTextField _histories, _seed, _tries, _procs;
	private JCheckBox _triesCB, _multiProcCB;
	/**
	 * Edits the computation times, their kind and their unit; it has its own copy methods, which
	 * this box calls.
	 */
	private MocaFullTimeSelectionPanel _times;

	public Moca12DataBoxV2(Window parent, Appl appl) {
		super(parent);
		_appl = appl;
		setTitle(ResMoca.getString("DLG_DATABOX_TITLE"));
	}

	public void setDoc(Document doc) {
		_doc = doc;
	}

	@Override
	protected void doCreate() {
		_computeMode = new JComboBox<Config>(Config.values());
		_computeMode.addActionListener(e -> updateVisibleTabs());
		_tabs = new CvtJTabbedPanelEX();

		CvtJPanelWithTitleAndIcon general = new CvtJPanelWithTitleAndIcon();
		general.setKeyTitle("DLG_DATABOX_GENERAL");
		_histories = new CvtJTextField(10);
		_seed = new CvtJTextField(10);
		_triesCB = new JCheckBox(ResMoca.getString("DLG_DATABOX_TRIES"));
		_tries = new CvtJTextField(10);
		_multiProcCB = new JCheckBox(ResMoca.getString("DLG_DATABOX_MULTIPROC"));
		_procs = new CvtJTextField(10);
		// Row counter: each label and its field share a row, and the row advances after the field.
		int y = 0;
		general.add(new JLabel(ResMoca.getString("DLG_DATABOX_MODE")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		general.add(_computeMode, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(5));
		general.add(new JLabel(ResMoca.getString("DLG_DATABOX_HISTORIES")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		general.add(_histories, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(5));
		general.add(_triesCB, new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		general.add(_tries, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(5));
		general.add(new JLabel(ResMoca.getString("DLG_DATABOX_FIRST")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		general.add(_seed, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(5));
		general.add(_multiProcCB, new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		general.add(_procs, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(5));
		// An empty cell with full weight takes up the remaining space, keeping the rows at the
		// top.
		general.add(new JLabel(), new GBC(0, y).setWeight(100, 100));
		_tabs.addAvailableTab(general);

		_times = new MocaFullTimeSelectionPanel();
		_times.create(false, false);
		CvtJPanelWithTitleAndIcon times = new CvtJPanelWithTitleAndIcon();
		times.setKeyTitle("DLG_DATABOX_COMPUTE_TIMES");
		times.add(_times, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		_tabs.addAvailableTab(times);

		// Subclass tabs come after the general and times tabs.
		addOthersTabs();
		_tabs.setPreferredSize(new Dimension(550, 350));
		classicInit(_tabs);
	}

	/** Adds the tabs of a subclass. */
	protected void addOthersTabs() {
	}

	/** Shows the tabs of the kind of computation chosen. */
	protected void updateVisibleTabs() {
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// The times panel gets the document before its values are loaded.
		_times.setDocument(_doc);
		// STAT is the only kind, so it is always selected.
		_computeMode.setSelectedItem(Config.STAT);
		_histories.setText(String.valueOf(_options.getLongProperty("Moca", "NbrHistory")));
		_seed.setText(String.valueOf(_options.getLongProperty("Moca", "Seed")));
		_triesCB.setSelected(_options.isProperty("Moca", "ActivateTries"));
		_tries.setText(String.valueOf(_options.getLongProperty("Moca", "NbrTries")));
		_multiProcCB.setSelected(_options.isProperty("Moca", "MultiProc"));
		_procs.setText(String.valueOf(_options.getLongProperty("Moca", "NbProc")));
		_times.setComputeTimeSt(String.valueOf(_options.getProperty("Moca", "ComputeTimes")));
		_times.setTimeType(_options.getLongProperty("Moca", "TimesType"));
		_times.setTimeUnit(String.valueOf(_options.getProperty("Moca", "ComputeTimesUnit")));
		_times.copyToCtrl();
		// Called after all controls are loaded, so subclasses see the current values.
		updateVisibleTabs();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// The times panel is read first, so its getters return the edited values written just
		// below.
		_times.copyFromCtrl();
		// Lower bounds: at least 1 history, 1 try and 1 processor; the seed accepts any long
		// value.
		_options.setProperty("Moca", "NbrHistory", readLong(_histories, 1));
		_options.setProperty("Moca", "Seed", readLong(_seed, Long.MIN_VALUE));
		_options.setProperty("Moca", "ActivateTries", _triesCB.isSelected());
		_options.setProperty("Moca", "NbrTries", readLong(_tries, 1));
		_options.setProperty("Moca", "MultiProc", _multiProcCB.isSelected());
		_options.setProperty("Moca", "NbProc", readLong(_procs, 1));
		_options.setProperty("Moca", "ComputeTimes", _times.getComputeTimeSt());
		_options.setProperty("Moca", "TimesType", _times.getTimeType());
		_options.setProperty("Moca", "ComputeTimesUnit", _times.getTimeUnit());
	}

	/**
	 * Parses the trimmed text and accepts it only when it is at least min: " 12 " gives 12, while
	 * "0" for histories or "abc" raises a DialogException that names the field.
	 */
	private static Long readLong(CvtJTextField field, long min) throws DialogException {
		try {
			long value = Long.parseLong(field.getText().trim());
			if (value >= min)
				return value;
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + field.getText(), field);
	}
}
