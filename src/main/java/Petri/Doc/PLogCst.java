/*
 * Creates net constants with no dimension by default, and clones them through the no-argument
 * constructor and copy.
 */
package Petri.Doc;

import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Math.CvtDimension;

/**
 * Constant (parameter) of a Petri net.
 */
public class PLogCst extends LogCst {
	/** A number without dimension: the one a file gives when it writes none. */
	public PLogCst() {
		setProperty(PROP_DIMENSION, CvtDimension.OTHER);
	}

	/**
	 * The boolean constructor passes no dimension, unlike the constructors for numbers.
	 */
	public PLogCst(String name, boolean val) {
		super(name, val);
	}

	public PLogCst(String name, long val) {
		super(name, val, CvtDimension.OTHER);
	}

	public PLogCst(String name, double val) {
		super(name, val, CvtDimension.OTHER);
	}

	@Override
	public Logical clone() {
		PLogCst clone = new PLogCst();
		clone.copy(this);
		return clone;
	}
}
