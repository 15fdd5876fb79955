/*
 * Adds a free-text description to the name and ID edit box. A subclass places the panel built by
 * createDescPanel, and that call also creates the text area. The copy methods move _desc to and
 * from that area only once it exists, so a box that never builds the panel keeps _desc unchanged.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextArea;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edit box of a logical's name, ID and description (its panel: createDescPanel).
 */
public class BoxEditLogNameIDDesc extends BoxEditLogNameID {
	/**
	 * The description read back by copyFromCtrl; it keeps its value when no description panel was
	 * built.
	 */
	public String _desc;
	/**
	 * Null until createDescPanel runs, which is why both copy methods test it.
	 */
	protected JTextArea _ctrlDesc;

	public BoxEditLogNameIDDesc(Window parent) {
		super(parent);
	}

	/** @return the panel of the description, placed by the subclasses. */
	protected JPanel createDescPanel() {
		// Four rows by twenty columns, wrapped at word boundaries, inside a scroll pane so longer
		// text scrolls instead of growing the box.
		_ctrlDesc = new CvtJTextArea(4, 20);
		_ctrlDesc.setLineWrap(true);
		_ctrlDesc.setWrapStyleWord(true);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_DESCRIPTION")));
		panel.add(new JScrollPane(_ctrlDesc), BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		if (_ctrlDesc != null) {
			_ctrlDesc.setText(_desc);
		}
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		if (_ctrlDesc != null) {
			_desc = _ctrlDesc.getText();
		}
	}
}
