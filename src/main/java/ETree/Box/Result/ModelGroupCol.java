/*
 * Leaf of a column-group tree holding a model column index, which becomes a view column when the
 * header is built.
 */
package ETree.Box.Result;

/**
 * Column (model index) of a group of columns of a result table.
 */
public class ModelGroupCol {

	public final int col;

	public ModelGroupCol(int col) {
		this.col = col;
	}
}
