/*
 * The subject of a result, known by the engine's name for it. Ordering, equality and hashing all
 * rest on that name alone. Subclasses supply the model name and the update of the engine name.
 */
package Computation.Case;

/**
 * What a result of a case analysis is about (a logical of the model, a variable of the engine),
 * known by the name the engine gives it. Targets are ordered by that name.
 */
public abstract class CATarget implements Comparable<CATarget>, Cloneable {
	protected String _engineID;

	public CATarget(String engineID) {
		_engineID = engineID;
	}

	/** @return the name the engine gives to the target */
	public String getEngineID() {
		return _engineID;
	}

	/** @return the name of the target in the model */
	public String getTargetName() {
		// By default the model name is the engine name; subclasses tied to the model override
		// this.
		return _engineID;
	}

	/** @return the name of the target for the user */
	public String getUserFriendlyExport() {
		return getTargetName();
	}

	/** Gives the target the engine name of what it stands for, once that was renamed. */
	public abstract void updateEngineID();

	@Override
	public int compareTo(CATarget o) {
		// Targets sort by the engine name as a String.compareTo comparison.
		return _engineID.compareTo(o._engineID);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality also needs the same runtime class, so two targets of different kinds with the
		// same engine name are not equal, even though they share a hash code.
		return obj instanceof CATarget && obj.getClass() == getClass() && ((CATarget) obj)._engineID.equals(_engineID);
	}

	@Override
	public int hashCode() {
		return _engineID.hashCode();
	}

	@Override
	public CATarget clone() {
		try {
			// A shallow copy: fields that refer to objects share them with the original.
			return (CATarget) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getUserFriendlyExport();
	}
}
