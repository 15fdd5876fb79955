/*
 * Checks that warnings and infos leave containsErrors false while a SEVERE message or a plain
 * exception sets it, and that toString joins messages with newlines, a GRIFMessageEx as "file :
 * case : text".
 */
package Util.Logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.Exception.GrifException;

import java.io.IOException;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;

/**
 * The messages a job gathers: only errors make it fail, and a failure hands its messages on.
 */
class GRIFMessagesTest {

	@Test
	void errorsDecideAndFailuresHandTheirMessagesOn() {
		GRIFMessages msgs = new GRIFMessages().addWarning("slow").addInfo("done");
		assertFalse(msgs.containsErrors());
		msgs.addMessage(new GRIFMessageEx(Level.SEVERE, "model.xml", "Case 1", "no target"));
		assertTrue(msgs.containsErrors());
		assertEquals("slow\ndone\nmodel.xml : Case 1 : no target", msgs.toString());

		// A GrifException hands over its own messages rather than adding one for itself: the size
		// is 1 and the warning is still no error.
		GRIFMessages shown = new GRIFMessages().addException(new GrifException(new GRIFMessages().addWarning("w")));
		assertEquals(1, shown.size());
		assertFalse(shown.containsErrors());
		shown.addException(new IOException("disk full"));
		assertTrue(shown.containsErrors());
		assertEquals("w\ndisk full", shown.toString());
	}
}
