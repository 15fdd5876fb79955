/*
 * Three accessors: one by numeric type, and one each for the application and document options.
 */
package Util.Appl.Option;

/**
 * Gives the option sets of an application or a document.
 */
public interface OptionProvider {
	/**
	 * The set of the given type (1: application options, 2: document options), or null.
	 */
	OptionsToolsInterface getOptionsTools(int type);

	OptionsToolsInterface getApplOptions();

	OptionsToolsInterface getDocOptions();
}
