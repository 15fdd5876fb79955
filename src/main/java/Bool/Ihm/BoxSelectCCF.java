/*
 * Builds a selection dialog over the logicals of data type 51 in the application's current
 * document; confirming the box copies the selected items into _logCCF.
 */
package Bool.Ihm;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.PanelSelectLogicals;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;

import java.awt.Window;
import java.util.List;

/**
 * Box choosing common cause failure groups of the current document; once confirmed, _logCCF
 * holds the groups chosen.
 */
public class BoxSelectCCF extends DefaultBoxDialogEx {

	/** The groups chosen, null until the box is confirmed. */
	public List<Logical> _logCCF;

	private final PanelSelectLogicals _panel;

	private BoxSelectCCF(Window parent, PanelSelectLogicals panel) {
		super(parent, panel);
		_panel = panel;
	}

	/** @return the box listing the groups of the current document. */
	public static BoxSelectCCF create(Window parent) {
		// Uses the application's current document, not a document passed in, for both managers of
		// the panel.
		Document doc = Appl.getAppl().getDocument();
		PanelSelectLogicals panel = new PanelSelectLogicals();
		panel.init(doc.getGraphicManager(), doc.getLogicalManager());
		panel.setDataTypes(doc.getLogicalManager(), 51);
		return new BoxSelectCCF(parent, panel);
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		// The selection is copied only after the base class has taken the controls' values; if
		// super throws DialogException, _logCCF keeps its old value.
		super.copyFromCtrl();
		_logCCF = _panel.getSelectedItems();
	}
}
