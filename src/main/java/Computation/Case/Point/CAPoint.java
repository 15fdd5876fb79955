/*
 * Describes a point as an indexed row: subclasses give the count, the titles, the script names and
 * the values. From these, the base class derives the one-argument getValue, the column class, a
 * shallow clone and a readable text.
 */
package Computation.Case.Point;

import Computation.Case.CaseAnalysis;

/**
 * One point of a result: a row of values (time, value, deviation...), each with its column name
 * and the name scripts use for it.
 */
public abstract class CAPoint implements Cloneable {

	/** @return the number of values of the point */
	public abstract int size();

	/** @return the title of the value of that index */
	public abstract String getName(int idx);

	/** @return the name of the value of that index in scripts ($result...) */
	public abstract String getScriptName(int idx);

	/** @return the value of that index; the case analysis may change how it reads (null: none) */
	public abstract Object getValue(int idx, CaseAnalysis ca);

	public Object getValue(int idx) {
		// A null case analysis means the value is read as stored, with no case-specific reading.
		return getValue(idx, null);
	}

	/** @return the class of the values of that index */
	public Class<?> getColumnClass(int idx) {
		Object value = getValue(idx, null);
		// The class comes from this point's own value, so a null value gives Object.class.
		return value == null ? Object.class : value.getClass();
	}

	@Override
	public CAPoint clone() {
		try {
			// A shallow clone: the fields are copied, but any objects they refer to are shared.
			// The exception cannot occur, because the class implements Cloneable.
			return (CAPoint) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < size(); i++)
			sb.append(i == 0 ? "" : ", ").append(getScriptName(i)).append('=').append(getValue(i));
		return sb.append(')').toString();
	}
}
