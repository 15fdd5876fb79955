/*
 * Builds the dialog on its first setVisible(true): menus, a warning label at the top, and the
 * subclass's tabs in the center. It then listens to the options of the case. When they change, the
 * tabs are made again with register false, and the panes to export are collected afresh. dispose
 * removes the listener.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.DigitsFormater;
import Util.Exception.GrifUIException;
import Util.Export.Excel.XlsWriter;
import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

/**
 * Window of the synthesis of the results of a case analysis: tabs made by the module (a tab a
 * family of results), a menu to export them to Excel and to change the options of the results
 * (the options of the case), after which the tabs are made again.
 */
public abstract class BoxComputationSynth extends JDialog {
	/** order of the titles of the results, and of the logicals they are about */
	protected static final Comparator<String> _comparator = AlphaNumComparator.getInstance(true);
	protected static final Comparator<Logical> _flowComparator = new LogComparatorName();

	protected final Document _doc;
	protected CaseAnalysis _ca;
	/**
	 * Null until initDF runs; nothing in this class calls initDF.
	 */
	protected DigitsFormater _df;
	protected DigitsFormater _dfPercent;
	protected JTabbedPane _tabbedPane;
	/** panes written by the Excel export, registered while the tabs are made */
	protected final List<XLSExportable> _exportablePanes = new ArrayList<XLSExportable>();
	protected final GrifActionMap _actionMap = new GrifActionMap();

	private final JLabel _warnings = new JLabel();
	/**
	 * Set once on the first showing; it also gates the rebuild on an options change and the
	 * removal of the listener in dispose.
	 */
	private boolean _created = false;
	private final OptionsToolsListener _optionsListener = new OptionsToolsListener() {
		@Override
		public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
			// Passes on the case's current options; the old and new option objects are not read.
			fireOptionsChanged(_ca.getParams());
		}
	};

	public BoxComputationSynth(Window parent, Document doc, CaseAnalysis ca) {
		super(parent, ca.getName());
		_doc = doc;
		_ca = ca;
		// The actions are registered here, before setVisible builds the menus that show them.
		setActions();
	}

	protected CaseAnalysis getCA() {
		return _ca;
	}

	/** Takes the number formats from the options of the case. */
	protected void initDF() {
		_df = _ca.getParams().getFormater();
		_dfPercent = DigitsFormater.getPercentDFPrecision();
	}

	/**
	 * Makes the tabs of the results.
	 *
	 * @param register true the first time: the window may register where it must
	 */
	protected abstract JTabbedPane createTabPanels(boolean register);

	/** The pane is written by the Excel export. */
	protected void registerPaneForExport(XLSExportable pane) {
		_exportablePanes.add(pane);
	}

	/** @return the warnings of the computation (HTML), empty when none */
	protected String getWarnings() {
		return _ca.getWarnings();
	}

	/** @return the items in their natural order */
	protected static <T extends Comparable<? super T>> List<T> sortOutputResults(Collection<T> items) {
		List<T> sorted = new ArrayList<T>(items);
		// Passing null to sort uses the items' natural order; the input collection is left
		// unchanged.
		sorted.sort(null);
		return sorted;
	}

	/** @return the names (of logicals) in natural order */
	protected static List<String> sortLogicalsFromName(Collection<String> names) {
		List<String> sorted = new ArrayList<String>(names);
		// Sorts a copy with the shared comparator; the input is left unchanged.
		sorted.sort(_comparator);
		return sorted;
	}

	/** Registers the actions of the menus: export and close. */
	protected void setActions() {
		_actionMap.addAction("exportXLS", new GrifAbstractAction("GLOBAL_EXPORT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportXLS();
			}
		});
		_actionMap.addAction("close", new GrifAbstractAction("GLOBAL_CLOSE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/** Enables the actions after the content. */
	protected void updateActions() {
		// Export is enabled only when the last fill registered at least one pane.
		_actionMap.getAction("exportXLS").setEnabled(!_exportablePanes.isEmpty());
	}

	/** Fills the options menu (changes of the options of the results). */
	protected void addActionsToMenuOpts(JMenu menuOpts) throws GrifUIException {
	}

	/** The tabs follow the options of the case while the window is open. */
	protected void addOptionsListener() {
		// Pairs with removeOptionsListener in dispose, so the options do not keep calling a closed
		// window.
		_ca.getParams().addOptionsToolsListener(_optionsListener);
	}

	protected void removeOptionsListener() {
		_ca.getParams().removeOptionsToolsListener(_optionsListener);
	}

	/** The options of the results changed: the tabs are made again. */
	protected void fireOptionsChanged(OptionsToolsInterface opts) {
		// Before the first showing there is no content to rebuild.
		if (!_created)
			return;
		// The old tabs must leave the content pane before the new ones are added to the center.
		getContentPane().remove(_tabbedPane);
		// Passes false because only the first fill registers.
		fillContent(false);
		// Needed because the content changes after the window was laid out.
		revalidate();
		repaint();
	}

	private void fillContent(boolean register) {
		// Cleared so panes of the old tabs are not exported; the new tabs register theirs while
		// createTabPanels runs.
		_exportablePanes.clear();
		String warnings = getWarnings();
		// The HTML wrapper makes the label render the warnings as HTML; null or empty warnings
		// leave the label empty.
		_warnings.setText(warnings == null || warnings.isEmpty() ? "" : "<html>" + warnings + "</html>");
		// An empty label is hidden so it takes no space.
		_warnings.setVisible(!_warnings.getText().isEmpty());
		// fireOptionsChanged removes _tabbedPane, not the returned pane, so createTabPanels must
		// keep the pane it returns in _tabbedPane for the old tabs to go.
		getContentPane().add(createTabPanels(register), BorderLayout.CENTER);
		updateActions();
	}

	/** Makes the window the first time it is shown. */
	@Override
	public void setVisible(boolean visible) {
		if (visible && !_created) {
			_created = true;
			JMenuBar bar = new JMenuBar();
			JMenu file = new JMenu(ResCvt.getString("GLOBAL_FILE"));
			_actionMap.addActionTo("exportXLS", file);
			_actionMap.addActionTo("close", file);
			bar.add(file);
			JMenu opts = new JMenu(ResCvt.getString("GLOBAL_OPTIONS"));
			// A failure while filling the options menu is logged, and the window still opens.
			try {
				addActionsToMenuOpts(opts);
			} catch (GrifUIException e) {
				Loggeur.log(e);
			}
			// The options menu is added only when it has items; the base class adds none.
			if (opts.getItemCount() > 0)
				bar.add(opts);
			setJMenuBar(bar);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(_warnings, BorderLayout.NORTH);
			fillContent(true);
			// The listener is added once, after the first content exists.
			addOptionsListener();
			pack();
			// Placed after pack so the window's size is known when it is centered on the owner.
			setLocationRelativeTo(getOwner());
		}
		// Always called, so later showings and hidings skip the building.
		super.setVisible(visible);
	}

	@Override
	public void dispose() {
		// The listener was added only if the window was built.
		if (_created)
			removeOptionsListener();
		super.dispose();
	}

	/** Writes the registered panes into an Excel file chosen by the user, then opens it. */
	protected void exportXLS() {
		File file = FileChooserUtility.chooserSaveAsFile(this, "xlsx", null);
		// A null file means the user cancelled, and nothing is written.
		if (file == null)
			return;
		try {
			XlsWriter writer = new XlsWriter(file);
			writer.startWorkbook();
			// Each pane registered by the last fill writes its own part into the one workbook.
			for (XLSExportable pane : _exportablePanes)
				pane.export(writer);
			writer.write(true);
		} catch (Exception e) {
			// Any failure is logged and shown in an error dialog with its message.
			Loggeur.log(e);
			CvtOptionPane.showErrorDialog(this, ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + " :\n" + e.getMessage());
		}
	}
}
