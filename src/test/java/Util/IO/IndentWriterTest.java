/*
 * Writes a small document through IndentWriter, with an escaped attribute and four log properties
 * one level deep, and checks the text line by line. It then saves the text and reads it back with
 * an anonymous CvtXMLDefaultHandler, which keeps the name of the root and maps each property name
 * to the value that readProperty rebuilds. Comparing what was read with what was written covers
 * XMLEscape.toXML and writeLogPropertyXML together.
 */
package Util.IO;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Util.Bean.CloneableLogProperties;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;
import Util.Xml.CvtXMLDefaultHandler;
import Util.Xml.XMLEscape;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

/**
 * What a document writes through IndentWriter is indented XML that the document reader reads
 * back, values and texts unchanged.
 */
class IndentWriterTest {

	@Test
	void writtenXmlIsIndentedAndReadBack(@TempDir Path dir) throws Exception {
		// Quotes, ampersand, angle brackets and a newline all need escaping inside an attribute,
		// and the newline must survive the round trip too.
		String name = "a \"b\" & <c>\nd";
		StringWriter text = new StringWriter();
		IndentWriter out = new IndentWriter(text);
		out.write("<doc name=\"" + XMLEscape.toXML(name, true) + "\">\n");
		// The tab added here is expected before each property line, and addIndent(-1) takes it
		// away before the closing tag.
		out.addIndent(1);
		new CvtLong(42).writeLogPropertyXML(out, "Init");
		new CvtFloat(-1.5E-7).writeLogPropertyXML(out, "Lambda");
		CvtBool.True.writeLogPropertyXML(out, "Flag");
		CloneableLogProperties.writeEnumProperty(out, TimeUnit.YEAR, "Unit");
		out.addIndent(-1);
		out.append("</doc>\n");
		out.close();
		// The closing tag has index 5: the opening tag, four property lines, then the end, so each
		// property takes exactly one line.
		String[] lines = text.toString().split("\n");
		assertEquals("\t<logprop class=\"Util.Bean.CvtLong\" name=\"Init\" value=\"42\"/>", lines[1]);
		assertEquals("</doc>", lines[5]);

		File file = dir.resolve("doc.xml").toFile();
		Files.writeString(file.toPath(), text.toString());
		Map<String, Object> read = new HashMap<>();
		// startEntity is called for each element; doc gives back the unescaped name, and every
		// other element is read as a log property keyed by its name attribute.
		new CvtXMLDefaultHandler() {
			@Override
			protected void startEntity(String tag, Map attribMap) throws SAXException {
				if (tag.equals("doc"))
					read.put("doc", getAttribut(attribMap, "name"));
				else
					read.put(getAttribut(attribMap, "name"), CloneableLogProperties.readProperty(attribMap, this));
			}

			@Override
			protected void endEntity(String tag, Map attribMap) {
			}
		}.process(file, false);
		assertEquals(name, read.get("doc"));
		assertEquals(new CvtLong(42), read.get("Init"));
		assertEquals(new CvtFloat(-1.5E-7), read.get("Lambda"));
		assertEquals(CvtBool.True, read.get("Flag"));
		assertEquals(TimeUnit.YEAR, read.get("Unit"));
	}
}
