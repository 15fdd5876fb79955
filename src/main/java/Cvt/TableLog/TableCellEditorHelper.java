/*
 * Single shared store handing commands from a cell editor to the table model: the editor records
 * the commands it performed while producing a value, and the model takes them out when it builds
 * that value's command. Each entry is handed over at most once.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdArray;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Commands done by a cell editor while editing a value (logicals created from a formula...),
 * kept until the table model builds the command of that value and attaches them to it.
 */
public final class TableCellEditorHelper {

	private static final TableCellEditorHelper __instance = new TableCellEditorHelper();

	/**
	 * Keys are compared by reference, so the model must pass the very object the editor produced;
	 * an equal but distinct value finds nothing.
	 */
	private final Map<Object, CmdArray> _commands = new IdentityHashMap<Object, CmdArray>();

	private TableCellEditorHelper() {
	}

	public static TableCellEditorHelper getInstance() {
		return __instance;
	}

	/**
	 * Keeps the commands done while editing a value.
	 */
	public void putCommand(Object item, CmdArray cmds) {
		// A second put for the same value replaces the earlier commands.
		_commands.put(item, cmds);
	}

	/**
	 * @return the commands done while editing this value (taken out), null if none
	 */
	public CmdArray getCommand(Object item) {
		// Removing on read means a second call for the same value returns null.
		return _commands.remove(item);
	}
}
