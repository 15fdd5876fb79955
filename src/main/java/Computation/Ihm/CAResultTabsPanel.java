package Computation.Ihm;

import Computation.Case.CaseAnalysis;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.Bean.CvtColor;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Base panel for showing results of an execution.
 */
public abstract class CAResultTabsPanel extends BoxDialogEXPanel {

	protected final CaseAnalysis _ca;
	protected DigitsFormater _df;

	protected final Document _doc;

	protected CvtJTabbedPanelEX _allTabs;
	private JEditorPane _infoArea;
	protected CvtJScrollPane _infoScrollPanel;
	private final Map<String, CvtJScrollPane> _fileAreas = new HashMap<String, CvtJScrollPane>();

	public CAResultTabsPanel(Document doc, CaseAnalysis ca) {
		_doc = doc;
		_ca = ca;
		_df = ca.getParams().getFormater();
	}

	protected CaseAnalysis getCA() {
		return _ca;
	}

	protected final Document getDoc() {
		return _doc;
	}

	/**
	 * Returns the format to apply on results
	 * @return the current DigitsFormater
	 */
	public final DigitsFormater getDigitFormater() {
		return _df;
	}

	/**
	 * Set the format to apply on results (Table and graphs)
	 * @param df the new {@link DigitsFormater} to use
	 */
	public final void setDigitFormater(DigitsFormater df) {
		_df = df;
		applyDigitsFormater(df);
		// _allTabs exists only after doCreate, so this must not be called before it.
		_allTabs.repaint();
	}

	/**
	 * Manage a change of the DigitsFormater. Should refresh the result to reflect the new format.
	 * @param df the new {@link DigitsFormater} to apply.
	 */
	protected abstract void applyDigitsFormater(DigitsFormater df);

	@Override
	public final void doCreate() {
		_allTabs = new CvtJTabbedPanelEX();

		// Tabs from createTabPanels are added before the file tabs and the info tab.
		createTabPanels();

		// This method is called again in hideEmptyTabs and copyToCtrl. Overrides must return the
		// same keys each time.
		String[][] files = getShowableFiles();
		for (int i = 0; i < files.length; i++) {
			String fileKey = files[i][0];
			String fileTabDescKey = files[i][1];
			CvtJTextArea txtArea = new CvtJTextArea();
			txtArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
			txtArea.setMargin(new Insets(3, 3, 3, 3));
			txtArea.setEditable(false);
			CvtJScrollPane resultScroll = new CvtJScrollPane(txtArea);
			resultScroll.setKeyTitle(fileTabDescKey);
			_allTabs.addAvailableTab(resultScroll);
			_fileAreas.put(fileKey, resultScroll);
		}

		_infoScrollPanel = createInfoPanel();
		_allTabs.addAvailableTab(_infoScrollPanel);

		setPreferredSize(new Dimension(800, 600));
		add(_allTabs, new GBC(0, 0).setFill(1).setWeight(100, 100));
	}

	/**
	 * Create all tab panels/table needed by this object.
	 */
	protected abstract void createTabPanels();

	/**
	 * Return a string array with the List of files, associated tab description and the String key to file for which to create a result panel.<br>
	 * File type must be in {@link CaseAnalysis#getFile(String)}.<br>
	 * Result, StdOut and StdErr files are provided by default.
	 * @return containing the key string in position(0) and i18n tab description key in position(1)
	 */
	protected String[][] getShowableFiles() {
		return new String[][] {
				{ "Result", "DLG_CASEANALYSIS_ENGINE_RESULTS" },
				{ "StdOut", "DLG_CASEANALYSIS_RESULTBOX_STDOUT" },
				{ "StdErr", "DLG_CASEANALYSIS_RESULTBOX_STDERR" } };
	}

	/**
	 * Create and return the info panel of this exec result.
	 * @return the scroll pane containing the info area
	 */
	protected final CvtJScrollPane createInfoPanel() {
		_infoArea = new JEditorPane();
		_infoArea.setContentType("text/html");
		_infoArea.setEditable(false);
		_infoArea.setBorder(BorderFactory.createEmptyBorder());

		// Personnalize CSS rule to display
		StyleSheet styleSheet = ((HTMLEditorKit) _infoArea.getEditorKitForContentType("text/html")).getStyleSheet();
		StringBuilder bodyRule = new StringBuilder();
		bodyRule.append("body {");
		bodyRule.append("color:").append(CvtColor.toHTMLString(UIManager.getColor("Label.foreground"))).append(";");
		bodyRule.append("background-color:").append(CvtColor.toHTMLString(UIManager.getColor("Label.background"))).append(";");
		bodyRule.append("font-family:").append(UIManager.getFont("Label.font").getName()).append(";");
		// The Label point size is written with no unit, for example "font-size:12;".
		bodyRule.append("font-size:").append(UIManager.getFont("Label.font").getSize()).append(";");
		bodyRule.append("margin:0px;");
		bodyRule.append("}");
		styleSheet.addRule(bodyRule.toString());

		// Add information
		JPanel infoPanel = new JPanel(new GridBagLayout());
		infoPanel.add(_infoArea, new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(15).setWeight(100, 100).setFill(GridBagConstraints.BOTH)
				.setAnchor(GridBagConstraints.NORTHWEST));

		CvtJScrollPane infoScrollPanel = new CvtJScrollPane(infoPanel);
		infoScrollPanel.setKeyTitle("GLOBAL_INFO");

		return infoScrollPanel;
	}

	/**
	 * Returns HTML formated info about results.
	 * @return the HTML result info
	 */
	protected abstract String getHTMLInfo();

	/**
	 * Hide all empty tabs.
	 * The info tab is shown only when it has text, and file tabs are hidden when their content is empty.
	 */
	protected void hideEmptyTabs() {
		_allTabs.hideEmptyTabs();

		// Hidden first and shown again only when the text has more than whitespace.
		_allTabs.hideTab(_infoScrollPanel);
		if (_infoArea.getText().trim().length() > 0) {
			_allTabs.showTab(_infoScrollPanel);
		}

		// Remove results empty panel
		String[][] files = getShowableFiles();
		for (int i = 0; i < files.length; i++) {
			String fileType = files[i][0];
			CvtJScrollPane pane = _fileAreas.get(fileType);
			if (pane != null) {
				JTextArea area = (JTextArea) pane.getComponent();
				// Unlike the info tab, this is not trimmed, so a file holding only whitespace
				// keeps its tab.
				if (area.getText().isEmpty()) {
					_allTabs.hideTab(pane);
				}
			}
		}
	}

	@Override
	public void copyToCtrl() {
		// Put text area in all exec content
		String[][] files = getShowableFiles();
		for (int i = 0; i < files.length; i++) {
			String fileType = files[i][0];

			StringBuffer buffer = new StringBuffer();
			try {
				// Read the whole file only below 20 MB and when enough heap is left, otherwise only its beginning
				File fileOnDisk = _ca.getFile(fileType);
				// A missing file leaves the buffer empty, so hideEmptyTabs later hides its tab. On
				// IOException the error is only logged and whatever was read is still shown.
				if (fileOnDisk.exists()) {
					MemoryUsage memusage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
					// Reads only when the used heap plus three times the file size fits under the
					// heap maximum. Example: 100 MB used, 256 MB max and a 60 MB file give 100 +
					// 180 = 280 > 256, so only the beginning is read.
					boolean almostFullMemory = memusage.getUsed() + fileOnDisk.length() * 3 > memusage.getMax();
					// Integer division truncates, so the limit is 20 whole megabytes. A file of
					// 20,971,519 bytes gives 19 and is read in full; one of 20,971,520 bytes gives
					// 20 and is cut.
					if (((fileOnDisk.length() / 1024 / 1024) < 20) && !almostFullMemory) {
						FileCopyUtility.readTextFile(_ca.getFile(fileType), buffer);
					} else {
						FileCopyUtility.readTextFile(_ca.getFile(fileType), buffer, 20);
						buffer.append("...\n\n");
						buffer.append(ResCvt.getString("DLG_CASEANALYSIS_TOO_BIG_RESULTS"));
					}
				}
			} catch (IOException e) {
				Loggeur.log(e);
			}
			// Never null only while getShowableFiles returns the same keys as it did in doCreate,
			// which registered one pane per key.
			CvtJScrollPane pane = _fileAreas.get(fileType);
			JTextArea area = (JTextArea) pane.getComponent();
			area.setText(buffer.toString());
			// Moves the caret to the start so the view opens at the top of the text.
			area.setCaretPosition(0);
		}

		// Copy text informations
		if (_ca.getLastComputing() != null) {
			_infoArea.setText(getHTMLInfo());
		} else {
			_infoArea.setText(ResCvt.getString("DLG_CASEANALYSIS_NORESULTS"));
		}

		// Apply digit format
		applyDigitsFormater(_df);

		// Runs after all texts are set, because the emptiness checks read the new content.
		hideEmptyTabs();

		// select stderr if not empty.
		CvtJScrollPane pane = _fileAreas.get("StdErr");
		if (pane != null) {
			JTextArea area = (JTextArea) pane.getComponent();
			if (!area.getText().isEmpty()) {
				_allTabs.setSelectedComponent(pane);
			}
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// nothing to do
	}

}
