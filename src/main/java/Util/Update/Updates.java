/*
 * Reads and writes the updates file. A DOM parse builds one Update per update element and one
 * UpdateFile per file element under it. The whole file is then written back through an
 * IndentWriter. Lookups by version number scan the updates in file order.
 */
package Util.Update;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.XMLEscape;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The updates file (updates.xml): the latest version published (remote version) and, for each
 * version, its update. Written as
 * {@code <updates remote-version="..."><update version-name="..." version-number="..."><file local-url="..." zipped="true" os="..." arch="..."/></update></updates>}.
 */
public class Updates {
	private String _remoteVersion;
	private final List<Update> _updates = new ArrayList<Update>();

	/**
	 * Reads the updates file; null when it can not be read.
	 */
	public static Updates getUpdateXML(File file) {
		try {
			// The whole file is parsed in memory; any parse or I/O failure lands in the catch
			// below.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			Updates updates = new Updates();
			updates._remoteVersion = root.getAttribute("remote-version");
			// getElementsByTagName searches all descendants, not only direct children, so an
			// update element nested deeper is picked up too.
			NodeList updateNodes = root.getElementsByTagName("update");
			for (int i = 0; i < updateNodes.getLength(); i++) {
				Element updateNode = (Element) updateNodes.item(i);
				Update update = new Update();
				update.setVersionName(updateNode.getAttribute("version-name"));
				update.setVersionNumber(updateNode.getAttribute("version-number"));
				// Searched under this update element only, so each file is bound to the update
				// that encloses it.
				NodeList fileNodes = updateNode.getElementsByTagName("file");
				for (int j = 0; j < fileNodes.getLength(); j++) {
					Element fileNode = (Element) fileNodes.item(j);
					UpdateFile updateFile = new UpdateFile(update);
					updateFile.setLocalURL(fileNode.getAttribute("local-url"));
					// A missing zipped attribute reads as an empty string, which parseBoolean
					// turns into false; only "true", in any case, gives true.
					updateFile.setZipped(Boolean.parseBoolean(fileNode.getAttribute("zipped")));
					// attribute keeps a missing os or arch as null rather than an empty string,
					// because an empty string would match only an empty system name in isFor.
					updateFile.setTarget(attribute(fileNode, "os"), attribute(fileNode, "arch"));
					update.addFile(updateFile);
				}
				updates.addUpdate(update);
			}
			return updates;
		}
		catch (Exception e) {
			// Every failure is logged as a warning and turned into null, so callers must check the
			// result.
			Loggeur.log(Loggeur.WARNING, e);
			return null;
		}
	}

	private static String attribute(Element element, String name) {
		// getAttribute returns an empty string for a missing attribute, so hasAttribute is needed
		// to tell missing from empty.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String getRemoteVersion() {
		return _remoteVersion;
	}

	public void setRemoteVersion(String remoteVersion) {
		_remoteVersion = remoteVersion;
	}

	public int size() {
		return _updates.size();
	}

	public void addUpdate(Update update) {
		_updates.add(update);
	}

	/**
	 * The update of that version number, or null.
	 */
	public Update getUpdate(String versionNumber) {
		// The first update with an equal number wins when numbers repeat.
		for (Update update : _updates) {
			if (update.getVersionNumber().equals(versionNumber))
				return update;
		}
		return null;
	}

	public void writeToXML(IndentWriter out) throws IOException {
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// A null remote version is written as an empty attribute, which reads back as an empty
		// string, not null.
		out.write("<updates remote-version=\"" + XMLEscape.toXML(_remoteVersion == null ? "" : _remoteVersion) + "\">\n");
		out.addIndent(1);
		for (Update update : _updates)
			update.writeToXML(out);
		out.addIndent(-1);
		out.write("</updates>\n");
	}
}
