/*
 * Starts a new risk application on the event thread and checks one logical of its document with
 * DocumentVerifier.verifyLog, before and after renaming it.
 */
package Cvt;

import static org.junit.jupiter.api.Assertions.assertThrows;

import Cvt.Logical.Logical;

import Risk.DAppl;

import Util.Exception.GrifException;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The check of one logical against the rules of its document's manager.
 */
class DocumentVerifierTest
{
	/**
	 * A new risk study (empty graph) gets its default matrix, checked alone; a name the manager
	 * refuses fails the check.
	 */
	@Test
	void newRiskStudyChecksItsDefaultMatrixAlone() throws Exception
	{
		DAppl appl = new DAppl();
		// invokeAndWait returns only once start has run, so the document already exists on the
		// next line.
		SwingUtilities.invokeAndWait(() -> appl.start(new String[0]));
		// Takes the first logical the manager iterates for type 57.
		Logical matrix = (Logical) appl.getDocument().getLogicalManager().iterator(57).next();
		DocumentVerifier.verifyLog(matrix);
		matrix.setProperty("Name", "a \"quoted\" name");
		assertThrows(GrifException.class, () -> DocumentVerifier.verifyLog(matrix));
	}
}
