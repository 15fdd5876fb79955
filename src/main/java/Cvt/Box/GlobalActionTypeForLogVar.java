/*
 * Global actions on the logicals of one data type. getLogical is the single test of membership,
 * and every other method goes through it. Renaming and renumbering are built as commands that
 * change the name or ID property. The manager is searched by name or by ID for a clashing logical.
 * Merging and duplication are never offered.
 */
package Cvt.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * Global actions on the logicals of one data type (variables, constants...): renaming and
 * renumbering.
 */
public class GlobalActionTypeForLogVar implements GlobalActionType {
	protected final int _dataType;

	public GlobalActionTypeForLogVar(int dataType) {
		_dataType = dataType;
	}

	/** @return the logical of the object, null when it is none of this type. */
	protected Logical getLogical(Object data) {
		// Null both for objects that are not logicals and for logicals of another data type.
		return (data instanceof Logical && ((Logical) data).getDataType() == _dataType) ? (Logical) data : null;
	}

	@Override
	public String getTypeName(Document doc) {
		return doc.getLogicalManager().getTypeName(_dataType);
	}

	@Override
	public boolean canAction(int type) {
		return true;
	}

	@Override
	public int isDataOf(Object data) {
		// Only the two extremes are used: a logical of this type ranks highest and anything else
		// is rejected.
		return getLogical(data) != null ? Integer.MAX_VALUE : Integer.MIN_VALUE;
	}

	@Override
	public String getKeyName(Object data) {
		// Expects data of this type; callers check isDataOf first, since getLogical gives null
		// otherwise.
		return (String) getLogical(data).getProperty("Name");
	}

	@Override
	public boolean verifyName(Document doc, String name) {
		return doc.getLogicalManager().verifyName(_dataType, name);
	}

	@Override
	public int getKeyID(Object data) {
		return getLogical(data).getLongProperty("ID").intValue();
	}

	@Override
	public boolean verifyKeyID(int num) {
		return num > 0;
	}

	@Override
	public Command define(Object data, String sval, int ival, boolean withAutoname) {
		Logical log = getLogical(data);
		Document doc = log.getDoc();
		// Both changes go into one command array, so applying it renames and renumbers together.
		// With no name and an ID of zero or less the array is empty.
		CmdArray cmds = new CmdArray(doc);
		if (sval != null) {
			cmds.add(new CmdLogChgDataProperty(doc, log, "Name", sval));
		}
		if (ival > 0) {
			cmds.add(new CmdLogChgDataProperty(doc, log, "ID", new CvtLong(ival)));
		}
		return cmds;
	}

	@Override
	public CmdGlobalMerge merge(Object data, Object other, Document doc) {
		// merging two logicals is not offered
		return null;
	}

	@Override
	public Object find(Document doc, Object data, String sval, int ival) {
		DataManager mng = doc.getLogicalManager();
		// The name is searched when given; otherwise the ID is searched.
		Logical found = sval != null ? mng.findByNamespace(_dataType, sval) : mng.findByIdspace(_dataType, new CvtLong(ival));
		// The edited logical itself is not a clash, so giving an object its own name or ID finds
		// nothing.
		return found == getLogical(data) ? null : found;
	}

	@Override
	public int compare(Object data1, String name1, int id1, Object data2, String name2, int id2) {
		// Orders by name, then by ID: ("A", 3) comes before ("A", 5), and ("A", 9) before ("B",
		// 1).
		int cmp = name1.compareTo(name2);
		return cmp != 0 ? cmp : Integer.compare(id1, id2);
	}

	@Override
	public CmdGlobalMerge duplicate(Object data, String sval, int ival, Document doc) {
		return null;
	}
}
