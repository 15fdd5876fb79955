/*
 * Gives a text area file loading and a line-to-offset lookup; it installs nothing, so its
 * decorator methods are empty.
 */
package Util.Swing.textComponent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * File and line services of a text area.
 */
public class JTextComponentActions implements JTextComponentDecorator {

	private final JTextArea _textArea;

	public JTextComponentActions(JTextArea textArea) {
		_textArea = textArea;
	}

	@Override
	public void installDecorator() {
	}

	@Override
	public void removeDecorator() {
	}

	/**
	 * Replaces the text by the content of the file and shows its beginning.
	 */
	public void openFile(File file) throws IOException {
		// The bytes are decoded with the platform default charset, and the caret goes to offset 0
		// so the view starts at the top.
		_textArea.setText(new String(Files.readAllBytes(file.toPath())));
		_textArea.setCaretPosition(0);
	}

	/**
	 * @param line a line number, the first line being 0
	 * @return the offset of the start of that line, -1 if the text has no such line
	 */
	public int getPositionOfLine(int line) {
		try {
			return _textArea.getLineStartOffset(line);
		} catch (BadLocationException e) {
			// BadLocationException is thrown for a negative line or one past the last, so -1 marks
			// both cases.
			return -1;
		}
	}
}
