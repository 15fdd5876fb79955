/*
 * Every accessor takes the same key and ID pair; clone lets a caller edit a copy of the set and
 * leave this one unchanged.
 */
package Util.Appl.Option;

/**
 * A set of options, each found by its key (the group, such as "Moca") and its ID inside the key.
 */
public interface OptionsToolsInterface extends Cloneable {
	/**
	 * The raw value; isProperty and getLongProperty read the same option as a boolean and as a
	 * long.
	 */
	Object getProperty(String key, String id);

	/**
	 * True when the option holds a true boolean.
	 */
	boolean isProperty(String key, String id);

	long getLongProperty(String key, String id);

	/**
	 * Changes the value of an existing option.
	 */
	void setProperty(String key, String id, Object value);

	/**
	 * Creates the option, or replaces its value.
	 */
	void defineProperty(String key, String id, Object value);

	void removeProperty(String key, String id);

	/**
	 * A copy that can be changed without changing this set.
	 */
	OptionsToolsInterface clone();
}
