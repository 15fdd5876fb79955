/*
 * Computes the SHA-256 digest of a file as lowercase hex and shows it for a document's file.
 * checkSum streams the file in blocks. displayCheckSumPanel first checks that the file exists,
 * then shows the result in a read-only field that can be selected and copied, or shows the error.
 */
package Cvt.Util;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * SHA-256 check sum of the saved file of a document.
 */
public final class SHA256 {

	private SHA256() {
	}

	/**
	 * @return the check sum of a file, in hexadecimal
	 */
	public static String checkSum(File file) throws IOException {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n = in.read(buf); n > 0; n = in.read(buf))
				md.update(buf, 0, n);
			StringBuilder sb = new StringBuilder();
			// Each byte gives two hex digits, negative ones too (-1 gives 'ff'), so the result is
			// always 64 characters.
			for (byte b : md.digest())
				sb.append(String.format("%02x", b));
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e) {
			// Wrapped so callers handle a single exception type.
			throw new IOException(e);
		}
	}

	/**
	 * Shows the check sum of the file of a document, which can be copied.
	 */
	public static void displayCheckSumPanel(Document doc) {
		File file = doc.getFile();
		// When there is no file yet, or the path is not a regular file, a message is shown
		// instead.
		if (file == null || !file.isFile()) {
			JOptionPane.showMessageDialog(doc.getAppl().getFrame(), ResCvt.getString("DLG_CHECKSUM_NO_FILE"));
			return;
		}
		try {
			JTextField field = new JTextField(checkSum(file), 64);
			field.setEditable(false);
			// If the document has unsaved changes, a note follows the name, because the sum is of
			// the file on disk, not of the open document.
			Object[] msg = { file.getName() + (doc.isModified() ? " (" + ResCvt.getString("DLG_CHECKSUM_SAVED_FILE") + ")" : ""), field };
			JOptionPane.showMessageDialog(doc.getAppl().getFrame(), msg, "SHA-256", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (IOException e) {
			Loggeur.log(e);
			JOptionPane.showMessageDialog(doc.getAppl().getFrame(), e.getMessage(), "SHA-256", JOptionPane.ERROR_MESSAGE);
		}
	}
}
