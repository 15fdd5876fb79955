/*
 * Document header information held in public fields, together with the list of user modifications
 * and the images. writeExternalXML writes the fields as attributes of an "info" element and each
 * modification as a child element. readExternalXML reads the attributes back, and
 * readModificationXML is called once per child element to append it.
 */
package Cvt;

import Cvt.Images.DocImagesList;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * General information of a document: title, version, identifier, date, author, comment, the
 * modifications recorded by its users and its images.
 */
public class GenInfo {

	public String _name = "";

	public String _version = "";

	public String _pid = "";

	/**
	 * The date defaults to today in the default locale's date format, and the author to the system
	 * user name, until a read replaces them.
	 */
	public String _date = DateFormat.getDateInstance().format(new Date());

	public String _author = System.getProperty("user.name", "");

	public String _comment = "";

	private final List<ModificationMadeByUser> _modifs = new ArrayList<ModificationMadeByUser>();

	private final DocImagesList _images = new DocImagesList();

	public List<ModificationMadeByUser> getModifs() {
		return _modifs;
	}

	public DocImagesList getImages() {
		return _images;
	}

	/** Writes the information: an "info" element holding the "modification" elements. */
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<info");
		XMLUtils.writeStringPropertyXML(out, "name", true, _name);
		XMLUtils.writeStringPropertyXML(out, "version", true, _version);
		XMLUtils.writeStringPropertyXML(out, "pid", true, _pid);
		XMLUtils.writeStringPropertyXML(out, "date", true, _date);
		XMLUtils.writeStringPropertyXML(out, "author", true, _author);
		XMLUtils.writeStringPropertyXML(out, "comment", true, _comment);
		out.write(">\n");
		// Child elements are indented one level, and the indent is restored before the closing
		// tag.
		out.addIndent(1);
		for (ModificationMadeByUser modif : _modifs) {
			out.write("<modification");
			// The date is written as a plain number, which readModificationXML parses back.
			XMLUtils.writeStringPropertyXML(out, "date", false, String.valueOf(modif.getDate()));
			XMLUtils.writeStringPropertyXML(out, "user", true, modif.getUserName());
			XMLUtils.writeStringPropertyXML(out, "version", true, modif.getVersion());
			XMLUtils.writeStringPropertyXML(out, "desc", true, modif.getDesc());
			out.write("/>\n");
		}
		out.addIndent(-1);
		out.write("</info>\n");
	}

	/** Reads the attributes of the "info" element. */
	public void readExternalXML(Map attMap) {
		// Missing attributes become empty strings, replacing the defaults.
		_name = XMLUtils.readStringPropertyXML(attMap, null, "name", true, "");
		_version = XMLUtils.readStringPropertyXML(attMap, null, "version", true, "");
		_pid = XMLUtils.readStringPropertyXML(attMap, null, "pid", true, "");
		_date = XMLUtils.readStringPropertyXML(attMap, null, "date", true, "");
		_author = XMLUtils.readStringPropertyXML(attMap, null, "author", true, "");
		_comment = XMLUtils.readStringPropertyXML(attMap, null, "comment", true, "");
	}

	/** Reads a "modification" element. */
	public void readModificationXML(Map attMap) {
		ModificationMadeByUser modif = new ModificationMadeByUser();
		// A missing date gives 0; a non-numeric one makes Long.parseLong throw
		// NumberFormatException, and the modification is not added.
		modif.setDate(Long.parseLong(XMLUtils.readStringPropertyXML(attMap, null, "date", false, "0")));
		modif.setUserName(XMLUtils.readStringPropertyXML(attMap, null, "user", true, ""));
		modif.setVersion(XMLUtils.readStringPropertyXML(attMap, null, "version", true, ""));
		modif.setDesc(XMLUtils.readStringPropertyXML(attMap, null, "desc", true, ""));
		// Modifications are appended in reading order, so calling this on a filled info adds to
		// the existing list.
		_modifs.add(modif);
	}
}
