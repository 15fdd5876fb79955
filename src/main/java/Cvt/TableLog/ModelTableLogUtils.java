/*
 * Static helpers for the logical tables. The get...Command methods turn an edited cell value into
 * an undoable CmdLogModifier: they return null when nothing changes and throw GrifException when
 * the value is refused. The create... methods build cell editors fed by a DataManager. The private
 * constructor keeps the class from being instantiated.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.DialogLogTxtTableCellEditor;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Swing.JComboBoxForEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * Commands and editors shared by the logical tables.
 */
public final class ModelTableLogUtils {

	private ModelTableLogUtils() {
	}

	/**
	 * Renames a logical; the name is checked by its data manager first, then refused if empty or
	 * already used (see Logical.isNameFree).
	 */
	public static CmdLogModifier getNodeNameModificationCommand(Object value, Logical log) throws GrifException {
		// Null becomes empty and whitespace is trimmed. For example, "  A " on a logical already
		// named "A" gives null, so no command is pushed.
		String name = value == null ? "" : value.toString().trim();
		if (name.equals(log.getProperty("Name")))
			return null;
		// Messages gathered by verifyName become the exception text.
		GRIFMessages mess = new GRIFMessages();
		if (!log.getDoc().getLogicalManager().verifyName(mess, log, name))
			throw new GrifException(mess.toString());
		if (!log.isNameFree(name))
			throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"));
		return new CmdLogChgDataProperty(log.getDoc(), log, "Name", name);
	}

	/**
	 * Changes the ID of a logical; an ID used by another logical of the same type is refused.
	 */
	public static CmdLogModifier getNodeIDModificationCommand(Object value, Logical log) throws GrifException {
		CvtLong id;
		try {
			// A value that can't be read as a number is reported with the generic value error.
			id = new CvtLong(value);
		}
		catch (NumberFormatException e) {
			throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
		}
		// Looks for a logical of the same type that already has this ID. Finding the logical
		// itself means the ID is unchanged (null); any other logical means a clash, and the
		// message shows the ID.
		Logical other = log.getDoc().getLogicalManager().findByIdspace(log.getDataType(), id);
		if (other == log)
			return null;
		if (other != null)
			throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + id);
		return new CmdLogChgDataProperty(log.getDoc(), log, "ID", id);
	}

	public static CmdLogModifier getNodeAutoNameModificationCommand(Object value, Logical log) {
		return new CmdLogChgDataProperty(log.getDoc(), log, "AutoName", new CvtBool(value));
	}

	public static CmdLogModifier getDescModificationCommand(Object value, Logical log) {
		// A null description is stored as an empty string.
		return new CmdLogChgDataProperty(log.getDoc(), log, "Desc", value == null ? "" : value.toString());
	}

	/**
	 * Changes a formula property of a logical.
	 */
	public static CmdLogModifier getFLCmdLogModifier(Logical log, String prop, String value) {
		// A null formula is parsed as an empty one.
		return new CmdLogModifierFormatLogical(log.getDoc(), log, prop, new FormatLogicals(value == null ? "" : value));
	}

	/**
	 * Multi-line text editor of the description.
	 */
	public static TableCellEditor getDescCellEditor(TableModelWithDataManager model, int column) {
		return new DialogLogTxtTableCellEditor(model, ResCvt.getString("GLOBAL_DESCRIPTION"));
	}

	/**
	 * Combo of the logicals of some data types.
	 */
	public static TableCellEditor createLogComboEditor(DataManager mng, int... types) {
		return createLogComboEditor(mng, false, types);
	}

	/**
	 * Combo of the logicals of a data type, with an empty choice if withEmpty.
	 */
	public static TableCellEditor createLogComboEditor(DataManager mng, int type, boolean withEmpty) {
		return createLogComboEditor(mng, withEmpty, type);
	}

	private static TableCellEditor createLogComboEditor(DataManager mng, boolean withEmpty, int... types) {
		List<Object> logs = new ArrayList<Object>();
		// A leading null entry gives the empty choice.
		if (withEmpty)
			logs.add(null);
		// Without a manager the combo holds at most the empty entry.
		if (mng != null) {
			Iterator<? extends Logical> it = mng.iterator(types);
			while (it.hasNext())
				logs.add(it.next());
		}
		// The items are a snapshot taken now, so logicals added later appear only in a new editor.
		DefaultCellEditor editor = new DefaultCellEditor(new JComboBox<Object>(logs.toArray()));
		// Editing starts on a double click, so a single click only selects.
		editor.setClickCountToStart(2);
		return editor;
	}

	/**
	 * Text editor of a formula, completing the names of the logicals (constants only if onlyCst).
	 */
	public static TableCellEditor createExprEditor(final DataManager mng, final boolean onlyCst) {
		return new CvtStringCellEditorWithCompletion() {
			@Override
			public Collection<Object> getCompletionList() {
				// No manager gives a null completion list.
				if (mng == null)
					return null;
				return onlyCst ? mng.getCstCompletionList() : mng.getCompletionList();
			}

			@Override
			protected DataManager getDataManager() {
				return mng;
			}
		};
	}

	public static TableCellEditor createEnumCombo(Enum<?>[] values) {
		return new DefaultCellEditor(new JComboBoxForEnum(values));
	}
}
