/*
 * Exposes a single accessor, so callers can ask any implementor for its format.
 */
package Util;

/**
 * Holds the DigitsFormater that numbers are shown with.
 */
public interface DigitsFormaterProvider {
	DigitsFormater getFormater();
}
