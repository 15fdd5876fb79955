package Util.Appl.Option;

/**
 * Listens to the changes of a set of options.
 */
public interface OptionsToolsListener {
	/**
	 * One option changed; oldOpt is null for a new option, newOpt null for a removed one.
	 */
	void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt);

	/**
	 * Many options changed at once (the set was copied or replaced). Nothing to do by default.
	 */
	default void optionsChanged() {
	}
}
