/*
 * Lists in a table the logicals of one type whose defined property uses a value from the chosen
 * plug-in, with the logical's own values beside the plug-in's. doCreate builds the filtered model
 * and its columns once. copyToCtrl reloads the document and selects the rows that
 * isRowWithChangedValue flags. copyFromCtrl turns each row still selected into an undoable update
 * command, so the user can deselect rows to keep their current values.
 */
package Cvt.Plugin.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Logging.GRIFMessages;
import Util.Swing.GBC;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Updates the logicals whose defined property a plug-in gives: the table shows each logical's
 * values beside the plug-in's; the rows whose values differ are selected, and the selected rows
 * take the plug-in's values when the box is validated.
 */
public abstract class PluginUpdatePanel extends BoxDialogEXPanel {
	private ModelTableLogWithDelegates _model;
	private CvtJXTableLog _table;

	/** @return the type of the logicals updated. */
	protected abstract int getDataType();

	protected abstract String getPluginID();

	/** @return the property of the logicals given by the plug-in. */
	protected abstract String getPropKeyDefined();

	/** @return the key of the title of the plug-in's columns. */
	protected abstract String getGrpKeyPlugin();

	/** Adds the columns of the logicals' values; @return their delegates' keys. */
	protected abstract List<String> addDelegatesLogValue(ModelTableLogWithDelegates model);

	/** Adds the columns of the plug-in's values; @return their delegates' keys. */
	protected abstract List<String> addDelegatesPluginValue(ModelTableLogWithDelegates model);

	/** Adds the columns of the plug-in's details; @return their delegates' keys. */
	protected abstract List<String> addDelegatesPluginDetails(ModelTableLogWithDelegates model);

	/** @return whether the logical of the row has values other than the plug-in's. */
	protected abstract boolean isRowWithChangedValue(ModelTableLogWithDelegates model, int row);

	/** @return whether both values are equal (or both null). */
	protected static boolean compareObj(Object o1, Object o2) {
		return CvtProperties.equals(o1, o2);
	}

	/** @return the plug-in's value of the logical, null if the plug-in does not give it. */
	private PluginLogPropsValue getPluginValue(Logical log) {
		// A logical qualifies only when its choice property, for example "plugin.P", names this
		// plug-in; the value is then read from "<plug-in id>.P", and anything other than a
		// PluginLogPropsValue counts as absent.
		String choice = LogicalDefinePlugin.getLogPropKeyPluginChoice(getDataType(), getPropKeyDefined());
		if (!getPluginID().equals(log.getProperty(choice))) {
			return null;
		}
		Object value = log.getProperty(LogicalDefinePlugin.getLogPropKeyPlugin(getPluginID(), choice));
		return value instanceof PluginLogPropsValue ? (PluginLogPropsValue) value : null;
	}

	@Override
	public void doCreate() {
		_model = new ModelTableLogWithDelegates(Appl.getAppl(), getDataType()) {
			@Override
			protected boolean isDataForMe(Logical log) {
				// Rows are limited to logicals that chose this plug-in and actually use its value
				// for the defined property.
				return super.isDataForMe(log) && getPluginValue(log) != null && LogicalDefinePlugin.isUsedByPlugin(log, getPropKeyDefined());
			}
		};
		// Column groups are added in this order: logical values, plug-in values, then details; the
		// returned keys are not kept.
		addDelegatesLogValue(_model);
		addDelegatesPluginValue(_model);
		addDelegatesPluginDetails(_model);
		_table = new CvtJXTableLog(_model);
		_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scroll = new JScrollPane(_table);
		scroll.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(getGrpKeyPlugin())));
		add(scroll, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
	}

	@Override
	public void copyToCtrl() {
		// The model is refilled from the current document before selecting, so the rows match the
		// logicals as they are now.
		_model.refreshDoc(Appl.getAppl().getDocument());
		_table.clearSelection();
		for (int row = 0; row < _model.getRowCount(); row++) {
			if (isRowWithChangedValue(_model, row)) {
				// isRowWithChangedValue takes model indexes, but selection uses view indexes,
				// which differ once the table is sorted or filtered.
				int viewRow = _table.convertRowIndexToView(row);
				_table.addRowSelectionInterval(viewRow, viewRow);
			}
		}
	}

	@Override
	public void copyFromCtrl() {
		Document doc = Appl.getAppl().getDocument();
		GRIFMessages msgs = new GRIFMessages();
		for (int viewRow : _table.getSelectedRows()) {
			Logical log = _model.getLogical(_table.convertRowIndexToModel(viewRow));
			PluginLogPropsValue value = getPluginValue(log);
			// The value is read again for each logical; a null value or null command means nothing
			// to change. Each command runs at once and is added to the undo list on its own, while
			// problems gather in msgs and show together after the loop.
			Command cmd = value == null ? null : value.updateValues(log, msgs, getPropKeyDefined(), new String[] {getPropKeyDefined()});
			if (cmd != null) {
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		}
		GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs);
	}
}
