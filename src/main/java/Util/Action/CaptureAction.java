/*
 * Binds a key to an action on a window's root pane. When the key is pressed, the pane is painted
 * into an image, which is put on the system clipboard in the image flavour.
 */
package Util.Action;

import Util.Logging.Loggeur;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Screen capture of a window: Ctrl+Shift+F12 copies the image of the window to the clipboard.
 */
public class CaptureAction extends AbstractAction {
	private final JRootPane _root;

	/**
	 * Private: instances only come from installCaptureAction, one per root pane.
	 */
	private CaptureAction(JRootPane root) {
		_root = root;
	}

	public static void installCaptureAction(RootPaneContainer window) {
		JRootPane root = window.getRootPane();
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		// WHEN_IN_FOCUSED_WINDOW fires the key whichever component of the window has focus; the
		// same name links the input map to the action map below.
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "CaptureAction");
		root.getActionMap().put("CaptureAction", new CaptureAction(root));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Sized to the root pane at the moment the key is pressed; TYPE_INT_RGB keeps no
		// transparency.
		BufferedImage img = new BufferedImage(_root.getWidth(), _root.getHeight(), BufferedImage.TYPE_INT_RGB);
		_root.paint(img.getGraphics());
		try {
			// The Transferable offers only the image flavour and throws for any other, as its
			// contract requires; the owner passed is null, so nothing is told when the clipboard
			// content is replaced.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
				@Override
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.imageFlavor };
				}

				@Override
				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DataFlavor.imageFlavor.equals(flavor);
				}

				@Override
				public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
					if (!isDataFlavorSupported(flavor))
						throw new UnsupportedFlavorException(flavor);
					return img;
				}
			}, null);
		}
		catch (IllegalStateException ex) {
			// setContents throws IllegalStateException when the clipboard is unavailable; the
			// capture is then only logged.
			Loggeur.log(ex);
		}
	}
}
