/*
 * Swing transfer handler that accepts only drops of file lists. It converts the dropped list to
 * File objects and passes it to the subclass's doCommands, whose result becomes the result of the
 * drop.
 */
package Cvt.File;

import Util.Logging.Loggeur;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Accepts files dropped on a component and hands them to doCommands.
 */
public abstract class FileDropHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		// Checked again so that data of another flavor is refused here too.
		if (!canImport(support))
			return false;
		try {
			List<?> dropped = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			List<File> files = new ArrayList<File>();
			for (Object f : dropped)
				files.add((File) f);
			return doCommands(files);
		} catch (Exception e) {
			Loggeur.log(e);
			return false;
		}
	}

	/**
	 * @return true when the dropped files were taken
	 */
	protected abstract boolean doCommands(List<File> files);
}
