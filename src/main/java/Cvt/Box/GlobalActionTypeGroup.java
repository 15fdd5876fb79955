/*
 * Describes how groups take part in global rename actions. It handles only action type 1 and
 * claims only ToolGroup data. A rename produces a CmdPageRename for the group, and conflicts are
 * searched among the other groups on the same page. Merge and duplicate have no command, and the
 * numeric-key methods are not meant to be reached.
 */
package Cvt.Box;

import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.CmdPageRename;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

public class GlobalActionTypeGroup implements GlobalActionType {

	@Override
	public String getTypeName(Document doc) {
		return ResCvt.getString("MENU_GROUP");
	}

	@Override
	public boolean canAction(int type) {
		return type == 1;
	}

	@Override
	public int isDataOf(Object data) {
		// Groups get the highest possible value and everything else the lowest.
		return data instanceof ToolGroup ? Integer.MAX_VALUE : Integer.MIN_VALUE;
	}

	@Override
	public String getKeyName(Object data) {
		return ((ToolGroup) data).getGroup().getName();
	}

	@Override
	public boolean verifyName(Document doc, String name) {
		// The only rule is a non-empty name; name clashes are detected separately through find.
		return name.length() > 0;
	}

	@Override
	public int getKeyID(Object data) {
		// Groups have no numeric key, so this fails when assertions are on and otherwise returns
		// -1.
		assert false;
		return -1;
	}

	@Override
	public boolean verifyKeyID(int num) {
		assert false;
		return false;
	}

	@Override
	public Command define(Object data, String sval, int ival, boolean withAutoname) {
		ToolGroup grf = (ToolGroup) data;
		return new CmdPageRename(grf.getParentDoc(), grf.getGroup(), sval);
	}

	@Override
	public CmdGlobalMerge merge(Object data, Object other, Document doc) {
		return null;
	}

	@Override
	public Object find(Document doc, Object data, String sval, int ival) {
		ToolGroup grf = (ToolGroup) data;
		Page page = grf.getParentPage();
		for (ToolGraph toolGraph : page) {
			// The group being renamed is skipped so it never reports itself as a clash.
			if (toolGraph != grf && toolGraph instanceof ToolGroup) {
				ToolGroup tgp = (ToolGroup) toolGraph;
				if (tgp.getGroup().getName().equals(sval)) {
					return tgp;
				}
			}
		}
		return null;
	}

	@Override
	public int compare(Object data1, String name1, int id1, Object data2, String name2, int id2) {
		ToolGroup toolGrp1 = (ToolGroup) data1;
		ToolGroup toolGrp2 = (ToolGroup) data2;
		// Names are compared lexicographically only when the first group's page equals the second
		// group's parent; every other pair yields -1, whatever the argument order.
		if (toolGrp1.getGroup().getParentPage().equals(toolGrp2.getGroup().getParent())) {
			return name1.compareTo(name2);
		}
		return -1;
	}

	@Override
	public CmdGlobalMerge duplicate(Object data, String sval, int ival, Document doc) {
		return null;
	}

}
