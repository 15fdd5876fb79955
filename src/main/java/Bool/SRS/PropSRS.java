/*
 * Holds a fixed list of property keys and answers whether a key belongs to it.
 */
package Bool.SRS;

import java.util.Arrays;
import java.util.List;

/**
 * The properties a SIF shares with its safety requirement specification: a change of one of them
 * on the SIF is made on the specification too.
 */
public final class PropSRS {

	private static final List<String> PROPS = Arrays.asList("loc", "unit", "func", "source", "cmt", "date", "rev", "pid", "sensorsloc",
		"solverloc", "actuloc", "expvalue", "exprrf", "request", "exppst", "exppstTimes", "acqpst", "acqpstTimes");

	private PropSRS() {
	}

	public static boolean contains(String key) {
		// The match is exact and case-sensitive, so "LOC" is not found, and null gives false.
		return PROPS.contains(key);
	}
}
