/*
 * Checks and bumps the version properties of the workspace version.xml. isCorrect reads year,
 * year.version and version in a streaming SAX pass and compares them with the built-in current
 * values. upgrade reloads the file as a DOM, sets year.version and version to their next values
 * and writes the document back.
 */
package Ext.Version;

import Cvt.Import.BreakParsingSAXException;

import Util.Xml.CvtXMLDefaultHandler;
import Util.Xml.DOMUtility;

import java.io.File;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpgraderVersionXML extends UpgraderAbstract {

	@Override
	public File getSrcFile() {
		return new File(getWorkspaceProjectDir(), "version.xml");
	}

	@Override
	public boolean isCorrect() {
		return checkVersionXML(getSrcFile());
	}

	@Override
	public boolean upgrade() {
		return incVersionXML(getSrcFile());
	}

	private static boolean checkVersionXML(final File versionFile) {
		String []versions = getVersionXML(versionFile);
		if (versions == null || versions[0].isEmpty() || versions[1].isEmpty() || versions[2].isEmpty()) {
			System.err.println("Error while parse "+versionFile.getAbsolutePath());
			return false;
		}
		if (!versions[0].equals(String.valueOf(2022))) {
			System.err.println("version.xml : incorrect year "+versions[0]+" vs "+String.valueOf(2022));
			return false;
		}
		if (!versions[1].equals("2022.26")) {
			System.err.println("version.xml : incorrect year.version "+versions[1]+" vs 2022.26");
			return false;
		}
		if (!versions[2].equals("14.26.0.0")) {
			System.err.println("version.xml : incorrect version "+versions[2]+" vs 14.26.0.0");
			return false;
		}
		return true;
	}

	/**
	 * @return {year, year.version, version}
	 */
	@SuppressWarnings("rawtypes")
	private static String[] getVersionXML(final File versionFile) {
		final StringBuilder year = new StringBuilder();
		final StringBuilder yearVersion = new StringBuilder();
		final StringBuilder version = new StringBuilder();
		// Each property is matched by its name attribute, and its value is appended to the
		// matching builder. A property repeated before all three are found is appended to its
		// earlier value, so two year properties give 20222022, which then fails the year check.
		CvtXMLDefaultHandler xmlReader  = new CvtXMLDefaultHandler(){
			@Override
			protected void startEntity(String entity, Map attribMap) throws SAXException {
				if (entity.equals("property") && attribMap.get("name").equals("year")) {
					year.append(attribMap.get("value"));
				}else if (entity.equals("property") && attribMap.get("name").equals("year.version")) {
					yearVersion.append(attribMap.get("value"));
				} else if (entity.equals("property") && attribMap.get("name").equals("version")) {
					version.append(attribMap.get("value"));
				} 
				// Throwing BreakParsingSAXException stops parsing once all three values are known,
				// and the caller below treats it as a normal end.
				if (year.length()>0 && yearVersion.length()>0 && version.length()>0) {
					throw new BreakParsingSAXException();
				}
			}
			@Override
			protected void endEntity(String name, Map attribMap) throws SAXException {}
		};

		// An empty file is treated as missing, so parsing is never attempted on it.
		if (!versionFile.exists() || !versionFile.isFile() || versionFile.length()==0) {
			System.err.println("File not existing "+versionFile.getAbsolutePath());
			return null;
		}
		try {
			xmlReader.process(versionFile, false);
		} catch (BreakParsingSAXException e) {
			// Do nothing
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return new String[]{year.toString(), yearVersion.toString(), version.toString()};
	}

	private static boolean incVersionXML(File versionFile) {
		// Parsing DOM
		Document doc;
		boolean correct;
		try {
			DOMUtility domUtility = DOMUtility.getInstance();
			doc = domUtility.XMLParse(versionFile);
			// Inc version
			NodeList props = doc.getElementsByTagName("property");
			for (int i = 0; i < props.getLength(); i++) {
				Element n = (Element) props.item(i);
				if (n.getAttribute("name").equals("year.version")) {
					n.setAttribute("value", incSuffix("2022.26"));
				} else if (n.getAttribute("name").equals("version")) {
					n.setAttribute("value", incSuffix("14.26.0.0"));
				} 
			}
			correct = true;
			// An exception from parsing or from print turns the result into false.
			domUtility.print(doc, versionFile);
		} catch (Exception e) {
			e.printStackTrace();
			correct = false;
		}
		return correct;
	}
	
}
