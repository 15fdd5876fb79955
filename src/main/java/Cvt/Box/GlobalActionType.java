/*
 * Describes one kind of objects for global find and replace on names and IDs. It tells which
 * objects belong to the kind, reads and checks their name and ID, and finds another object already
 * holding a name or ID. It also builds the commands that rename, renumber, merge or duplicate an
 * object and orders two objects for display.
 */
package Cvt.Box;

import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * A kind of objects (logicals of a type, groups...) that the global actions (find and replace of
 * names or IDs) work on.
 */
public interface GlobalActionType {

	/** @return the name of the kind of objects, shown to the user. */
	String getTypeName(Document doc);

	/** @return whether the action (a flag) applies to these objects. */
	boolean canAction(int type);

	/** @return how much the object is of this kind: Integer.MIN_VALUE when it is not. */
	int isDataOf(Object data);

	/**
	 * Used only for objects this kind accepts; GlobalActionTypeForLogVar reads the name property
	 * of the logical.
	 */
	String getKeyName(Object data);

	boolean verifyName(Document doc, String name);

	int getKeyID(Object data);

	/**
	 * Checks an ID value on its own; GlobalActionTypeForLogVar accepts only numbers above zero.
	 */
	boolean verifyKeyID(int num);

	/** @return the command giving the object the name (sval) or the ID (ival). */
	Command define(Object data, String sval, int ival, boolean withAutoname);

	/** @return the command merging the object into the other one, null when not possible. */
	CmdGlobalMerge merge(Object data, Object other, Document doc);

	/** @return the other object having the name or the ID, null if none. */
	Object find(Document doc, Object data, String sval, int ival);

	/** Orders two objects of this kind. */
	int compare(Object data1, String name1, int id1, Object data2, String name2, int id2);

	/** @return the command duplicating the object with the name or the ID, null when not possible. */
	CmdGlobalMerge duplicate(Object data, String sval, int ival, Document doc);
}
