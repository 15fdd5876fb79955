/*
 * Records the index of a named DAG variable in a map stored as a property of the logical, creating
 * the map on first use.
 */
package Bool.Indexing;

import Bool.Doc.DagVariable;

import Cvt.Logical.Logical;

import Util.Bean.CvtLinkedHashMap;

import java.util.Map;

/**
 * The indexes of the DAG variables of a logical (property "indexingMAP": variable name -> index),
 * which give the order of the variables to the engine.
 */
public final class LogIndexingUtils {

	private LogIndexingUtils() {
	}

	/**
	 * Gives the variable of the logical its index; an index already set is kept unless
	 * overwriteIfExisting.
	 *
	 * @return false when the variable has no name.
	 */
	@SuppressWarnings("unchecked")
	public static boolean setIndexing(Logical log, String variableName, double idx, boolean overwriteIfExisting) {
		// A null name leaves the logical untouched.
		if (variableName == null)
			return false;
		Map<String, Double> map = (Map<String, Double>) log.getProperty(DagVariable.PROP_INDEXING_TMP);
		// The map is created once and stored on the logical, so later calls add to the same
		// insertion-ordered map.
		if (map == null) {
			map = new CvtLinkedHashMap<>();
			log.setProperty(DagVariable.PROP_INDEXING_TMP, map);
		}
		// With overwriteIfExisting false the first index given stays: a call with 3.0 after one
		// with 1.0 keeps 1.0.
		if (overwriteIfExisting || !map.containsKey(variableName))
			map.put(variableName, idx);
		return true;
	}
}
