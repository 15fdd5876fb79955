/*
 * Swing tree model that listens to one bank at a time. It answers every bank event by reloading
 * the affected subtree later, on the event thread.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model of the result bank of one document, following the changes of the bank.
 */
public class BankTreeModel extends DefaultTreeModel implements BankListenner {
	private ResultBank _bank;

	public BankTreeModel() {
		super(null);
	}

	/** Shows the bank of the document (nothing for null). */
	public void refreshDoc(Document doc) {
		// Unregisters from the previous bank first, so events from a document no longer shown stop
		// reaching this model.
		if (_bank != null)
			_bank.removeListenner(this);
		_bank = doc == null ? null : doc.getResultBank();
		if (_bank != null)
			_bank.addListenner(this);
		setRoot(_bank);
	}

	public ResultBank getBank() {
		return _bank;
	}

	private void reloadLater(BankNode node) {
		SwingUtilities.invokeLater(() -> {
			if (_bank != null)
				reload(node == null || node.getResultBank() != _bank ? _bank : node);
		});
	}

	@Override
	public void addBankNode(BankNode node, BankNode newParent) {
		reloadLater(newParent);
	}

	@Override
	public void removeBankNode(BankNode node, BankNode oldParent) {
		reloadLater(oldParent);
	}

	@Override
	public void changeBankNode(BankNode node) {
		SwingUtilities.invokeLater(() -> {
			// reloaded rather than just changed: the node may be new to the tree's view
			if (_bank != null && node.getResultBank() == _bank)
				reload(node);
		});
	}

	@Override
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
		// A change of displayed case is handled as a change of the root, which reloads the whole
		// tree.
		changeBankNode(_bank);
	}
}
