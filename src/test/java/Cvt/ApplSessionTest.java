/*
 * Runs a Petri12 session, saves files into a temporary directory and checks what the launcher side
 * sees. LauncherRecentFiles must list a saved file once the module has written its properties.
 * QuabeVan_2.openFile hands a file to the running module, and the test polls until the module's
 * current document is that file. The last test uses the Petri10 kit instead: it builds the
 * constants panel, clicks its add button and checks the new constant and its undo.
 */
package Cvt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Action.GrifAbstractAction;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;

import Petri.PAppl;

import QuabeVan.Data.LauncherRecentFiles;
import QuabeVan.Utils.QuabeVanUtils;

import java.io.File;
import java.util.Iterator;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * What a running module shares with the launcher (its recent files, the files the launcher hands
 * it), and the constants table that every module takes from the framework.
 */
@Timeout(60)
class ApplSessionTest
{
	@TempDir
	File _dir;

	/** A file saved by Petri12 is among the module's recent files that the launcher shows. */
	@Test
	void launcherSeesTheRecentFilesOfAModule() throws Exception
	{
		File file = new File(_dir, "net.jpp");
		Petri12Session.run(() -> {
			Document doc = Petri12Session.newDoc();
			assertTrue(Petri12Session.appl().saveDocument(doc, file));
			// Writing the properties stores the recent-file list where the launcher reads it.
			Petri12Session.appl().writeProperties();
		});
		assertTrue(LauncherRecentFiles.retrieveRecentsFiles(QuabeVanUtils.GRIFModule.PETRI12).contains(file.getAbsoluteFile()));
	}

	/** A file opened from the launcher while the module runs is opened by the running module. */
	@Test
	void runningModuleOpensTheFileTheLauncherHandsIt() throws Exception
	{
		File file = new File(_dir, "handed.jpp");
		Petri12Session.run(() -> {
			assertTrue(Petri12Session.appl().saveDocument(Petri12Session.newDoc(), file));
			// The saved file is closed and a new document is opened, so the module's current
			// document is not that file before the launcher hands it over.
			assertTrue(Petri12Session.appl().selectedClose());
			assertNotEquals(file.getAbsoluteFile(), Petri12Session.newDoc().getFile());
		});
		QuabeVan_2.openFile(file);
		// Polls for up to 10 s in 100 ms steps; call reads the current document's file inside the
		// session.
		long end = System.currentTimeMillis() + 10000;
		while (!file.getAbsoluteFile().equals(Petri12Session.call(() -> Petri12Session.appl().getDocument().getFile())))
		{
			assertTrue(System.currentTimeMillis() < end, "file not opened");
			Thread.sleep(100);
		}
	}

	/** The add button of the framework's constants table (Petri10) adds a constant, undoably. */
	@Test
	void constantsTableAddsAConstant() throws Exception
	{
		Petri.PetriTestKit.newDoc();
		UiKit.onEdt(() -> {
			PAppl appl = Petri.PetriTestKit.appl();
			Document doc = appl.getDocument();
			// The constants panel is built from its key without opening a window; every button
			// whose action has the key GLOBAL_ADD is clicked.
			PanelEditLog panel = (PanelEditLog) ((Appl) appl).createPanelInfo("DLG_EDIT_CST");
			for (AbstractButton b : UiKit.find(panel, AbstractButton.class))
				if (b.getAction() instanceof GrifAbstractAction && "GLOBAL_ADD".equals(((GrifAbstractAction) b.getAction()).getKey()))
					b.doClick();
			Iterator<?> it = doc.getLogicalManager().iterator(101);
			// The new constant is named Cst1 and is the panel's only row; after one undo the panel
			// is empty again, so it follows the document's undo.
			assertEquals("Cst1", ((Logical) it.next()).getProperty("Name"));
			assertEquals(1, panel.getModel().getRowCount());
			doc.undo();
			assertEquals(0, panel.getModel().getRowCount());
			return null;
		});
	}
}
