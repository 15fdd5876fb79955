/*
 * Maps the report properties of a SIF to the keys it reads from its SRS. contains checks whether a
 * raw key is one of them.
 */
package SIL.Doc;

/**
 * Properties shown in the report of a SIF that the SIF takes from its SRS.
 */
public enum PropReport {
	EXPVALUE("expvalue"), EXPRRF("exprrf"), DATE("date"), REV("rev"), FUNC("func"), LOC("loc"), REQUEST("request");

	private final String _key;

	private PropReport(String key) {
		_key = key;
	}

	/** @return the property key in the SRS */
	public String getKey() {
		return _key;
	}

	/** @return true when the property key is read from the SRS of the SIF */
	public static boolean contains(String key) {
		// Linear scan over the constants with an exact, case-sensitive match, so "Date" gives
		// false; a null key also gives false because String.equals(null) is false.
		for (PropReport prop : values())
			if (prop._key.equals(key))
				return true;
		return false;
	}
}
