/*
 * Gathers static queries about the running system and screen, plus a helper that opens a prepared
 * mail. The DPI helpers let callers size components: getDpiScaledValue multiplies a size by the
 * ratio the program must apply itself. sendFileEmail builds a mailto URI from the recipients, the
 * encoded subject and body and an optional attachment path, zipping the file into a temporary
 * archive first when asked. It logs any failure rather than throwing it.
 */
package Util;

import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the program needs to know of the desktop it runs on: system, user, screen scale, run mode
 * (console, unit tests), and the desktop's mail client.
 */
public final class CvtDesktop {
	private CvtDesktop() {
	}

	public static boolean isWindows() {
		// An unset os.name reads as empty and counts as not Windows.
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	/**
	 * Suffix of the programs' start files: ".exe" on Windows, else the shell script ".sh".
	 */
	public static String getBinarySuffix() {
		return isWindows() ? ".exe" : ".sh";
	}

	public static String getUserHome() {
		return System.getProperty("user.home");
	}

	public static String getUserName() {
		return System.getProperty("user.name");
	}

	/**
	 * Feature number of the running Java (8, 11, 17...).
	 */
	public static int getJavaVersionRunning() {
		return Runtime.version().feature();
	}

	/**
	 * Without a screen, the program runs as a console program.
	 */
	public static boolean isConsoleMode() {
		return GraphicsEnvironment.isHeadless();
	}

	/**
	 * Run by the unit tests (system property TUMode).
	 */
	public static boolean isTUMode() {
		// Boolean.getBoolean is true only when the property is set to "true", in any case.
		return Boolean.getBoolean("TUMode");
	}

	/**
	 * Run by the tests of another program (system property ExternalTUMode).
	 */
	public static boolean isExternalTUMode() {
		return Boolean.getBoolean("ExternalTUMode");
	}

	/**
	 * Scale of the screen as the system sets it (2 for a 200% screen).
	 */
	public static double getRealDpiScaledRatio() {
		if (isConsoleMode())
			return 1;
		// The default transform's horizontal scale is what the system applies to the default
		// screen. In console mode there is no screen to ask, so 1 is returned.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
				.getDefaultTransform().getScaleX();
	}

	/**
	 * Scale the program must apply itself: none since Java 9, which scales the display, else the
	 * screen resolution over 96 dpi.
	 */
	public static double getDpiScaledRatio() {
		if (getJavaVersionRunning() > 8 || isConsoleMode())
			return 1;
		// For example, on Java 8 a 144 dpi screen gives 1.5, so getDpiScaledValue(10) returns 15.
		return Toolkit.getDefaultToolkit().getScreenResolution() / 96.;
	}

	public static int getDpiScaledValue(int value) {
		return (int) Math.round(value * getDpiScaledRatio());
	}

	/**
	 * Bounds of the screen that shows the component, or null when it is not shown.
	 */
	public static Rectangle getScreenSize(Component comp) {
		GraphicsConfiguration gc = comp.getGraphicsConfiguration();
		return gc == null ? null : gc.getBounds();
	}

	/**
	 * Places the window over the component, or in the middle of the screen for null.
	 */
	public static void setLocationRelativeTo(Window window, Component comp) {
		window.setLocationRelativeTo(comp);
	}

	/**
	 * Opens a new mail in the desktop's mail client, addressed to the given recipients, with the
	 * file attached (zipped first when asked), the subject and the body.
	 */
	public static void sendFileEmail(File file, boolean zip, String subject, String body, String... to) {
		try {
			// Recipients are joined with commas and left as given, while the subject, body and
			// path are encoded.
			StringBuilder uri = new StringBuilder("mailto:").append(String.join(",", to));
			uri.append("?subject=").append(encode(subject)).append("&body=").append(encode(body));
			if (file != null) {
				File attached = zip ? zip(file) : file;
				// The attachment is passed as the absolute path of the file, or of its zip copy.
				uri.append("&attachment=").append(encode(attached.getAbsolutePath()));
			}
			Desktop.getDesktop().mail(new URI(uri.toString()));
		}
		catch (Exception e) {
			// Any failure, whether a missing mail client, a bad URI or a zip error, is logged and
			// the method returns normally.
			Loggeur.log(e);
		}
	}

	private static String encode(String text) {
		// URLEncoder writes spaces as '+', which a mailto URI would keep as a plus sign. A literal
		// '+' is already written as %2B, so the replacement turns only spaces into %20.
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static File zip(File file) throws IOException {
		File zipFile = TemporaryFileCreator.createTempFile(file.getName(), ".zip");
		// The archive holds one entry named after the file. Try-with-resources closes the stream,
		// which finishes the archive before it is attached.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			out.putNextEntry(new ZipEntry(file.getName()));
			Files.copy(file.toPath(), out);
			out.closeEntry();
		}
		return zipFile;
	}
}
