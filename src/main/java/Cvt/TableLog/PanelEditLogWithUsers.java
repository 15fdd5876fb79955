/*
 * Extends the logical table panel with a list, under the table, of the logicals that use the
 * selected one. doCreate moves the table into a vertical split with that list and keeps the list
 * current through listeners on the selection and on the model.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Logical table panel that also lists the users of the selected logical.
 */
public abstract class PanelEditLogWithUsers extends PanelEditLog {

	/**
	 * Backs the users list; refilled by updateUsers on every selection or data change.
	 */
	private final DefaultListModel<Logical> _users = new DefaultListModel<Logical>();

	public PanelEditLogWithUsers(Appl appl) {
		super(appl);
	}

	public PanelEditLogWithUsers(Appl appl, boolean withButtons, boolean displaySelectionButton) {
		super(appl, withButtons, displaySelectionButton, true);
	}

	public PanelEditLogWithUsers(Appl appl, boolean withButtons, boolean displaySelectionButton, boolean withColsFilter) {
		super(appl, withButtons, displaySelectionButton, withColsFilter);
	}

	/**
	 * Puts the list of the users under the table.
	 */
	@Override
	public void doCreate() {
		super.doCreate();
		// Relies on super.doCreate having placed the table's scroll pane in the CENTER of
		// _rootPanel's BorderLayout; adding the split to CENTER then replaces it there.
		Component tableScroll = ((BorderLayout) _rootPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		JList<Logical> users = new JList<Logical>(_users);
		JScrollPane usersScroll = new JScrollPane(users);
		usersScroll.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_USED_BY")));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, usersScroll);
		// Gives the table 80% of any extra height, the users list the rest.
		split.setResizeWeight(0.8);
		_rootPanel.add(split, BorderLayout.CENTER);
		getTable().getSelectionModel().addListSelectionListener(e -> updateUsers());
		// Data changes can alter the selected logical's users without any selection event, so the
		// model is watched too.
		getModel().addTableModelListener(e -> updateUsers());
	}

	private void updateUsers() {
		_users.clear();
		Logical log = getSelectedLog();
		// No selection, or a logical with no users collection, leaves the list empty.
		Collection<? extends Logical> logs = log == null ? null : log.getParentUsers();
		if (logs != null)
			for (Logical user : logs)
				_users.addElement(user);
	}
}
