/*
 * Keeps a static registry of law managers, filled by addManager under each manager's getKey and
 * searched by getManager. It also pulls the code out of a label of the form "description (code)".
 * Concrete managers create laws from an ID, give their labels and describe the meaning of each
 * parameter kind. A manager registered under a key that is already used replaces the earlier one.
 */
package Cvt.Law;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The laws of an engine: builds them from their IDs and names them. Each module registers its
 * manager under its key.
 */
public abstract class LawManager
{
	/**
	 * Shared by every manager; getManager returns null for a key that was never registered.
	 */
	private static final Map<String, LawManager> __managers = new HashMap<String, LawManager>();

	/** The code at the end of a law label, between parentheses. */
	private static final Pattern __codeInLabel = Pattern.compile(".*\\(([^()]*)\\)\\s*");

	public static void addManager(LawManager mng)
	{
		__managers.put(mng.getKey(), mng);
	}

	/**
	 * The manager registered under key, or null.
	 */
	public static LawManager getManager(String key)
	{
		return __managers.get(key);
	}

	/**
	 * The code of a law label "description (code)", or null when the text holds none.
	 */
	public static String getCodeFromLawDesc(String desc)
	{
		if (desc == null)
			return null;
		// The greedy ".*" lets the last parenthesized group win, so "Rate (a) (b) " gives "b".
		// Trailing whitespace is allowed, but any other text after the closing parenthesis, or
		// parentheses nested inside the code, make the match fail and null is returned.
		Matcher m = __codeInLabel.matcher(desc);
		return m.matches() ? m.group(1).trim() : null;
	}

	/** The key the manager is registered under. */
	public abstract String getKey();

	/**
	 * A new law of that ID with its default parameters.
	 */
	public abstract Law createLaw(int lawID);

	/**
	 * The label shown for a law ID, in the form "description (code)".
	 */
	public abstract String getLawLabel(int lawID);

	/**
	 * The meaning of the parameters of that ID.
	 */
	public abstract ParameterMathType getParamMathType(int paramID);
}
