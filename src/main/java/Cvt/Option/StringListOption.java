/*
 * List of texts saved as one string joined by semicolons and rebuilt by valueOf, so a list
 * survives a save and a read.
 */
package Cvt.Option;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Option value holding a list of texts, written as "a;b;c".
 */
public class StringListOption extends ArrayList<String> {

	/** Keeps the texts of the values. */
	public StringListOption(Collection<?> values) {
		for (Object value : values)
			add(String.valueOf(value));
	}

	/** Rebuilds a list from its text. */
	public static StringListOption valueOf(String text) {
		Collection<String> values = new ArrayList<String>();
		// Blank pieces are dropped and the others trimmed: the text "a; ;b " gives [a, b].
		for (String s : text.split(";"))
			if (!s.trim().isEmpty())
				values.add(s.trim());
		return new StringListOption(values);
	}

	@Override
	public String toString() {
		return String.join(";", this);
	}
}
