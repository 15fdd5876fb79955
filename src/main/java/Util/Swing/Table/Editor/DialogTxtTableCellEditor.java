/*
 * Edits a cell's text in a dialog with a single text area, using the hooks of
 * DialogTableCellEditor. createBox builds a TxtDialog under the given window, initialiseDialogBox
 * copies the cell's text into the dialog's _txt, and copyToCtrl shows it in the text area. On
 * confirm, copyFromCtrl reads the area back into _txt and fires edition stopped, after which
 * retrieveObjectFromDialogBox returns _txt as the new value. Cancel fires edition canceled.
 */
package Util.Swing.Table.Editor;

import Cvt.Appl;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;

public class DialogTxtTableCellEditor extends DialogTableCellEditor
{

    private String _title;

    public DialogTxtTableCellEditor(String title)
    {
        super();
        _title = title;
    }

    /**
     * Reads the cell through table.getValueAt rather than the value argument and keeps its
     * toString; the cast relies on _dlg having come from createBox.
     */
    @Override
    protected void initialiseDialogBox(JTable table, Object value, int row, int column)
    {
        ((TxtDialog) _dlg)._txt = table.getValueAt(row, column).toString();
    }

    @Override
    protected JDialog createBox(Window win)
    {
        // Chooses the constructor that matches the parent's type; any other window, null included,
        // falls back to the application frame.
        if (win instanceof JFrame) {
            return new TxtDialog((JFrame) win);
        } else if (win instanceof JDialog) {
            return new TxtDialog((JDialog) win);
        } else {
            return new TxtDialog(Appl.getAppl().getFrame());
        }
    }

    @Override
    protected Object retrieveObjectFromDialogBox()
    {
        // Returns null when no dialog has been created yet.
        if (_dlg != null) {
            return ((TxtDialog) _dlg)._txt;
        } else {
            return null;
        }
    }

    class TxtDialog extends BoxDialogEX
    {

        /**
         * Carries the text both ways: from the table into the area, then from the area back to the
         * editor.
         */
        String _txt = "";
        CvtJTextArea _textArea = null;

        public TxtDialog(JDialog parent)
        {
            super(parent);
            setSize(new Dimension(250, 200));
        }

        public TxtDialog(JFrame parent)
        {
            super(parent);
            setSize(new Dimension(250, 200));
        }

        protected void doCreate()
        {
            setTitle(DialogTxtTableCellEditor.this._title);
            JPanel panel = new CvtJPanel();

            _textArea = new CvtJTextArea(3, 25);
            panel.add(_textArea, new GBC(0, 0).setFill(1).setInsets(15));

            classicInit(panel);
        }

        @Override
        protected void copyFromCtrl() throws DialogException
        {
            // _txt is updated before edition stopped is fired, so the retrieve call that follows
            // returns the new text.
            super.copyFromCtrl();
            _txt = _textArea.getText();

            DialogTxtTableCellEditor.this.fireEditionStopped();
        }

        @Override
        protected void copyToCtrl()
        {
            super.copyToCtrl();
            _textArea.setText(_txt);
        }

        @Override
        protected void onCancel()
        {
            DialogTxtTableCellEditor.this.fireEditionCanceled();
        }

        /**
         * Closing the window fires neither stop nor cancel.
         */
        @Override
        protected void onClosing()
        {
        }
    }

}
