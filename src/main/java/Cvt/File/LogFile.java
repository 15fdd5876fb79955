/*
 * Attached-file logical of the document: it keeps the source path and its last-modified date as
 * properties, plus a private temporary copy of the file. copySource makes the copy when a file is
 * attached or refreshed. When the document is read, the provider's data reader instead fills the
 * copy from the stored entry named by "uri". getFile prefers the copy and falls back to the
 * source, and getWrapper picks the export form by extension. The imported flag is set through
 * LazyDocumentEntity, and waitImport polls it until a deferred import ends.
 */
package Cvt.File;

import Cvt.File.Wrapper.WrapperFile;
import Cvt.File.Wrapper.WrapperImg;
import Cvt.File.Wrapper.WrapperTxt;
import Cvt.Import.DataReader;
import Cvt.Import.DocumentProvider;
import Cvt.Import.LazyDocumentData;
import Cvt.Import.LazyDocumentEntity;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A file attached to the document (data type 109). The document keeps a copy of the file, taken
 * from its source ("SrcPath", last modified at "SrcDate"); the copy is obsolete once the source
 * has changed. In a zipped document the copy is stored in the archive under "uri" and imported
 * when the document is read, or later when the load is lazy.
 */
public class LogFile extends Logical implements LazyDocumentEntity {

	public static final int DATA_TYPE = 109;

	/** element of an attached file in the document */
	public static final String XML_KEY = "file";

	public static final String PROP_SRC_PATH = "SrcPath";
	public static final String PROP_SRC_DATE = "SrcDate";

	/** extensions shown as images or as text when the document is exported */
	private static final String[] IMG_EXTS = { "png", "jpg", "jpeg", "gif", "bmp" };
	private static final String[] TXT_EXTS = { "txt", "csv", "log", "xml", "ini", "properties" };

	/** the copy kept by the document, null until taken */
	private File _file;

	/**
	 * Volatile so that waitImport, polling in one thread, sees the flag set by another.
	 */
	private volatile boolean _imported = true;

	private boolean _loaded = true;

	public LogFile() {
		// An empty path makes getSrcFile return null, and so isObsolete false, until a source is
		// set.
		setProperty(PROP_SRC_PATH, "");
		setProperty(PROP_SRC_DATE, new CvtLong(0L));
	}

	@Override
	public int getDataType() {
		return DATA_TYPE;
	}

	@Override
	public String getBaseName() {
		return "File";
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public LogFile clone() {
		LogFile clone = (LogFile) super.clone();
		// The clone refers to the same copy file; no new copy is taken.
		clone._file = _file;
		return clone;
	}

	/** @return the copy kept by the document, or the source file when there is no copy */
	public File getFile() {
		// A copy that has been deleted falls back to the source.
		if (_file != null && _file.exists())
			return _file;
		return getSrcFile();
	}

	/** @return the source file, null when none is set */
	public File getSrcFile() {
		String path = (String) getProperty(PROP_SRC_PATH);
		return (path == null || path.isEmpty()) ? null : new File(path);
	}

	/** @return true when the source file has changed since the copy was taken */
	public boolean isObsolete() {
		File src = getSrcFile();
		// Compared exactly with the date saved at copy time: saved 1000 with the source now at
		// 2000 gives true, and a source that no longer exists gives false.
		return src != null && src.exists() && src.lastModified() != getLongProperty(PROP_SRC_DATE).longValue();
	}

	/**
	 * Takes a new copy of the source file.
	 *
	 * @return the copy
	 */
	public static File copySource(File src) throws IOException {
		// The source name ends the temporary name, so the extension survives for getWrapper.
		File copy = TemporaryFileCreator.createTempFile("grif", "_" + src.getName());
		// The copy lives only as long as the program runs.
		copy.deleteOnExit();
		FileUtility.copyFile(src, copy);
		return copy;
	}

	/** @return the copy, null when none was taken */
	File getLocalFile() {
		return _file;
	}

	void setLocalFile(File file) {
		_file = file;
	}

	/** @return how the file is written in an exported document, null when it cannot be */
	public WrapperFile getWrapper() {
		File file = getFile();
		if (file == null)
			return null;
		String name = file.getName().toLowerCase();
		// A name without a dot makes lastIndexOf return -1, so the whole name is taken as the
		// extension; "Report.CSV" becomes "csv" and gets a WrapperTxt.
		String ext = name.substring(name.lastIndexOf('.') + 1);
		for (String img : IMG_EXTS)
			if (img.equals(ext))
				return new WrapperImg();
		for (String txt : TXT_EXTS)
			if (txt.equals(ext))
				return new WrapperTxt();
		return null;
	}

	/** Waits, at most the given seconds, for the deferred import of the copy. */
	public void waitImport(int seconds) {
		// Polls every 100 ms. It returns once the import is done, at the deadline, or at once when
		// interrupted, with the interrupt flag set again.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!_imported && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	@Override
	public boolean isLazy(DocumentProvider provider) {
		return provider.isLazyLoad();
	}

	@Override
	public boolean isImported() {
		return _imported;
	}

	@Override
	public void setImported(boolean imported) {
		_imported = imported;
	}

	@Override
	public void setLoaded(boolean loaded) {
		_loaded = loaded;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeStringPropertyXML(out, PROP_SRC_PATH, false);
		out.write(" srcdate=\"");
		out.write(String.valueOf(getProperty(PROP_SRC_DATE)));
		out.write("\"");
	}

	/**
	 * Reads the source; when the element names the stored copy ("uri"), the copy is handed to the
	 * data reader of the document provider, which imports it now or later.
	 */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		setProperty(PROP_SRC_PATH, XMLUtils.readStringPropertyXML(attMap, helper, PROP_SRC_PATH, false, ""));
		setProperty(PROP_SRC_DATE, new CvtLong(XMLUtils.readLongPropertyXML(attMap, helper, PROP_SRC_DATE, 0)));
		String uri = (String) attMap.get("uri");
		DocumentProvider provider = helper.getDocumentProvider();
		// Without a stored entry or a provider, only the source is read and the copy stays as it
		// was.
		if (uri == null || provider == null)
			return;
		DataReader reader = provider.getDataReader();
		try {
			// Only the last path segment names the temporary file: "files/plan.txt" gives a name
			// ending in "_plan.txt".
			String name = uri.substring(uri.lastIndexOf('/') + 1);
			_file = TemporaryFileCreator.createTempFile("grif", "_" + name);
			_file.deleteOnExit();
			// The copy starts as an empty temporary file; the reader fills it between startEntity
			// and endEntity.
			reader.startEntity(this);
			reader.readData(new LazyDocumentData(uri, _file));
			reader.endEntity(this);
		} catch (IOException e) {
			Loggeur.log(e);
			// A read failure stops the whole parse, as a SAX error located at this element.
			throw new SAXParseException("Attached file not read: " + uri, helper.getLocator(), e);
		}
	}
}
