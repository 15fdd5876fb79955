/*
 * launchAction starts the thread, and run does the work in order. It opens the output files and
 * starts the program, then copies its two streams through two copy threads. It waits for the
 * program, then for the copies, and finally closes the streams. The flags set there, or by
 * requestStop, feed isFinished and isResultOK.
 */
package Util.Action;

import Util.Logging.Loggeur;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * An action that runs an external program in a thread: its output goes to a file (or nowhere),
 * its errors to a file, a separate stream, or with the output. Subclasses may set the command
 * (_cmd) and environment (_specificEnv) before launching, talk to the program through
 * getProcessInput, and read its lines through their own copy threads.
 */
public class ThreadProcess extends Thread implements ActionStoppable {
	/**
	 * Read in run when the program is built, so it must be set before launchAction.
	 */
	protected String[] _cmd;
	/**
	 * Added over the environment inherited from this process, replacing variables of the same
	 * name.
	 */
	protected Map<String, String> _specificEnv;
	/**
	 * Takes priority over the error file, and is closed at the end of run like the files.
	 */
	protected OutputStream _separateErrStream;
	protected volatile boolean _finished = false;

	private final String _outFile;
	private final String _errFile;
	/**
	 * Null until run has started the program. getProcessInput only works after that, and a stop
	 * requested before then only sets the flag.
	 */
	private volatile Process _process;
	private volatile boolean _launched = false;
	private volatile boolean _stopped = false;
	private volatile boolean _failed = false;
	private volatile long _start, _end;

	public ThreadProcess(String[] cmd, String outFile, String errFile, String name) {
		super(name);
		_cmd = cmd;
		_outFile = outFile;
		_errFile = errFile;
	}

	public void setSeparateErrStream(OutputStream err) {
		_separateErrStream = err;
	}

	/**
	 * The input of the running program.
	 */
	public OutputStream getProcessInput() {
		return _process.getOutputStream();
	}

	public CopyTxtStreamThread createOutCopyTxtStreamThread(InputStream in, OutputStream out) {
		return new CopyTxtStreamThread(in, out, getName() + "_StdOut");
	}

	public CopyTxtStreamThread createErrCopyTxtStreamThread(InputStream in, OutputStream out) {
		return new CopyTxtStreamThread(in, out, getName() + "_StdErr");
	}

	@Override
	public void launchAction() {
		_launched = true;
		start();
	}

	@Override
	public void run() {
		_start = System.currentTimeMillis();
		OutputStream out = null;
		OutputStream err = null;
		try {
			out = _outFile == null ? null : new FileOutputStream(_outFile);
			// Errors go to the separate stream, else to the error file, else wherever the output
			// goes (nowhere when out is null).
			err = _separateErrStream != null ? _separateErrStream : _errFile != null ? new FileOutputStream(_errFile) : out;
			ProcessBuilder builder = new ProcessBuilder(_cmd);
			if (_specificEnv != null)
				builder.environment().putAll(_specificEnv);
			_process = builder.start();
			CopyTxtStreamThread outCopy = createOutCopyTxtStreamThread(_process.getInputStream(), out);
			CopyTxtStreamThread errCopy = createErrCopyTxtStreamThread(_process.getErrorStream(), err);
			// Both copies start before waitFor, so the program never stalls on a full pipe.
			outCopy.start();
			errCopy.start();
			_process.waitFor();
			// The program is over: its streams will not grow any more.
			outCopy.setAutoCloseInWhenEmpty(true);
			errCopy.setAutoCloseInWhenEmpty(true);
			// Joined so that all text is written before the streams are closed below.
			outCopy.join();
			errCopy.join();
		}
		catch (IOException | InterruptedException e) {
			_failed = true;
			Loggeur.log(e);
		}
		finally {
			close(out);
			// When errors share the output stream, that stream is closed only once.
			if (err != out)
				close(err);
			_end = System.currentTimeMillis();
			_finished = true;
		}
	}

	/**
	 * The time in ms the program has run: to its end, or to now while it runs (0 before).
	 */
	public long getDuration() {
		// A run started at 1000 and ended at 4500 gives 3500; while it runs, the current time
		// takes the place of the end.
		return _start == 0 ? 0 : (_finished ? _end : System.currentTimeMillis()) - _start;
	}

	private static void close(OutputStream stream) {
		try {
			if (stream != null)
				stream.close();
		}
		catch (IOException e) {
			Loggeur.log(e);
		}
	}

	@Override
	public String getActionName() {
		return getName();
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public boolean isLaunched() {
		return _launched;
	}

	@Override
	public boolean isFinished() {
		return _finished;
	}

	/**
	 * True when the program ended with the value 0 without being stopped; waits for its end.
	 */
	@Override
	public boolean isResultOK() {
		try {
			// Joining makes the flags and the exit value final before they are read.
			if (_launched)
				join();
			if (_stopped || _failed)
				return false;
			if (_process == null)
				return true;
			return _process.waitFor() == 0;
		}
		catch (InterruptedException e) {
			return false;
		}
	}

	@Override
	public void requestStop() {
		_stopped = true;
		// destroy ends the program, so waitFor in run returns and the copies end; _stopped already
		// makes the result false.
		if (_process != null)
			_process.destroy();
	}

	@Override
	public boolean isStopped() {
		return _stopped;
	}
}
