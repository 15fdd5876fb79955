/*
 * Node of a column-group tree: a title over an ordered list of columns (ModelGroupCol) and nested
 * groups, which EModelTableResCsq reads to build its header.
 */
package ETree.Box.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of columns of a result table: its title over its content, columns (ModelGroupCol) or
 * groups in their turn.
 */
public class ModelGroup {

	public final String title;
	public final List<Object> content = new ArrayList<Object>();

	public ModelGroup(String title) {
		this.title = title;
	}
}
