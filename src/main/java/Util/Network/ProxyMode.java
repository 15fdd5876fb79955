/*
 * Lists the three proxy configuration sources a caller chooses between.
 */
package Util.Network;

/**
 * Where the proxy configuration comes from: Java's own settings, the settings typed by the user,
 * or the system's.
 */
public enum ProxyMode {
	JAVA, MANUAL, OS
}
