/*
 * Builds a document's objects in the first pass over its file. A stack of the elements being read
 * lets properties find the logical or property holding them and glued graphics their graphic, with
 * the handler itself pushed for a skipped element so every end pops what its start pushed. Each
 * logical goes to the data manager only at its end, after its properties, and is first made unique
 * when the file is appended. Every logical and graphic element leaves an entry in _readLogicals or
 * _readGraphics, null when skipped, which the connect pass relies on.
 */
package Cvt.Import;

import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import Util.Bean.CloneableLogProperties;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * First pass over a document file: creates the logicals (added to the data manager), their
 * properties, the pages and the graphics. Modules subclass it to create their own logicals and
 * graphics from their element names. Links between objects are made by the connect pass.
 */
public class XMLDocCreateHandler extends XMLDocumentHandler {

	/** class and name (the property key) attributes of a property element */
	public static final String PROP_CLASS = "class";
	/**
	 * Its value is the key under which endProperty stores the property in its parent.
	 */
	public static final String PROP_NAME = "name";
	/** element of a curve style, and its type */
	public static final String COURBE_STYLE = "courbe-style";
	public static final String COURBE_STYLE_TYPE = "type";

	/** true while the first page of the file is to be read into the current page */
	protected boolean _firstPage = true;

	/** page being read */
	protected Page _page;

	/** pages added to the document */
	protected final List<Page> _newPages = new ArrayList<Page>();

	/** objects being read (logical, property, graphic), innermost first; null when skipped */
	private final Deque<Object> _objects = new ArrayDeque<Object>();

	public XMLDocCreateHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}

	public XMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	/**
	 * @param firstPage false to add the first page of the file as a new page instead of reading
	 *            it into the current page of the document
	 */
	public void setFirstPage(boolean firstPage) {
		_firstPage = firstPage;
	}

	/** The information and the options of an imported file are not taken. */
	@Override
	protected void startInfo(Map attribMap) throws SAXException {
		if (!_appendDoc)
			_doc.getGenInfo().readExternalXML(attribMap);
	}

	@Override
	protected void startModification(Map attribMap) throws SAXException {
		if (!_appendDoc)
			_doc.getGenInfo().readModificationXML(attribMap);
	}

	@Override
	protected void startOption(Map attribMap) throws SAXException {
		if (!_appendDoc)
			_doc.getDocOptions().readExternalXML(attribMap);
	}

	/** The result bank of the file replaces the document's; an imported file's is not taken. */
	@Override
	protected void startBank(String name, Map attribMap) throws SAXException {
		// A document without a result bank ignores the bank elements.
		if (!_appendDoc && _doc.getResultBank() != null)
			_doc.getResultBank().startEntityXML(name, attribMap, this);
	}

	@Override
	protected void endBank(String name, Map attribMap) throws SAXException {
		if (!_appendDoc && _doc.getResultBank() != null)
			_doc.getResultBank().endEntityXML(name, attribMap, this);
	}

	@Override
	protected void startLogicalsManager(Map attribMap) throws SAXException {
		// The manager reads its attributes whether or not the file is appended.
		_doc.getLogicalManager().readExternalXML(attribMap, this);
	}

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		Logical log = createLogical(realName, attribMap);
		if (log != null) {
			// read first: setDoc keeps the creation index read
			log.readExternalXML(attribMap, this);
			log.setDoc(_doc);
			addReadLogical(log);
		} else {
			Loggeur.log(Loggeur.WARNING, "Unknown logical element skipped: " + realName);
			// The null keeps the positions of _readLogicals in step with the logical elements
			// counted by the connect pass.
			_readLogicals.add(null);
		}
		// The handler itself marks a skipped logical, so the pop in endLogical stays balanced and
		// the instanceof test drops it.
		_objects.push(log == null ? (Object) this : log);
	}

	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException {
		Object log = _objects.pop();
		if (log instanceof Logical) {
			// Added at the end, so its properties are already set; when appending, clashes are
			// settled first.
			if (_appendDoc)
				makeUnique((Logical) log);
			_doc.getLogicalManager().addLogical((Logical) log);
		}
	}

	/**
	 * A logical appended to a document gets a new creation index, and a new ID and name when the
	 * document already holds them (or the reading fails when the provider does not rename).
	 */
	protected void makeUnique(Logical log) throws SAXParseException {
		DataManager mng = _doc.getLogicalManager();
		int type = log.getDataType();
		log.setProperty("$Create", new CvtLong(mng.nextIdx()));
		// Without a provider the handler renames.
		boolean rename = (_provider == null) || _provider.isAutoRename();
		Object id = log.getProperty("ID");
		if (id != null && mng.findById(type, log.getLongProperty("ID").longValue()) != null) {
			if (!rename)
				throw new SAXParseException("ID already used: " + id, _locator);
			// The new ID follows the type's last ID space: a last space of 41 gives 42.
			log.setProperty("ID", new CvtLong(mng.getLastIDSpace(type) + 1));
		}
		Object name = log.getProperty("Name");
		if (name instanceof String && mng.findByName(type, (String) name) != null) {
			if (!rename)
				throw new SAXParseException("Name already used: " + name, _locator);
			log.setProperty("Name", mng.getNewName((String) name, type));
		}
	}

	/** @return the pages the reading added to the document */
	public List<Page> getNewPages() {
		return _newPages;
	}

	@Override
	protected void startProperty(String name, Map attribMap) throws SAXException {
		Object parent = _objects.peek();
		Object value = null;
		// Only an element directly inside a LogPropParent is built; one inside a plain value or a
		// skipped element is not.
		if (parent instanceof LogPropParent)
			value = createProperty(name, attribMap);
		// The handler itself marks a property not built, which endProperty then skips.
		_objects.push(value == null ? this : value);
	}

	@Override
	protected void endProperty(String name, Map attribMap) throws SAXException {
		Object value = _objects.pop();
		Object parent = _objects.peek();
		// Set at the end, so the element's inner elements have been read first; the key is the
		// name attribute.
		if (value != this && parent instanceof LogPropParent)
			((LogPropParent) parent).setProperty((String) attribMap.get(PROP_NAME), value);
	}

	/**
	 * Builds the value of a property element: a curve style, attribute values, a
	 * CloneableLogProperty of the class
	 * attribute that reads its attributes, or a simple value (text, enum, color, number) from its
	 * value attribute.
	 *
	 * @return the value, or null when the element is not a property
	 */
	protected Object createProperty(String name, Map attribMap) throws SAXException {
		if (name.equals(COURBE_STYLE)) {
			CourbesStyle style = createCourbeStyle((String) attribMap.get(COURBE_STYLE_TYPE));
			// An unknown type gives null, so the element is skipped like one that is not a
			// property.
			if (style != null)
				style.readExternalXML(attribMap, this);
			return style;
		}
		if (name.equals(AssocValues.ID_XML)) {
			AssocValues values = new AssocValues();
			values.readExternalXML(attribMap, this);
			return values;
		}
		String className = (String) attribMap.get(PROP_CLASS);
		if (className == null)
			return null;
		Class<?> cls = findClass(className);
		// Other classes are simple values, read from the attributes by CloneableLogProperties.
		if (!CloneableLogProperty.class.isAssignableFrom(cls))
			return CloneableLogProperties.readProperty(attribMap, this);
		try {
			// The class needs a no-argument constructor it can reach; failing to build it fails
			// the parse at the current location.
			CloneableLogProperty prop = (CloneableLogProperty) cls.getDeclaredConstructor().newInstance();
			// The value read is returned, not necessarily the instance built.
			return prop.readLogPropertyXML(attribMap, this);
		} catch (ReflectiveOperationException e) {
			throw new SAXParseException("Bad property class " + className, _locator, e);
		}
	}

	/** Finds a class by its binary or canonical name (a nested class has a dot before its name). */
	private Class<?> findClass(String className) throws SAXParseException {
		String name = className;
		while (true) {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				// Each failure turns the last remaining dot into $, so "a.b.Outer.Inner" is tried
				// next as "a.b.Outer$Inner", then "a.b$Outer$Inner", until no dot is left.
				int dot = name.lastIndexOf('.');
				if (dot < 0)
					throw new SAXParseException("Unknown property class " + className, _locator, e);
				name = name.substring(0, dot) + '$' + name.substring(dot + 1);
			}
		}
	}

	@Override
	protected void startPage(Map attribMap) throws SAXException {
		// The first page of a file opened as a document is read into the page the document already
		// has; an appended file, or any later page, becomes a new page added to the document and
		// to _newPages.
		if (_firstPage && !_appendDoc && _doc.getCurrentPage() != null) {
			_page = _doc.getCurrentPage();
			_page.readExternalXML(attribMap, this);
		} else {
			_page = new Page(_doc);
			_page.readExternalXML(attribMap, this);
			_doc.getGraphicManager().addPage(_page);
			_newPages.add(_page);
		}
		// From now on every page read is a new one.
		_firstPage = false;
	}

	@Override
	protected void startGraphic(String type, Map attribMap) throws SAXException {
		ToolGraph tg = createGraphic(type, attribMap);
		if (tg == null) {
			Loggeur.log(Loggeur.WARNING, "Unknown graphic element skipped: " + type);
		} else {
			// Document and page are set before the attributes are read.
			tg.setParentDoc(_doc);
			tg.setParentPage(_page);
			tg.readExternalXML(attribMap, this);
			// a node gets its centre now: the links of pages not shown yet are joined to it
			if (tg instanceof ToolNode)
				tg.updateRessources(null);
			_page.add(tg);
			// a graphic inside another one (a glued graphic) is handed to it
			Object parent = _objects.peek();
			if (parent instanceof ToolGraph)
				((ToolGraph) parent).addGluedXML(tg);
		}
		// Added even when null, so positions match the connect pass's count of graphic elements.
		_readGraphics.add(tg);
		// The handler marks a skipped graphic, so graphics inside it are still added to the page
		// but glued to nothing, and endGraphic pops it.
		_objects.push(tg == null ? (Object) this : tg);
	}

	@Override
	protected void endGraphic(String type, Map attribMap) throws SAXException {
		_objects.pop();
	}

	/**
	 * @return a new logical for its element name, or null when unknown
	 */
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		Logical log = Logical.createLogical(realName);
		// An element name Logical.createLogical does not know may still be a LogFile.
		if (log == null && LogFile.XML_KEY.equals(realName))
			log = new LogFile();
		return log;
	}

	/**
	 * @return a new graphic for its element name, or null when unknown
	 */
	protected ToolGraph createGraphic(String type, Map attribMap) {
		return ToolGraph.createGraphic(type, _doc);
	}

	/**
	 * @return a new curve style of that type, or null when unknown
	 */
	protected CourbesStyle createCourbeStyle(String type) {
		return CourbesStyle.createStyle(type);
	}
}
