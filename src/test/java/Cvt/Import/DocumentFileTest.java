/*
 * Builds a Petri12 document holding most kinds of graphics and data, saves it and opens it again.
 * The saved XML lines are compared sorted, then the references that must survive the trip are
 * checked. A second test wraps the XML in a zip with an attached file, and checks that a zip with
 * no document.xml does not open.
 */
package Cvt.Import;

import static Cvt.Petri12Session.call;
import static Cvt.Petri12Session.link;
import static Cvt.Petri12Session.newDoc;
import static Cvt.Petri12Session.open;
import static Cvt.Petri12Session.record;
import static Cvt.Petri12Session.saveAndOpen;
import static Cvt.Petri12Session.tool;
import static Cvt.Petri12Session.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Att.Attribut;
import Cvt.Att.CmdCreateAttribut;
import Cvt.Att.CmdLogChgAttVal;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdPageChange;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri.Doc.PToolPlace;

import Petri12.Cmd.QCmdCreateShortCut;
import Petri12.Cmd.QCmdVarDefine;

import Util.Bean.CvtLong;
import Util.Math.CvtDimension;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Petri12 document written to its file and read back, from XML or from a zip.
 */
class DocumentFileTest
{
	/**
	 * A fresh temporary folder for each test.
	 */
	@TempDir
	File _dir;

	/**
	 * Places, a transition, a link, a shortcut with a link drawn from it, a comment, a group holding
	 * a place, parameters with the values of two attributes and a variable defined from them.
	 */
	private static Document createDocument()
	{
		Document doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		ToolNode place = (ToolNode) tool(doc, "Place", 100, 100);
		ToolNode trans = (ToolNode) tool(doc, "Trans", 300, 100);
		link(doc, trans, place);
		// The shortcut to the place is created at (300, 300) and adds a report node as the last
		// graphic of the page, which the next line takes.
		QCmdCreateShortCut shortcut = new QCmdCreateShortCut(doc, new Point(300, 300));
		shortcut.setToolPlace((PToolPlace) place);
		record(doc, shortcut);
		ToolNode report = (ToolNode) doc.getCurrentPage().get(doc.getCurrentPage().size() - 1);
		link(doc, report, trans);
		tool(doc, "Comment", 100, 400).getLogical().setProperty("Desc", "a note");
		ToolGroup group = (ToolGroup) tool(doc, "Group", 500, 100);
		CmdPageChange toGroup = new CmdPageChange(doc);
		// The place is created on the main page and then moved into the group by a CmdPageChange.
		toGroup.setSelected(List.of(tool(doc, "Place", 500, 300)));
		toGroup.setDestinationPage(group.getGroup());
		record(doc, toGroup);

		Logical a = mng.createVar("a", 2.0, CvtDomain.FLOAT, CvtDimension.OTHER, true);
		// Given ID 1 before being added; v below also gets ID 1.
		a.setProperty("ID", new CvtLong(1));
		record(doc, new CmdLogDataAdd(doc, mng, a));
		record(doc, new CmdCreateAttribut(doc));
		record(doc, new CmdCreateAttribut(doc));
		// Each logical of type 108 is an attribute; each gets the value "value of" followed by its
		// name, which the read-back test looks for.
		for (Object att : mng.logicals(108))
			record(doc, new CmdLogChgAttVal(doc, a, (Attribut) att, "value of " + ((Attribut) att).getProperty("Name")));
		Logical v = mng.createVar("v", 0.0, CvtDomain.FLOAT, CvtDimension.OTHER, false);
		v.setProperty("ID", new CvtLong(1));
		record(doc, new CmdLogDataAdd(doc, mng, v));
		// No previous definition is passed, and the definition refers to a by name.
		record(doc, new QCmdVarDefine(doc, v, null, "a * 3 + 1"));
		return doc;
	}

	/** @return the lines of the file of the document, sorted: attribute values come in no fixed order */
	private static List<String> lines(Document doc)
	{
		return xml(doc).lines().sorted().toList();
	}

	@Test
	void documentWrittenAndReadBackEqual()
	{
		Document doc = createDocument();
		// Saves to the file and opens it as a new document.
		Document read = saveAndOpen(doc, new File(_dir, "net.jpp"));
		assertEquals(lines(doc), lines(read));

		DataManager mng = read.getLogicalManager();
		Logical a = mng.findByName(101, "a");
		for (Object att : mng.logicals(108))
			assertEquals("value of " + ((Attribut) att).getProperty("Name"), a.getAttValue((Attribut) att).toString());
		// The definition of v, once read, refers to the same object as the parameter a of the read
		// document.
		assertSame(a, mng.findByName(100, "v").getFLProperty("Define").getFirstLogical());
		List<ToolGraph> page = read.getCurrentPage();
		// Page order follows creation: place 0, transition 1, link 2, report 3, link from the
		// report 4, comment 5, group 6; the grouped place is no longer on the page.
		ToolLink fromReport = (ToolLink) page.get(4);
		assertInstanceOf(NodeReport.class, fromReport.getSource());
		assertSame(page.get(3), fromReport.getSource());
		assertEquals("a note", page.get(5).getLogical().getProperty("Desc"));
		assertEquals(1, ((ToolGroup) page.get(6)).getGroup().size());
	}

	/** A zipped document: its XML as "document.xml" holding an attached file stored in the zip. */
	@Test
	void zippedDocumentRead() throws Exception
	{
		Document doc = createDocument();
		File file = new File(_dir, "net.jpp");
		call(() -> doc.getAppl().saveDocument(doc, file));
		// ISO-8859-1 maps each byte to one char and back, so the file bytes survive the text edit.
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)
			.replace("</logicals-manager>", "<file id=\"1\" name=\"note\" srcpath=\"none.txt\" srcdate=\"0\" uri=\"/data/note.txt\">\n</file>\n</logicals-manager>");
		File zip = new File(_dir, "net-zip.jpp");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("document.xml"));
			out.write(text.getBytes(StandardCharsets.ISO_8859_1));
			out.putNextEntry(new ZipEntry("data/note.txt"));
			out.write("a note".getBytes(StandardCharsets.ISO_8859_1));
		}
		Document read = open(zip);
		// all but the creation counter, which the attached file moved on
		assertTrue(lines(read).containsAll(lines(doc).stream().filter(l -> !l.contains("<logicals-manager")).toList()));
		LogFile note = (LogFile) read.getLogicalManager().findByName(LogFile.DATA_TYPE, "note");
		// The attached file is extracted with the content stored in the zip.
		assertEquals("a note", Files.readString(note.getFile().toPath()));

		File noDocument = new File(_dir, "other.jpp");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(noDocument)))
		{
			out.putNextEntry(new ZipEntry("data.txt"));
		}
		// A zip with no "document.xml" entry opens as null.
		assertNull(open(noDocument));
	}
}
