/*
 * Narrows the barrier law table to the laws of one barrier mode, BARRIER unless another is given.
 */
package Risk.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;

import ETree.Doc.BarrierMode;
import ETree.Tables.EModelTableBarrierLaw;

/**
 * Table of the barrier laws of one mode (the barriers proper by default): name, description, law,
 * type, study flag, remark and data source.
 */
public class DModelTableBarrierNormal extends EModelTableBarrierLaw {

	private final BarrierMode _mode;

	public DModelTableBarrierNormal(Appl appl) {
		this(appl, BarrierMode.BARRIER);
	}

	public DModelTableBarrierNormal(Appl appl, BarrierMode mode) {
		super(appl);
		_mode = mode;
	}

	@Override
	protected boolean isDataForMe(Logical log) {
		// Identity comparison on the enum: logicals whose Mode is null or another mode are left
		// out.
		return log.getProperty("Mode") == _mode;
	}
}
