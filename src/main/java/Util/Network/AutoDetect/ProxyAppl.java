/*
 * Marker type with no members; its private constructor prevents instances.
 */
package Util.Network.AutoDetect;

/**
 * The proxy search's own classes and resources (such as its loading image) are found from this
 * class.
 */
public final class ProxyAppl {
	private ProxyAppl() {
	}
}
