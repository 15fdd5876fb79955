/*
 * Panel showing the application's simulation: the current time, a list of valid transitions with
 * Fire and Next buttons, and the list of fired transitions. It listens to CentralizedSimul and
 * rebuilds everything in stateChanged. The buttons and a double click act on the simulator held
 * there at that moment.
 */
package Petri.Simul;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogTrans;
import Petri.Doc.PNetManager;
import Petri.Doc.PSimulator;
import Petri.PAppl;
import Petri.Res.ResPetri;

import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * View of the step by step simulation: the time, the valid transitions (a double click fires one)
 * and the transitions fired since the initial state.
 */
public class PViewSimulation extends JPanel implements ChangeListener {
	private final PAppl _appl;
	private final JLabel _time = new JLabel();
	private final DefaultListModel<PLogTrans> _valid = new DefaultListModel<PLogTrans>();
	private final DefaultListModel<String> _fired = new DefaultListModel<String>();
	private final JList<PLogTrans> _validList = new JList<PLogTrans>(_valid);
	private final JButton _fire = new JButton(ResPetri.getString("DLG_SIMUL_FIRE"));
	private final JButton _next = new JButton(ResPetri.getString("DLG_SIMUL_NEXT"));

	public PViewSimulation(PAppl appl) {
		super(new GridBagLayout());
		_appl = appl;
		int y = 0;
		// Rows from the top: time, valid label, valid list, the two buttons side by side, fired
		// label, fired list. The two lists share the extra height equally.
		add(_time, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setInsets(5));
		add(new JLabel(ResPetri.getString("DLG_SIMUL_VALID")), new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setInsets(5));
		add(new JScrollPane(_validList), new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setWeight(100, 50).setInsets(5));
		add(_fire, new GBC(0, y).setInsets(5));
		add(_next, new GBC(1, y++).setInsets(5));
		add(new JLabel(ResPetri.getString("DLG_SIMUL_FIRED")), new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setInsets(5));
		add(new JScrollPane(new JList<String>(_fired)), new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100, 50).setInsets(5));
		_fire.addActionListener(e -> fireSelected());
		_next.addActionListener(e -> {
			PSimulator sim = _appl.getSimul().getValue();
			if (sim != null)
				sim.fireNext();
		});
		_validList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					fireSelected();
			}
		});
		// Registers with CentralizedSimul, then shows the current state at once. stateChanged
		// ignores its event, so null is accepted.
		appl.getSimul().addChangeListener(this);
		stateChanged(null);
	}

	private void fireSelected() {
		PSimulator sim = _appl.getSimul().getValue();
		PLogTrans tr = _validList.getSelectedValue();
		// Firing needs both a simulator and a selected transition.
		if (sim != null && tr != null)
			sim.fireTransition(tr);
	}

	/** Shows the state of the simulator of the application. */
	@Override
	public void stateChanged(ChangeEvent e) {
		PSimulator sim = _appl.getSimul().getValue();
		// Both lists are rebuilt from scratch on every change, so the selection is lost.
		_valid.clear();
		_fired.clear();
		_fire.setEnabled(sim != null);
		_next.setEnabled(sim != null);
		// Without a simulator, only the "none" text is shown and both buttons stay disabled.
		if (sim == null) {
			_time.setText(ResPetri.getString("DLG_SIMUL_NONE"));
			return;
		}
		_time.setText(ResCvt.getString("GLOBAL_TIME") + " : " + sim.getTime());
		PNetManager mng = sim.getManager();
		// Valid transitions are listed in the manager's iteration order.
		for (Iterator<? extends Logical> it = mng.iterator(4); it.hasNext();) {
			PLogTrans tr = (PLogTrans) it.next();
			if (tr.isValid())
				_valid.addElement(tr);
		}
		// The fired sequence is copied in the order the simulator gives.
		for (String fired : sim.getFiredSequence())
			_fired.addElement(fired);
	}
}
