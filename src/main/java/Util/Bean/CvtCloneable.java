/*
 * Redeclares clone as public, since Object's clone is protected.
 */
package Util.Bean;

/**
 * A property value copied, not shared, when the object that holds it is copied.
 */
public interface CvtCloneable extends Cloneable {
	Object clone();
}
