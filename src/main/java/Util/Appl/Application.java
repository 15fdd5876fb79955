/*
 * A single static instance, set through setAppl, lets any code reach the running application.
 * Subclasses give the frame and the paths, and getCurrentModal picks the parent window for
 * dialogs.
 */
package Util.Appl;

import Util.Appl.Option.OptionProvider;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Base of every program: the one running instance, its main window, its options, and where its
 * user files and log configuration are.
 */
public abstract class Application implements OptionProvider {
	/**
	 * Null until setAppl is called.
	 */
	private static Application __appl;

	/**
	 * Makes appl the running application, before anything asks for it.
	 */
	public static void setAppl(Application appl) {
		__appl = appl;
	}

	public static Application getApplication() {
		return __appl;
	}

	public abstract Frame getFrame();

	/**
	 * Name of the application's folder in the user's home.
	 */
	public abstract String getUserHomeDir();

	/**
	 * Path of the log.properties file that configures the application's log.
	 */
	public abstract String getLogPropertiesPath();

	/**
	 * The window to put a new dialog over: the last modal dialog showing, else the main window.
	 */
	public Window getCurrentModal() {
		Window[] windows = Window.getWindows();
		// Scans from the end of the array, so among several showing modal dialogs the last one
		// listed wins; hidden dialogs are skipped.
		for (int i = windows.length - 1; i >= 0; i--) {
			Window w = windows[i];
			if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
				return w;
		}
		return getFrame();
	}
}
