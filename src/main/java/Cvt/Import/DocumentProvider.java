/*
 * Chooses the reader of a document file by its first bytes and runs the two reading passes,
 * stopping after part 0 when it fails. It holds the state the passes and their handlers share: the
 * target document, the create handler and header read in part 0 for part 1, the options that
 * govern appending, and the objects that read or defer the data of entities.
 * DocumentEntityImporter later runs the DataImporter over the entities recorded in the
 * DataProvider.
 */
package Cvt.Import;

import Cvt.Document;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a document from a file, in parts: part 0 creates the objects, part 1 connects them. The
 * data of the entities (attached files) go through the DataReader while reading, or are recorded
 * in the DataProvider and imported later by the DataImporter when the load is lazy.
 */
public abstract class DocumentProvider {

	private Document _document;

	private DataProvider _dataProvider;

	private DataReader _dataReader;

	private DataImporter _dataImporter;

	private boolean _lazyLoad = false;

	private boolean _appendDoc = false;

	/**
	 * Renaming is the default; when false, a clash makes the create handler fail the reading.
	 */
	private boolean _autoRename = true;

	/** handler of part 0, from which part 1 is built */
	private XMLDocumentHandler _createHandler;

	/** doctype and versions read from the file: doctype, version, base version */
	private String[] _header;

	/**
	 * @return the provider of the file: a zipped document or an XML one, told by the content
	 */
	public static DocumentProvider create(File file) {
		return isZip(file) ? new DocumentProviderZip(file) : new DocumentProviderXML(file);
	}

	private static boolean isZip(File file) {
		try (InputStream in = new FileInputStream(file)) {
			// The zip local file header signature; a missing, unreadable or too short file gives
			// false and is read as XML.
			return in.read() == 'P' && in.read() == 'K' && in.read() == 3 && in.read() == 4;
		} catch (IOException e) {
			return false;
		}
	}

	/** @return the name of the document shown to the user */
	public abstract String getDocumentName();

	public abstract File getFile();

	/**
	 * Reads one part of the document.
	 *
	 * @return false on error, reported in msgs
	 */
	public abstract boolean readPart(Document document, int fileTypeFlag, int part, GRIFMessages msgs);

	/** Reads the whole document: part 0, then part 1. */
	public boolean read(Document document, int fileTypeFlag, GRIFMessages msgs) {
		// && keeps part 1 from running after a failed part 0, whose create handler and header it
		// needs.
		return readPart(document, fileTypeFlag, 0, msgs) && readPart(document, fileTypeFlag, 1, msgs);
	}

	public Document getDocument() {
		return _document;
	}

	public void setDocument(Document document) {
		_document = document;
	}

	public DataProvider getDataProvider() {
		return _dataProvider;
	}

	public void setDataProvider(DataProvider dataProvider) {
		_dataProvider = dataProvider;
	}

	public DataReader getDataReader() {
		return _dataReader;
	}

	public void setDataReader(DataReader dataReader) {
		_dataReader = dataReader;
	}

	public DataImporter getDataImporter() {
		return _dataImporter;
	}

	public void setDataImporter(DataImporter dataImporter) {
		_dataImporter = dataImporter;
	}

	public boolean isLazyLoad() {
		return _lazyLoad;
	}

	public void setLazyLoad(boolean lazyLoad) {
		_lazyLoad = lazyLoad;
	}

	/** @return true when the file is imported into a document holding data */
	public boolean isAppendDoc() {
		return _appendDoc;
	}

	public void setAppendDoc(boolean appendDoc) {
		_appendDoc = appendDoc;
	}

	/** @return true when logicals appended with a used name or ID are renamed, else refused */
	public boolean isAutoRename() {
		return _autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		_autoRename = autoRename;
	}

	public XMLDocumentHandler getCreateHandler() {
		return _createHandler;
	}

	/**
	 * Set by DocumentProviderXML in part 0 for use by its connect handler in part 1.
	 */
	protected void setCreateHandler(XMLDocumentHandler handler) {
		_createHandler = handler;
	}

	protected String[] getHeader() {
		return _header;
	}

	protected void setHeader(String[] header) {
		_header = header;
	}

	/**
	 * Imports the data of the entities whose import was deferred, then reports the failures in the
	 * log.
	 */
	public class DocumentEntityImporter implements Runnable {

		private final Document _doc;

		public DocumentEntityImporter(Document doc) {
			_doc = doc;
		}

		@Override
		public void run() {
			GRIFMessages msgs = new GRIFMessages();
			DataImporter importer = getDataImporter();
			try {
				// If init fails no entity is imported; close is called in every case.
				importer.init();
				for (LazyDocumentEntity entity : getDataProvider().getEntities())
					importer.importEntity(entity, msgs);
			} catch (IOException e) {
				msgs.addException(e);
			} finally {
				importer.close();
			}
			// Failures are only written to the log, as a warning.
			if (!msgs.isEmpty())
				Loggeur.log(Loggeur.WARNING, "Import of the data of " + _doc.getFileName() + ": " + msgs);
		}
	}
}
