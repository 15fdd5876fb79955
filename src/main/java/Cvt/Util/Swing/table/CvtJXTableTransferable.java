/*
 * Holds the copied cells in two forms, HTML and tab separated text. It serves the HTML under both
 * the workshop's own flavor and the public text/html flavor, and the text under the plain string
 * flavor.
 */
package Cvt.Util.Swing.table;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Cells copied from a table: an HTML table (for the tables of the workshop and for other
 * programs) and a tab separated text.
 */
public class CvtJXTableTransferable implements Transferable {

	/** HTML table copied by a table of the workshop */
	public static final DataFlavor grifFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.String", "Workshop table");
	/**
	 * DataFlavor's constructor throws a checked exception that a static field initializer cannot
	 * declare, so it is rethrown unchecked.
	 */
	public static final DataFlavor htmlFlavor = createFlavor("text/html;class=java.lang.String");
	public static final DataFlavor txtFlavor = DataFlavor.stringFlavor;

	/**
	 * Order of preference offered to the receiver: workshop flavor, then HTML, then plain text.
	 */
	private static final DataFlavor[] FLAVORS = { grifFlavor, htmlFlavor, txtFlavor };

	private final String _html;
	private final String _txt;

	public CvtJXTableTransferable(String html, String txt) {
		_html = html;
		_txt = txt;
	}

	private static DataFlavor createFlavor(String mime) {
		try {
			return new DataFlavor(mime);
		}
		catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// A copy, so a caller changing the array cannot alter the shared list.
		return FLAVORS.clone();
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (DataFlavor f : FLAVORS)
			if (f.equals(flavor))
				return true;
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (grifFlavor.equals(flavor) || htmlFlavor.equals(flavor))
			return _html;
		if (txtFlavor.equals(flavor))
			return _txt;
		throw new UnsupportedFlavorException(flavor);
	}
}
