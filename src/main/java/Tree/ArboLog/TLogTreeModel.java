/*
 * Tree model over the logical manager of type 1 that rebuilds itself entirely on any change. Every
 * added, removed or modified event and every structure change calls reload, whatever it touched.
 */
package Tree.ArboLog;

import Cvt.Arbo.CvtTreeModelLazyLog;
import Cvt.Logical.LogEvent;

/**
 * Model of the logical tree of the fault trees: the top gates and the free events under the
 * manager, the inputs of each node under it. A change of the model rebuilds it.
 */
public class TLogTreeModel extends CvtTreeModelLazyLog {

	@Override
	protected int getMngType() {
		return 1;
	}

	@Override
	public void added(LogEvent... evts) {
		reload();
	}

	@Override
	public void removed(LogEvent... evts) {
		reload();
	}

	@Override
	public void modified(LogEvent... evts) {
		reload();
	}

	@Override
	public void modified(int dataType) {
		reload();
	}

	@Override
	public void structureChange(int dataType) {
		reload();
	}
}
