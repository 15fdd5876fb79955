/*
 * Waiting box that, once its window opens, starts a worker thread that loads each not-yet-loaded
 * case of the list into the document, showing the name of the current case above an indeterminate
 * bar. The work runs off the event thread, and every change to the window goes back to that thread
 * through invokeLater. When the loop ends, even by an exception, the box closes, is marked OK only
 * if no message was collected, the bank tree is repainted and any messages are shown over the
 * owner.
 */
package Computation.Ihm;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialog;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Waiting box that loads the cases of a document (reads their results again) on a thread of its
 * own, then closes; the errors are shown once it is closed.
 */
public class LoadCasesBoxWaiting extends BoxDialog {
	private final Document _doc;
	private final List<CaseAnalysis> _cases;
	private final BankTree _tree;
	private final JLabel _caseLbl = new JLabel(" ");

	public LoadCasesBoxWaiting(Document doc, CaseAnalysis ca, BankTree tree) {
		this(doc, Arrays.asList(ca), tree);
	}

	public LoadCasesBoxWaiting(Document doc, List<CaseAnalysis> cases, BankTree tree) {
		// Owned by the tree's window when a tree is given, otherwise by the application frame.
		super(tree != null ? SwingUtilities.getWindowAncestor(tree) : Appl.getAppl().getFrame());
		_doc = doc;
		_cases = cases;
		_tree = tree;
		setTitle(ResCvt.getString("DLG_LOAD_CASES_TITLE"));
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Started when the window opens, so the box is already visible when loading
				// begins.
				new Thread(LoadCasesBoxWaiting.this::load, "Load cases").start();
			}
		});
	}

	@Override
	protected void doCreate() {
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		CvtJPanel panel = new CvtJPanel();
		panel.add(_caseLbl, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(10));
		panel.add(bar, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(10));
		getContentPane().add(panel);
		pack();
		// Keeps a width of at least 350 pixels; a narrower packed size is widened.
		setSize(Math.max(getWidth(), 350), getHeight());
		setLocationRelativeTo(getOwner());
	}

	/** Loads the cases, then closes the box and shows the errors. */
	private void load() {
		GRIFMessages msgs = new GRIFMessages();
		try {
			for (CaseAnalysis ca : _cases) {
				// Cases already loaded are skipped, so a list where every case is loaded closes
				// the box at once.
				if (ca.isLoaded())
					continue;
				SwingUtilities.invokeLater(() -> _caseLbl.setText(ca.getName()));
				ca.loadEntity(null, _doc, msgs);
				// Tells the bank that this case's node changed, once for each case loaded.
				_doc.getResultBank().fireChangeBankNode(ca);
			}
		} finally {
			// Queued from finally, so the box closes even when loading throws; the exception still
			// leaves the thread after this is queued.
			SwingUtilities.invokeLater(() -> {
				_isOK = msgs.isEmpty();
				close();
				if (_tree != null)
					_tree.repaint();
				if (!msgs.isEmpty())
					GRIFMessagesBox.showMessages(getOwner(), msgs);
			});
		}
	}
}
