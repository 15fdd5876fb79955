/*
 * Graphic header of a barrier column: its text and tooltip come from the barrier law reached
 * through the column's model, and it falls back to the column's own export when there is no law.
 */
package ETree.Doc;

import Cvt.Logical.Logical;

/**
 * Header of the column of a barrier of an event tree: it shows the barrier's law, asked by the
 * nodes of the column.
 */
public class EToolBarrier extends EToolColumn {

	@Override
	public Object clone() {
		EToolBarrier clone = new EToolBarrier();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "barrier";
	}

	/** @return the law of the barrier of the column, null if none */
	public ELogBarrierLaw getBarrierLaw() {
		Logical log = getLogical();
		return log instanceof ELogColumn ? ((ELogColumn) log).getBarrierLaw() : null;
	}

	@Override
	public String getInfo(boolean forToolTip) {
		ELogBarrierLaw law = getBarrierLaw();
		if (law == null)
			return super.getInfo(forToolTip);
		String desc = (String) law.getProperty("Desc");
		// The description goes on its own line, and only for tooltips and only when it is set and
		// not empty.
		return law.getExport() + (forToolTip && desc != null && !desc.isEmpty() ? "\n" + desc : "");
	}
}
