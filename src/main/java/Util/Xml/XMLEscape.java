/*
 * Replaces the five characters XML reserves with entities, and optionally line breaks and tabs as
 * character references, then undoes this with plain string replacement.
 */
package Util.Xml;

/**
 * Escapes texts put in XML attributes and contents, and reads them back.
 */
public final class XMLEscape {
	private XMLEscape() {
	}

	public static String toXML(String txt) {
		return toXML(txt, false);
	}

	/**
	 * Replaces the characters XML reserves by their entities; with escapeCR, line breaks and tabs too, so
	 * that they survive in an attribute.
	 */
	public static String toXML(String txt, boolean escapeCR) {
		// txt must not be null: its length is read at once, so null throws a NullPointerException.
		StringBuilder sb = new StringBuilder(txt.length());
		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			case '\n':
				// Without escapeCR the control characters are kept as is; a parser normalises them
				// to spaces inside an attribute value.
				sb.append(escapeCR ? "&#10;" : "\n");
				break;
			case '\r':
				sb.append(escapeCR ? "&#13;" : "\r");
				break;
			case '\t':
				sb.append(escapeCR ? "&#9;" : "\t");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String fromXML(String txt) {
		return fromXML(txt, false);
	}

	/**
	 * The reverse of toXML; null stays null.
	 */
	public static String fromXML(String txt, boolean escapeCR) {
		if (txt == null)
			return null;
		// Only the entities toXML writes are undone; other references such as numeric ones stay as
		// text when escapeCR is false.
		String s = txt.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'");
		if (escapeCR)
			s = s.replace("&#10;", "\n").replace("&#13;", "\r").replace("&#9;", "\t");
		// &amp; is replaced last, so "&amp;lt;" gives "&lt;" and not "<", matching what toXML made
		// from the text "&lt;".
		return s.replace("&amp;", "&");
	}
}
