/*
 * Edits a multi-line text cell of a log table in a small dialog instead of inline. The editor
 * stores the cell value as a String in the dialog's _txt field. copyToCtrl puts that text into the
 * text area, adding completion from the table model's data manager when the editor was built with
 * autoComplete. copyFromCtrl reads it back and signals that editing stopped, and
 * retrieveObjectFromDialogBox then returns _txt as the new value. _txt must be set before
 * copyToCtrl runs, or the area shows the previous text.
 */
package Cvt.Util.Swing;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Editeur de cellule de type dialogue pour colonne de texte multiligne.
 */
public class DialogLogTxtTableCellEditor extends DialogLogTableCellEditor {

	private String _title;

	private boolean _autoComplete = false;

	public DialogLogTxtTableCellEditor(TableModelWithDataManager tablemodel,String title) {
		this(tablemodel, title, false);
	}

	public DialogLogTxtTableCellEditor(TableModelWithDataManager tablemodel,String title, boolean autoComplete) {
		super(tablemodel);
		_title = title;
		_autoComplete = autoComplete ;

	}

	/* (non-Javadoc)
	 * @see DialogLogTableCellEditor#initialiseDialogBox(java.lang.Object, Cvt.Logical.Logical)
	 */
	protected void initialiseDialogBox(Object value, Logical logical) {
		((TxtDialog) _dlg)._txt = (String)value;
	}

	/**
	 * @param win
	 * @return  le dialog maitre
	 */
	protected JDialog createBox(Window win){
		// Picks the dialog constructor that matches the owner type; a null window or any other
		// window falls back to the application frame.
		if(win instanceof JFrame)
			return new TxtDialog((JFrame)win);
		if(win instanceof JDialog)
			return new TxtDialog((JDialog)win);
				
		return new TxtDialog(Appl.getAppl().getFrame());
	}

	/* (non-Javadoc)
	 * @see DialogLogTableCellEditor#retrieveObjectFromDialogBox()
	 */
	protected Object retrieveObjectFromDialogBox() {
		// Gives null when no dialog has been created yet.
		return (_dlg == null) ? null : ((TxtDialog) _dlg)._txt;
	}

	/**
	 * dialog box d'édition du texte
	 */
	class TxtDialog extends BoxDialogEX {

		String _txt = "";

		CvtJTextArea _textArea = null;

		public TxtDialog(JDialog parent) {
			super(parent);
			setSize(new Dimension(250, 200));
		}

		public TxtDialog(JFrame parent) {
			super(parent);
			setSize(new Dimension(250, 200));
		}

		/* (non-Javadoc)
		 * @see Util.BoxDialog.BoxDialog#doCreate()
		 */
		protected void doCreate() {
			setTitle(_title);
			JPanel panel = new CvtJPanel();
			_textArea = new CvtJTextArea(5, 25);
			panel.add(new JScrollPane(_textArea), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(10));
			classicInit(panel);
		}

		/* (non-Javadoc)
		 * @see Util.BoxDialog.BoxDialog#copyFromCtrl()
		 */
		protected void copyFromCtrl() throws DialogException {
			super.copyFromCtrl();
			// The text is read back before fireEditionStopped, so retrieveObjectFromDialogBox can
			// return the edited value.
			_txt = _textArea.getText();
			fireEditionStopped();
		}

		/* (non-Javadoc)
		 * @see Util.BoxDialog.BoxDialog#copyToCtrl()
		 */
		protected void copyToCtrl() {
			super.copyToCtrl();
			// Completion is set up each time the controls are filled, with the table model's
			// current data manager.
			if(_autoComplete) {
				CvtTextComponentFactory.init(_textArea, _tablemodel.getDataManager());
			}
			_textArea.setText(_txt);
		}

		/* (non-Javadoc)
		 * @see Util.BoxDialog.BoxDialog#onCancel()
		 */
		protected void onCancel() {
			// Cancelling only signals the cancel, and _txt keeps the text the dialog was given.
			fireEditionCanceled();
		}

		/* (non-Javadoc)
		 * @see Util.BoxDialog.BoxDialog#onClosing()
		 */
		protected void onClosing() {}
	}
}
