/*
 * Wraps the JDK's basic encoder: no line breaks, and padding with "=".
 */
package Util;

/**
 * Base 64 encoding (RFC 4648), as HTTP basic authentication needs it.
 */
public final class Base64 {
	private Base64() {
	}

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
