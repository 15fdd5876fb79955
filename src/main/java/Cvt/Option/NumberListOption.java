/*
 * Number list option that formats itself as semicolon-separated text and reads integer lists back
 * through valueOf.
 */
package Cvt.Option;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Option value holding a list of numbers, written as "a;b;c".
 */
public class NumberListOption<T extends Number> extends ArrayList<T> {

	public NumberListOption(Collection<T> values) {
		super(values);
	}

	/** Rebuilds a list of integers from its text. */
	public static NumberListOption<Integer> valueOf(String text) {
		NumberListOption<Integer> res = new NumberListOption<Integer>(new ArrayList<Integer>());
		// Each piece is trimmed and blank ones skipped: " 1; 2;;3" gives [1, 2, 3]; a non-integer
		// piece throws NumberFormatException.
		for (String s : text.split(";"))
			if (!s.trim().isEmpty())
				res.add(Integer.valueOf(s.trim()));
		return res;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (T value : this)
			sb.append(sb.length() > 0 ? ";" : "").append(value);
		return sb.toString();
	}
}
