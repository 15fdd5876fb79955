/*
 * Builds a password from plain text, from a char array or from its stored form, and gives back
 * either form. fromStorage undoes getPasswordForStorage.
 */
package Util.Bean;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A password, kept in plain text in memory and Base64-encoded when stored in a settings file. A
 * null password stays null in both forms.
 */
public class Password implements Cloneable {
	private final String _plain;

	private Password(String plain) {
		_plain = plain;
	}

	public static Password fromPlain(String plain) {
		return new Password(plain);
	}

	public static Password fromPlain(char[] plain) {
		return new Password(plain == null ? null : new String(plain));
	}

	/**
	 * From the form written by getPasswordForStorage.
	 */
	public static Password fromStorage(String stored) {
		// UTF-8 on both sides keeps non-ASCII characters intact through the round trip. Text that
		// is not valid Base64 makes the decoder throw an IllegalArgumentException.
		return new Password(stored == null ? null : new String(Base64.getDecoder().decode(stored), StandardCharsets.UTF_8));
	}

	public String getPassword() {
		return _plain;
	}

	public String getPasswordForStorage() {
		// For example, the plain text "ab" is stored as "YWI=".
		return _plain == null ? null : Base64.getEncoder().encodeToString(_plain.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public Password clone() {
		return new Password(_plain);
	}
}
