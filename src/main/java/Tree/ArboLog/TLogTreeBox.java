/*
 * Shows the current document's logical tree in a scrolling dialog. doCreate builds the model and
 * the tree and loads the document, and closing hands the model a null document.
 */
package Tree.ArboLog;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JScrollPane;

/**
 * Box showing the logical tree of the fault trees of the current document (TTreeEX): each gate
 * with its inputs, to browse, edit, delete or export them.
 */
public class TLogTreeBox extends BoxDialogEX {

	private TLogTreeModel _model;

	public TLogTreeBox(Window parent) {
		super(parent);
		setTitle(ResCvt.getString("MENU_TOOLS_DISPLAY_LOGICAL_TREE"));
	}

	@Override
	protected void doCreate() {
		Appl appl = Appl.getAppl();
		_model = new TLogTreeModel();
		TTreeEX tree = new TTreeEX(_model, appl);
		// The model is filled only after the tree is attached to it.
		_model.refreshDoc(appl.getDocument());
		JScrollPane scroll = new JScrollPane(tree);
		scroll.setPreferredSize(new Dimension(400, 500));
		classicInit(scroll);
	}

	@Override
	protected void onClosing() {
		_model.refreshDoc(null);
		super.onClosing();
	}
}
