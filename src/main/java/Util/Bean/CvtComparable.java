/*
 * Adds a detailed equals beside Object's: it returns whether the values match, and may record how
 * they differ.
 */
package Util.Bean;

import Cvt.Util.Compare.CvtDifferences;

/**
 * A value that can list its differences with another one, when two documents are compared.
 */
public interface CvtComparable {
	/**
	 * Whether the differences of this value are listed apart, under the property that holds it.
	 */
	boolean createNewCvtDifferences();

	/**
	 * Compares with obj; adds the differences found to diffs (or stops at the first one when diffs
	 * is null).
	 */
	boolean equals(Object obj, CvtDifferences diffs, String parentProp);

	String getUserUnderstandableName();
}
