/*
 * Holds two values, either of which may be null, and compares and hashes the pair by both of them.
 */
package Util.Bean;

import java.util.Objects;

/**
 * Two values held together.
 */
public class CvtPair<E1, E2> {
	private final E1 _e1;
	private final E2 _e2;

	public CvtPair(E1 e1, E2 e2) {
		_e1 = e1;
		_e2 = e2;
	}

	public E1 getE1() {
		return _e1;
	}

	public E2 getE2() {
		return _e2;
	}

	@Override
	public boolean equals(Object obj) {
		// Elements are compared with equals and the type arguments are ignored, so pairs of equal
		// elements are equal whatever their declared types.
		return obj instanceof CvtPair && Objects.equals(_e1, ((CvtPair<?, ?>) obj)._e1)
				&& Objects.equals(_e2, ((CvtPair<?, ?>) obj)._e2);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_e1, _e2);
	}

	@Override
	public String toString() {
		return "(" + _e1 + ", " + _e2 + ")";
	}
}
