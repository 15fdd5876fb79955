/*
 * Holds the default commercial and internal version strings as constants; the class has no
 * instances.
 */
package Cvt;

/**
 * Version of the workshop: the commercial version and the internal one.
 */
public class GRIFVersions {

	public static final String DEFAULT_VERSION_COM = "2022.26";

	public static final String DEFAULT_VERSION = "14.26.0.0";

	private GRIFVersions() {
	}
}
