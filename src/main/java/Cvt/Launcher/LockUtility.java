/*
 * Marks each running instance of a module with a locked file named after the process id, in the
 * user's folder for that module. createLock takes the lock and keeps it in a static map, and
 * removeLock releases the lock and deletes the file. refreshLock sweeps the folder, deletes the
 * lock files whose lock can now be taken and returns those still held. All three are synchronized
 * on the class, so within one process the map and the sweep never interleave.
 */
package Cvt.Launcher;

import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lock files telling that a module runs: a running module holds a lock on the file
 * &lt;lockID&gt;.lock in its user folder (the lockID is the process id). Another launch then hands
 * it the file to open through &lt;lockID&gt;.launch instead of starting a second process.
 */
public class LockUtility {
	public static final String LOCK_EXTENSION = ".lock";

	/** The locks held by this process, by module. */
	private static final Map<String, FileLock> __locks = new HashMap<>();

	private LockUtility() {
	}

	/** @return the lock file of this process for the module. */
	private static File getLockFile(String module) {
		return new File(GrifDirectories.getModuleHomeForUser(module), ProcessHandle.current().pid() + LOCK_EXTENSION);
	}

	/**
	 * Creates the module's lock file for this process and holds its lock until removeLock or the
	 * end of the process.
	 */
	public static synchronized void createLock(String module) {
		// A second call for the same module keeps the first lock instead of opening the file
		// again.
		if (__locks.containsKey(module)) {
			return;
		}
		File file = getLockFile(module);
		try {
			FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
			// tryLock gives null when another process holds the lock. Then nothing is recorded
			// and, as with an IOException that is only logged, the caller gets no sign of failure
			// beyond the missing map entry.
			FileLock lock = channel.tryLock();
			if (lock == null) {
				channel.close();
				return;
			}
			__locks.put(module, lock);
			// deleteOnExit removes the file on a normal JVM exit. If the process dies, the file
			// stays, and a later refreshLock finds its lock free and deletes it.
			file.deleteOnExit();
		}
		catch (IOException e) {
			Loggeur.log(e);
		}
	}

	/** Releases and deletes the module's lock file of this process. */
	public static synchronized void removeLock(String module) {
		// Taking the entry out of the map first makes a call for a module with no lock, or one
		// already removed, return at once.
		FileLock lock = __locks.remove(module);
		if (lock == null) {
			return;
		}
		try {
			lock.release();
			lock.channel().close();
		}
		catch (IOException e) {
			Loggeur.log(e);
		}
		// The file is deleted even when release or close failed and was only logged.
		getLockFile(module).delete();
	}

	/**
	 * Deletes the module's lock files that no running process holds any longer.
	 * @return the lock files still held, one by running instance of the module
	 */
	public static synchronized List<File> refreshLock(String module) {
		List<File> remaining = new ArrayList<>();
		// listFiles gives null when the folder is missing or cannot be read, and that case counts
		// as no running instance.
		File[] files = GrifDirectories.getModuleHomeForUser(module).listFiles((dir, name) -> name.endsWith(LOCK_EXTENSION));
		if (files == null) {
			return remaining;
		}
		for (File file : files) {
			if (__locks.containsKey(module) && file.equals(getLockFile(module))) {
				// ours: opening it again could release our own lock
				remaining.add(file);
				continue;
			}
			boolean held = true;
			// Taking the lock succeeds only when no process holds it, so the lock is released at
			// once and the file counts as stale.
			try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				FileLock lock = raf.getChannel().tryLock();
				if (lock != null) {
					lock.release();
					held = false;
				}
			}
			catch (OverlappingFileLockException e) {
				// held by this process through another channel
			}
			catch (IOException e) {
				Loggeur.log(e);
			}
			// A stale file that cannot be deleted is still reported, so callers see it as a
			// running instance.
			if (held || !file.delete()) {
				remaining.add(file);
			}
		}
		return remaining;
	}
}
