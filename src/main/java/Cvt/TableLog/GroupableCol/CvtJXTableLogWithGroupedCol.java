/*
 * Rebuilds the header titles of a table whose model groups delegate columns. After the usual
 * column creation, each shown column in a group gets a two-line HTML title with the group name
 * above the column name. Two flags keep plain titles for single-group tables or single-column
 * groups; changing either flag rebuilds the columns.
 */
package Cvt.TableLog.GroupableCol;

import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableColumn;

/**
 * Table of a grouped model: the title of each shown column is put under the title of its group.
 */
public class CvtJXTableLogWithGroupedCol extends CvtJXTableLog {

	private boolean _hideGroupsIfOnlyOneGroup = true;
	private boolean _hideGroupsIfOnlyOneCol = false;

	/**
	 * @param model a ModelTableLogDocListener implementing ModelTableLogWithDelegateWithGroupedCol
	 */
	public CvtJXTableLogWithGroupedCol(ModelTableLogDocListener model) {
		super(model);
		// Called here because field initializers run only after the super constructor returns, so
		// only now do the flags hold their set values.
		createColumns();
	}

	/** no group title when the shown columns are all in one group */
	public void setHideGroupsIfOnlyOneGroup(boolean hide) {
		_hideGroupsIfOnlyOneGroup = hide;
		createColumns();
	}

	/** no group title for a group showing one column */
	public void setHideGroupsIfOnlyOneCol(boolean hide) {
		_hideGroupsIfOnlyOneCol = hide;
		createColumns();
	}

	@Override
	protected void createColumns() {
		super.createColumns();
		// Plain titles are kept when the model has no groups or when no column model exists yet.
		if (!(getModel() instanceof ModelTableLogWithDelegateWithGroupedCol) || getColumnModel() == null)
			return;
		ModelTableLogWithDelegateWithGroupedCol model = (ModelTableLogWithDelegateWithGroupedCol) getModel();
		Map<String, Integer> shownByGroup = new HashMap<String, Integer>();
		// Ungrouped columns add null, which counts as a group. Columns in group A plus ungrouped
		// ones give size 2, so titles are shown; columns all in A give 1.
		Set<String> groups = new HashSet<String>();
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			String grp = model.getGroupKey(getColumnModel().getColumn(i).getModelIndex());
			groups.add(grp);
			// Counts only shown columns; for example, a group with one visible column maps to 1.
			if (grp != null)
				shownByGroup.merge(grp, 1, Integer::sum);
		}
		if (_hideGroupsIfOnlyOneGroup && groups.size() <= 1)
			return;
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			TableColumn col = getColumnModel().getColumn(i);
			String grp = model.getGroupKey(col.getModelIndex());
			// Every non-null group met here was counted in the first pass, so get never returns
			// null.
			if (grp == null || (_hideGroupsIfOnlyOneCol && shownByGroup.get(grp) == 1))
				continue;
			col.setHeaderValue("<html><center>" + model.getGroupName(grp) + "<br>" + getModel().getColumnName(col.getModelIndex()) + "</center></html>");
		}
		if (getTableHeader() != null)
			getTableHeader().adjustHeight();
	}
}
