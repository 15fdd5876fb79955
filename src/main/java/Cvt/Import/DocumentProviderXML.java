/*
 * Reads a plain XML document in two passes over the same file, first peeking at its first two
 * elements for the doctype and versions that pick the document's create and connect handlers. The
 * header and create handler from part 0 are stored on the owner, so part 1 must follow part 0 on
 * providers sharing that owner.
 */
package Cvt.Import;

import Cvt.Document;

import Util.Logging.GRIFMessages;
import Util.Xml.CvtXMLDefaultHandler;

import java.io.File;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Reads a document from its XML file. Part 0 reads the doctype and the DTD versions (the root
 * element and its dtd element), then parses the file with the create handler of the document;
 * part 1 parses it again with the connect handler. A provider working for another one (the zip)
 * keeps its state, entity readers and handlers in that one.
 */
public class DocumentProviderXML extends DocumentProvider {

	private final File _file;

	/** provider holding the state of the reading: this one or the one it works for */
	private final DocumentProvider _owner;

	public DocumentProviderXML(File file) {
		_file = file;
		// Working alone, it owns its state and gets its own provider of entities and a reader that
		// imports them at once; the constructor with an owner sets neither.
		_owner = this;
		setDataProvider(new DataProvider());
		setDataReader(new DataReaderXML());
	}

	public DocumentProviderXML(File file, DocumentProvider owner) {
		_file = file;
		_owner = owner;
	}

	@Override
	public String getDocumentName() {
		return _owner == this ? _file.getName() : _owner.getDocumentName();
	}

	@Override
	public File getFile() {
		return _file;
	}

	@Override
	public boolean readPart(Document document, int fileTypeFlag, int part, GRIFMessages msgs) {
		// Set on this provider even when another one owns the state.
		setDocument(document);
		try {
			if (part == 0) {
				String[] header = readHeader(_file);
				_owner.setHeader(header);
				// The arguments go as version, base version, doctype; a null handler means the
				// document does not know the doctype.
				XMLDocumentHandler create = document.createXMLDocCreateHandler(header[1], header[2], header[0], fileTypeFlag);
				if (create == null) {
					msgs.addError("Unknown document type: " + header[0]);
					return false;
				}
				create.setAppendDoc(_owner.isAppendDoc());
				create.setMessages(msgs);
				create.setDocumentProvider(_owner);
				_owner.setCreateHandler(create);
				create.process(_file, false);
			} else {
				String[] header = _owner.getHeader();
				XMLDocumentHandler connect = document.createXMLDocConnectHandler(_owner.getCreateHandler(), header[1], header[2], header[0], fileTypeFlag);
				// No connect handler means nothing needs connecting, which counts as success.
				if (connect == null)
					return true;
				connect.setMessages(msgs);
				connect.setDocumentProvider(_owner);
				connect.process(_file, false);
			}
		} catch (Exception e) {
			msgs.addException(e);
			return false;
		}
		// Errors the handlers recorded without throwing also fail the part.
		return !msgs.containsErrors();
	}

	/**
	 * @return the doctype (the root element) and the versions and base version of its dtd
	 *         element; "0" when absent
	 */
	protected static String[] readHeader(File file) throws Exception {
		final String[] header = { null, "0", "0" };
		CvtXMLDefaultHandler reader = new CvtXMLDefaultHandler() {
			@Override
			protected void startEntity(String name, Map attribMap) throws SAXException {
				// The first element is the root, whose name is the doctype.
				if (header[0] == null) {
					header[0] = name;
					return;
				}
				if (name.equals(XMLDocumentHandler.DTD)) {
					if (attribMap.get("version") != null)
						header[1] = attribMap.get("version").toString();
					if (attribMap.get("base") != null)
						header[2] = attribMap.get("base").toString();
				}
				// Parsing stops at the second element whatever it is: <doc><dtd version="3"/>
				// gives {"doc", "3", "0"}, while a second element that is not dtd leaves both
				// versions at "0".
				throw new BreakParsingSAXException();
			}

			@Override
			protected void endEntity(String name, Map attribMap) throws SAXException {
			}
		};
		try {
			reader.process(file, false);
		} catch (BreakParsingSAXException e) {
			// header read
		}
		return header;
	}

	/**
	 * Entities of a plain XML document have no stored data: they are imported as soon as read.
	 */
	private class DataReaderXML implements DataReader {

		@Override
		public void startEntity(LazyDocumentEntity entity) {
			entity.setImported(false);
			getDataProvider().addEntity(entity);
		}

		@Override
		public void readData(LazyDocumentData data) {
		}

		@Override
		public void endEntity(LazyDocumentEntity entity) {
			entity.setLoaded(true);
			entity.setImported(true);
		}
	}
}
