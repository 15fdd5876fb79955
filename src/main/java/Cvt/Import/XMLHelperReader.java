/*
 * Holds the state that the objects of a document need while they read themselves from its XML and
 * that must outlive one parsing pass. The first constructor starts a fresh read with empty
 * collections. The second is given the handler of an earlier pass and shares the same document,
 * messages, provider and read objects, so what the create pass recorded is visible to the connect
 * pass. addReadLogical keeps the file-order list and the per-type ID index in step, and the lookup
 * methods answer later passes from them. Only the DTD versions are parsed anew for each handler.
 */
package Cvt.Import;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;
import Util.Xml.CvtXMLDefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;

/**
 * What the objects of a document see while they read themselves from its XML: the document, the
 * DTD versions of the file, the position in the file, the attribute readers and the logicals and
 * graphics already read from the same file. The create pass fills the read objects; the connect
 * pass, built from the create handler, shares them.
 */
public abstract class XMLHelperReader extends CvtXMLDefaultHandler {

	protected Document _doc;

	/**
	 * Set by the SAX parser through setDocumentLocator before parsing starts, and null until then.
	 */
	protected Locator _locator;

	/**
	 * Leading number of the version string as parseVersion reads it, so 0 when none was given.
	 */
	protected int _dtdVersion;

	protected int _baseDtdVersion;

	/** true when the file is imported into a document that already holds data */
	protected boolean _appendDoc = false;

	protected GRIFMessages _msgs;

	/** provider of the file, which receives the entities read */
	protected DocumentProvider _provider;

	/** logicals read from the file, in file order */
	protected List<Logical> _readLogicals;

	/** logicals read from the file, by data type then ID */
	protected Map<Integer, Map<Long, Logical>> _readLogicalsById;

	/** graphics read from the file, in file order */
	protected List<ToolGraph> _readGraphics;

	public XMLHelperReader(Document doc, String version, String baseVersion) {
		_doc = doc;
		_dtdVersion = parseVersion(version);
		_baseDtdVersion = parseVersion(baseVersion);
		_msgs = new GRIFMessages();
		// Fresh, empty collections: a handler built this way starts a read from scratch.
		_readLogicals = new ArrayList<Logical>();
		_readLogicalsById = new HashMap<Integer, Map<Long, Logical>>();
		_readGraphics = new ArrayList<ToolGraph>();
	}

	/** A reader of a later pass over the same file: it shares what the helper has read. */
	public XMLHelperReader(XMLHelperReader helper, String version, String baseVersion) {
		// The collections are shared by reference, so what either handler adds is seen by the
		// other.
		_doc = helper._doc;
		_dtdVersion = parseVersion(version);
		_baseDtdVersion = parseVersion(baseVersion);
		// The flag is copied once here, so a later setAppendDoc on one handler leaves the other as
		// it is. setMessages and setDocumentProvider likewise replace only the field of the
		// handler they are called on.
		_appendDoc = helper._appendDoc;
		_msgs = helper._msgs;
		_provider = helper._provider;
		_readLogicals = helper._readLogicals;
		_readLogicalsById = helper._readLogicalsById;
		_readGraphics = helper._readGraphics;
	}

	/** The leading number of the version ("14.26.0.0" gives 14); a missing version counts as 0. */
	private static int parseVersion(String version) {
		int value = 0;
		for (int i = 0; version != null && i < version.length() && Character.isDigit(version.charAt(i)); i++)
			value = value * 10 + (version.charAt(i) - '0');
		return value;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		// Keeps the locator so that getLocator can hand the current file position to the readers.
		super.setDocumentLocator(locator);
		_locator = locator;
	}

	@Override
	public Locator getLocator() {
		return _locator;
	}

	public Document getDoc() {
		return _doc;
	}

	/** @return the DTD version of the module that wrote the file */
	public int getDtdVersion() {
		return _dtdVersion;
	}

	/** @return the DTD version of the framework that wrote the file */
	public int getBaseDtdVersion() {
		return _baseDtdVersion;
	}

	/** @return true when the file is appended to a document */
	public boolean appendDoc() {
		return _appendDoc;
	}

	public void setAppendDoc(boolean appendDoc) {
		_appendDoc = appendDoc;
	}

	/** @return the messages (warnings, errors) of the reading */
	public GRIFMessages getMessages() {
		return _msgs;
	}

	public void setMessages(GRIFMessages msgs) {
		_msgs = msgs;
	}

	/** @return the provider of the file, null when the handler reads without one */
	public DocumentProvider getDocumentProvider() {
		return _provider;
	}

	public void setDocumentProvider(DocumentProvider provider) {
		_provider = provider;
	}

	/** Records a logical read from the file. */
	protected void addReadLogical(Logical log) {
		_readLogicals.add(log);
		// A logical without an ID goes only into the file-order list, never into the index, so
		// getReadLogical cannot find it.
		Object id = log.getProperty("ID");
		if (id != null) {
			Map<Long, Logical> byId = _readLogicalsById.get(log.getDataType());
			if (byId == null) {
				byId = new HashMap<Long, Logical>();
				_readLogicalsById.put(log.getDataType(), byId);
			}
			// A second logical with the same type and ID replaces the first in the index, while
			// both stay in the list.
			byId.put(log.getLongProperty("ID"), log);
		}
	}

	/** @return the logicals read from the file, in file order (null for a skipped element) */
	public List<Logical> getReadLogicals() {
		return _readLogicals;
	}

	/** @return the graphics read from the file, in file order (null for a skipped element) */
	public List<ToolGraph> getReadGraphics() {
		return _readGraphics;
	}

	/** @return the logical of that type and ID read from the file, or null */
	public Logical getReadLogical(int dataType, long id) {
		Map<Long, Logical> byId = _readLogicalsById.get(dataType);
		// Null when no logical of that type has been recorded, or none with that ID.
		return (byId == null) ? null : byId.get(id);
	}

	/** @return the index-th graphic read from the file, or null */
	public ToolGraph getReadGraphic(int index) {
		// Any index out of range, negative included, gives null instead of an exception.
		return (index >= 0 && index < _readGraphics.size()) ? _readGraphics.get(index) : null;
	}
}
