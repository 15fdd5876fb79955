/*
 * Decides the name a pasted or imported logical takes, by a kind fixed at construction: the shared
 * NO_RENAME and AUTO_RENAME instances, or one built with a find and a replace expression.
 * getNewName reads the logical's Name property and applies that kind.
 */
package Cvt.Util;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Gives the name of a pasted or imported logical: kept (NONE), made free by the data manager
 * (AUTO) or changed by a regular expression (REGEXPR).
 */
public class LogicalRenamer {

	public enum RenamerType {
		NONE, AUTO, REGEXPR
	}

	/** keeps the names */
	public static final LogicalRenamer NO_RENAME = new LogicalRenamer(RenamerType.NONE, null, null);
	/** gives a free name to the logicals whose name is used */
	public static final LogicalRenamer AUTO_RENAME = new LogicalRenamer(RenamerType.AUTO, null, null);

	protected final RenamerType _type;
	protected final Pattern _pattern;
	protected final String _replaceRegExp;

	/**
	 * @param type kind of renaming
	 * @param findRegExp expression searched in the names (REGEXPR)
	 * @param replaceRegExp replacement of the matches (REGEXPR)
	 */
	public LogicalRenamer(RenamerType type, String findRegExp, String replaceRegExp) {
		_type = type;
		// The expression is compiled once here, and an invalid one throws PatternSyntaxException;
		// REGEXPR needs a non-null find expression.
		_pattern = findRegExp == null ? null : Pattern.compile(findRegExp);
		_replaceRegExp = replaceRegExp;
	}

	public RenamerType getType() {
		return _type;
	}

	/**
	 * @param mng data manager receiving the logical
	 * @param log logical renamed
	 * @param forbiddenNames names taken besides those of the manager
	 * @return the new name of the logical
	 */
	public String getNewName(DataManager mng, Logical log, Collection<String> forbiddenNames) {
		String name = (String) log.getProperty("Name");
		switch (_type) {
		case AUTO:
			// Only AUTO asks the data manager, which also receives the data type and
			// forbiddenNames.
			return mng.getNewName(name, log.getDataType(), forbiddenNames);
		case REGEXPR:
			// Replaces every match, and the replacement may use group references such as $1; find
			// '1$' with replace '2' turns 'Tank1' into 'Tank2'.
			return _pattern.matcher(name).replaceAll(_replaceRegExp);
		default:
			return name;
		}
	}
}
