/*
 * Shows a blocking wait box while an action runs on its own thread. DoModal starts the thread,
 * then a timer that ticks every 100 ms, then shows the modal box, which blocks until the timer
 * hides it. The timer hides the box once the thread has ended and the action is finished or was
 * never launched. The stop button only requests a stop from actions that support it. The result
 * combines the action's own finished, success and stopped state.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ActionStoppable;
import Util.Logging.Loggeur;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Modal box shown while a computation runs in the background; the user may ask it to stop.
 */
public class BoxWaitCompute extends JDialog {
	private Action _action;
	private final JButton _stopBtn;

	public BoxWaitCompute(Window parent) {
		super(parent, ResCvt.getString("DLG_COMPUTE_WAIT_TITLE"), ModalityType.APPLICATION_MODAL);
		// The window close button does nothing, so the box can only go away when the action ends.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		_stopBtn = new JButton(ResCvt.getString("GLOBAL_STOP"));
		_stopBtn.addActionListener(e -> {
			// Only a stoppable action can be stopped; the button is then disabled so the stop is
			// requested once.
			if (_action instanceof ActionStoppable) {
				((ActionStoppable) _action).requestStop();
				_stopBtn.setEnabled(false);
			}
		});
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(ResCvt.getString("DLG_COMPUTE_WAIT")), BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		panel.add(_stopBtn, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(parent);
	}

	public void setAction(Action action) {
		_action = action;
	}

	/**
	 * Runs the action in the background while the box is shown.
	 * @return true when the action ended with success and was not stopped
	 */
	public boolean DoModal() {
		// Captured once, so a later setAction call cannot change the action this run polls and
		// reports on.
		final Action action = _action;
		// The button is enabled only for actions that can be stopped.
		_stopBtn.setEnabled(action instanceof ActionStoppable);
		Thread thread = new Thread(() -> {
			try {
				action.launchAction();
			}
			catch (RuntimeException e) {
				Loggeur.log(e);
			}
		}, action.getActionName());
		// The timer runs on the event thread; it stops itself before hiding the box so it fires no
		// more.
		Timer timer = new Timer(100, e -> {
			if (!thread.isAlive() && (action.isFinished() || !action.isLaunched())) {
				((Timer) e.getSource()).stop();
				setVisible(false);
			}
		});
		// Both start before setVisible because that call blocks until the box is hidden.
		thread.start();
		timer.start();
		setVisible(true);
		// A stopped action counts as a failure even when it reports it finished successfully.
		boolean stopped = action instanceof ActionStoppable && ((ActionStoppable) action).isStopped();
		return action.isFinished() && action.isResultOK() && !stopped;
	}
}
