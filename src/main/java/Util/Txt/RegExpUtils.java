/*
 * Builds find and replace pattern pairs for use with String.replaceAll, and scans text while
 * tracking parenthesis depth. Separators or minus signs count only outside parentheses. main
 * prints sample expressions with their minus check.
 */
package Util.Txt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class RegExpUtils {

	/**
	 * "(^.*)" captures the text up to the first line break and "$1" re-inserts it after the
	 * prefix, e.g. "abc" with prefix "p" becomes "pabc". quoteReplacement keeps any $ or \ in the
	 * prefix literal.
	 */
	public static String[] getPrefixRegExp(String prefix) {
		String find = "(^.*)";
		String replace = Matcher.quoteReplacement(prefix) + "$1";
		return new String[] { find, replace };
	}

	/**
	 * Same pair as getPrefixRegExp, but the given text is placed after the captured group.
	 */
	public static String[] getSuffixRegExp(String prefix) {
		String find = "(^.*)";
		String replace = "$1" + Matcher.quoteReplacement(prefix);
		return new String[] { find, replace };
	}

	/**
	 * Parentheses stay inside the pieces. With ',' the input "a,(b,c),d" gives ["a","(b,c)","d"].
	 * The last word is always added, so an empty input gives [""] and a trailing separator gives a
	 * trailing empty piece.
	 */
	public static List<String> splitExceptParenthesis(String stringToSplit, char spliChar) {

		List<String> splitted = new ArrayList<>();
		int level = 0;

		StringBuilder word = new StringBuilder();
		for (char c : stringToSplit.toCharArray()) {
			if (c == spliChar && level == 0) {
				splitted.add(word.toString());
				word.setLength(0);
			} else {
				if (c == '(')
					level++;
				if (c == ')')
					level--;
				word.append(c);
			}
		}
		splitted.add(word.toString());

		return splitted;

	}

	/**
	 * Example: "(a - b) * 3 - (8*780)" is true because of the second minus, while "((6*8760.) -
	 * (6*8760.))" is false.
	 */
	public static boolean containsMinusWithoutParenthesis(String stringToSplit) {
		int level = 0;

		for (char c : stringToSplit.toCharArray()) {
			if (c == '-' && level == 0) {
				return true;
			} else {
				if (c == '(')
					level++;
				if (c == ')')
					level--;
			}
		}

		return false;

	}

	public static void main(String[] args) {

		String test = " a - b";
		System.out.println(test + " : " + containsMinusWithoutParenthesis(test));

		test = " a - 3*b";
		System.out.println(test + " : " + containsMinusWithoutParenthesis(test));

		test = " a + (a - b)";
		System.out.println(test + " : " + containsMinusWithoutParenthesis(test));

		test = " a - ( 4 + 3)";
		System.out.println(test + " : " + containsMinusWithoutParenthesis(test));

		test = " (a - b) * 3 - (8*780)";
		System.out.println(test + " : " + containsMinusWithoutParenthesis(test));

		test = "(6*8760.) + (6*8760.) - (6*8760.)";
		System.out.println(test + " : " + containsMinusWithoutParenthesis(test));

		test = "((6*8760.) + (6*8760.) - (6*8760.))";
		System.out.println(test + " : " + containsMinusWithoutParenthesis(test));

	}

}
