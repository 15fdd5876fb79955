/*
 * Panel that shows the result bank as a tree beneath a toolbar. The tree and its model are either
 * built here or taken from an existing tree, in which case the tree's model must be a
 * BankTreeModel. create puts the toolbar on grid row 0 and the scrollable tree on row 1, and the
 * toolbar buttons come from the actions the tree itself supplies. registerDocumentChanging has to
 * be called separately to keep the tree following the current document, and refreshUI reloads the
 * model before refreshing the tree.
 */
package Computation.Bank;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Document;

import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ResultBankPanel extends CvtJPanelWithTitleAndIcon {
	protected final BankTree      _bankTree;
	protected final BankTreeModel _bankTreeModel;
	protected final Appl          _appl;
	
	/************************************************************************************************************/
	/**
	 * Constructor
	 */
	/************************************************************************************************************/
	public ResultBankPanel(Appl appl) {
		_appl           = appl;
		// Resource key for the panel's title, set before create lays out the panel.
		_keyTitle       = "DLG_EDIT_RESULT_BANK";
		_bankTreeModel  = new BankTreeModel();
		_bankTree       = new BankTree(_bankTreeModel,_appl);

		create();
	}

	/************************************************************************************************************/
	/**
	 * Constructor
	 */
	/************************************************************************************************************/
	public ResultBankPanel(Appl appl,BankTree bankTree) {
		_appl           = appl;
		_keyTitle       = "DLG_EDIT_RESULT_BANK";
		_bankTree       = bankTree;
		// The cast fails with ClassCastException if the given tree was built on a model other than
		// BankTreeModel.
		_bankTreeModel  = (BankTreeModel)bankTree.getModel();

		create();
	}
	
	/************************************************************************************************************/
	/**
	 * Layout creation
	 */
	/************************************************************************************************************/
	protected void create() {
    	// Only the toolbar row gets horizontal fill and a horizontal weight; the tree row fills in
    	// both directions.
    	add(createButtons(),new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(0,5,0,5));
    	add(new JScrollPane(_bankTree),new GBC(0,1).setFill(GridBagConstraints.BOTH));
	}
	
	/************************************************************************************************************/
	/**
	 * Gets the tree
	 */
	/************************************************************************************************************/
	public BankTree getBankTree() {
		return _bankTree;
	}
	
	/************************************************************************************************************/
	/**
	 * Register to document changes
	 */
	/************************************************************************************************************/
	public void registerDocumentChanging() {
    	// The listener is attached to the document current at registration time, but each change
    	// re-reads the current document, so the tree is hidden whenever there is none and the
    	// model is pointed at the new one.
    	_appl.getDoc().addChangeListener(new ChangeListener() {
			@Override
            public void stateChanged(ChangeEvent e) {
				Document doc = _appl.getDocument();
				_bankTree.setVisible(doc!=null);
				_bankTreeModel.refreshDoc(doc);
            }});
	}

	/************************************************************************************************************/
	/**
	 * Button creation
	 */
	/************************************************************************************************************/
	protected AbstractButton createButton(GrifAbstractAction action) {
		// A null action yields a null button, which createButtons turns into a separator.
		if(action==null) return null;
		AbstractButton but = action.createButton();
		but.setHideActionText(true);
		// Buttons are made square, using the application's icon size for both sides.
		but.setSize(ApplFrame.getIconSize(),ApplFrame.getIconSize());
		return but;
	}

	/************************************************************************************************************/
	/**
	 * Button creation
	 */
	/************************************************************************************************************/
	private JToolBar createButtons() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.setRollover(true);
		
		// A null entry in the action list becomes stretchable glue instead of a button. The
		// buttons after it are therefore pushed away from those before it.
		List<GrifAbstractAction> actions = _bankTree.getActionsForButtons();
		
		for(GrifAbstractAction grifAbstractAction : actions) {
			AbstractButton bt = createButton(grifAbstractAction);
			if(bt!=null)
				bar.add(bt);
			else
				bar.add(Box.createGlue());
		}
		
		return bar;
	}
	
	/*****************************************************************************************************************/
	/** 
	 * Refresh UI
	 */
	/*****************************************************************************************************************/
	@Override
	public void refreshUI() {
		// The model is reloaded first so the tree refresh works on the reloaded structure.
		_bankTreeModel.reload();
		_bankTree.refreshUI();
	}
}
