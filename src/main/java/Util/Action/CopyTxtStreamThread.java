/*
 * Reads lines from a reader and hands each one to appendLine, whose default writes it with a
 * newline to the output under a lock on that stream. The static helpers start a process and two
 * such threads, one for its standard output and one for its errors, both writing to the same
 * stream. waitProcess joins them after the process ends, so all the text is in the output when it
 * returns.
 */
package Util.Action;

import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Copies a text stream line by line to an output (none for null), in a thread of its own;
 * appendLine can be overridden to read the lines on the way. At the end of the input the thread
 * ends, unless auto-close is off: it then waits for more text until auto-close is set again.
 */
public class CopyTxtStreamThread extends Thread {
	private final BufferedReader _in;
	private final OutputStream _out;
	/**
	 * Volatile because another thread may turn it on while run loops, as ThreadProcess does after
	 * the program ends.
	 */
	private volatile boolean _autoCloseInWhenEmpty = true;

	public CopyTxtStreamThread(InputStream in, OutputStream out, String name) {
		this(new BufferedReader(new InputStreamReader(in)), out, name);
	}

	public CopyTxtStreamThread(BufferedReader in, OutputStream out, String name) {
		super(name);
		_in = in;
		_out = out;
		// A daemon thread, so a copy still waiting does not keep the JVM alive.
		setDaemon(true);
	}

	public void setAutoCloseInWhenEmpty(boolean autoClose) {
		_autoCloseInWhenEmpty = autoClose;
	}

	@Override
	public void run() {
		try {
			while (true) {
				// readLine returns null at the end of the stream; with auto-close off, the loop
				// sleeps 100 ms and reads again.
				String line = _in.readLine();
				if (line != null)
					appendLine(line);
				else if (_autoCloseInWhenEmpty)
					break;
				else
					Thread.sleep(100);
			}
			_in.close();
		}
		catch (IOException | InterruptedException e) {
			// An interruption or a read error ends the copy, and is logged at FINE only.
			Loggeur.log(Loggeur.FINE, e);
		}
	}

	/**
	 * Handles one line read: copies it to the output.
	 */
	protected void appendLine(String line) {
		printLineToOutTxt(line);
	}

	protected void printLineToOutTxt(String line) {
		if (_out == null)
			return;
		try {
			// Locked on the stream because the output and error copies may share it, which keeps
			// each line whole.
			synchronized (_out) {
				// readLine drops the line end, so "\n" is put back; getBytes uses the platform's
				// default charset.
				_out.write((line + "\n").getBytes());
				_out.flush();
			}
		}
		catch (IOException e) {
			Loggeur.log(e);
		}
	}

	/**
	 * Runs the command and waits for its end; its output and errors are copied to out.
	 *
	 * @return the exit value of the command
	 */
	public static int waitProcess(String[] cmds, ByteArrayOutputStream out) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(cmds).start();
		CopyTxtStreamThread[] copies = copy(process, out);
		int res = process.waitFor();
		for (CopyTxtStreamThread copy : copies)
			copy.join();
		return res;
	}

	/**
	 * Starts the command without waiting for it; its output and errors are copied to out while it
	 * runs.
	 *
	 * @return 0 once started
	 */
	public static int launchProcess(String[] cmds, ByteArrayOutputStream out) throws IOException, InterruptedException {
		copy(new ProcessBuilder(cmds).start(), out);
		return 0;
	}

	private static CopyTxtStreamThread[] copy(Process process, OutputStream out) {
		CopyTxtStreamThread[] copies = { new CopyTxtStreamThread(process.getInputStream(), out, "StdOut"),
				new CopyTxtStreamThread(process.getErrorStream(), out, "StdErr") };
		for (CopyTxtStreamThread copy : copies)
			copy.start();
		return copies;
	}
}
