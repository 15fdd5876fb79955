/*
 * A single-selection logical picker limited to boolean references that the logical given through
 * setWithRefLog may point to. copyToCtrl works out which logical types hold boolean references,
 * decides which of them appear in the tree and which in the tables, and then hands off to the
 * superclass. BooleanRefFilter casts the stored logical, so setWithRefLog must be called before
 * the filter runs.
 */
package Cvt.Box;

import Bool.BooleanReference;
import Bool.WithBooleanReference;

import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;

import Util.Collection.CvtCollections;
import Util.Filter;

import java.util.ArrayList;
import java.util.List;

public class PanelSelectBoolRef extends PanelSelectLogicals {
	private Logical _withRefLog;

	public PanelSelectBoolRef() {
		setMultiSelectionAllowed(false);
		setAllowedFilter(new BooleanRefFilter());
	}
	public void setWithRefLog(Logical refLog) {
		assert refLog instanceof WithBooleanReference;
		_withRefLog = refLog;
	}
	@Override
	public void copyToCtrl() {
		List<Integer> withRefType = new ArrayList<Integer>();
		int[] types = _mng.getTypesLogical();
		for (int type : types) {
			// A type counts as holding references when its first logical is a BooleanReference, so
			// empty types are never included.
			if (_mng.size(type) != 0) {
				Logical log = _mng.get(type, 0);
				if (log instanceof BooleanReference) {
					withRefType.add(type);
				}
			}
		}
		// Separate copies are needed so that removing types from the table list leaves the tree
		// list complete.
		List<Integer> inArbo = new ArrayList<>(withRefType);
		List<Integer> inTables = new ArrayList<>(withRefType);
		// these logical types are shown in the tree only, not in the tables
		inTables.remove(Integer.valueOf(501));
		inTables.remove(Integer.valueOf(502));
		inTables.remove(Integer.valueOf(503));
		inTables.remove(Integer.valueOf(504));
		// For an event logical, type 10 is also kept out of the tables.
		if (_withRefLog instanceof LogEvt) {
			inTables.remove(Integer.valueOf(10));
		}
		setDataTypes(_mng, CvtCollections.toIntTable(inArbo));
		setInTablesDataTypes(_mng, CvtCollections.toIntTable(inTables));
		// The superclass runs last so that it sees the data types set above.
		super.copyToCtrl();
	}
	class BooleanRefFilter implements Filter {
		@Override
		public boolean isUseFull() {
			return true;
		}
		@Override
		public boolean matchFilter(Object obj) {
			if (obj == null) {
				return false;
			}
			// Groups always pass, whatever their contents.
			if (obj instanceof ToolGroup) {
				return true;
			}
			if (obj instanceof ToolGraph) {
				ToolGraph tg = (ToolGraph) obj;
				// The mediator is taken from the graphic's own document.
				Logical log = tg.getParentDoc().getMediator().getLogical(tg);
				if (log == null) {
					return false;
				}
				if (log instanceof BooleanReference){
					return ((BooleanReference) log).canBeRef((WithBooleanReference) _withRefLog);					
				}
				return false;
			}
			// Logicals offered directly, rather than through a graphic, go through the same
			// canBeRef test.
			if (obj instanceof BooleanReference) {
				if (((BooleanReference) obj).canBeRef((WithBooleanReference) _withRefLog)) {
					return true;
				}
				return false;
			}
			return false;

		}
	}
}
