package Bool;

/**
 * A boolean element that other elements may refer to: an element "with boolean reference" takes
 * its value from it (property "Boolref" of the referring logical).
 */
public interface BooleanReference {

	/**
	 * @param withBoolRef the logical that would refer to this one.
	 * @return true when this element may be referred to by withBoolRef.
	 */
	boolean canBeRef(WithBooleanReference withBoolRef);
}
