/*
 * Turns the flat stream of SAX start and end events into calls on the parts of a document by
 * keeping a stack of places. Each start looks at the place of its parent, picks the place of the
 * new element, calls the matching start hook and pushes that place. Each end pops the place and
 * calls the matching end hook. The stack is the only state, so start and end events must come
 * strictly paired and nested, as a well-formed file gives them. Subclasses fill in the hooks, and
 * only startLogical and startGraphic must be written.
 */
package Cvt.Import;

import Cvt.Document;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * SAX handler of a document file. It follows where each element stands - the root, the logicals
 * manager and its logicals with their nested properties, the graphics manager, its pages and
 * their graphics, the result bank - and hands each element to the matching start and end method. The create pass
 * (XMLDocCreateHandler) builds the objects, the connect pass (XMLDocConnectHandler) links them;
 * modules subclass both.
 */
public abstract class XMLDocumentHandler extends XMLHelperReader {

	/** Where an element stands in the document. */
	protected enum Place {
		/**
		 * OTHER marks an element the handler ignores. Since every child of OTHER falls to the
		 * default case and is OTHER again, a whole unknown subtree is skipped without any hook
		 * being called.
		 */
		ROOT, DOC, INFO, OPTIONS, LOGICALS, LOGICAL, PROPERTY, GRAPHICS, PAGE, GRAPHIC, BANK, OTHER
	}

	public static final String LOGICALS_MANAGER = "logicals-manager";
	public static final String GRAPHICS_MANAGER = "graphics-manager";
	public static final String PAGE = "page";
	public static final String DTD = "dtd";
	public static final String INFO = "info";
	public static final String MODIFICATION = "modification";
	public static final String OPTIONS = "options";
	public static final String OPTION = "Option";
	public static final String RESULT_BANK = "result-bank";

	/**
	 * Stack of the places of the open elements, with the innermost on top. It is empty before the
	 * root element starts and again after the root closes.
	 */
	private final Deque<Place> _places = new ArrayDeque<Place>();

	public XMLDocumentHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}

	public XMLDocumentHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException {
		// An empty stack means the element is the root, whatever its name, and it always becomes
		// DOC.
		Place parent = _places.isEmpty() ? Place.ROOT : _places.peek();
		Place place;
		switch (parent) {
		case ROOT:
			place = Place.DOC;
			break;
		// Children of the root are told apart by name. Options gets no hook of its own, only its
		// Option children do, and any unknown child becomes OTHER.
		case DOC:
			if (name.equals(LOGICALS_MANAGER)) {
				place = Place.LOGICALS;
				startLogicalsManager(attribMap);
			} else if (name.equals(GRAPHICS_MANAGER)) {
				place = Place.GRAPHICS;
				startGraphicsManager(attribMap);
			} else if (name.equals(INFO)) {
				place = Place.INFO;
				startInfo(attribMap);
			} else if (name.equals(OPTIONS))
				place = Place.OPTIONS;
			else if (name.equals(RESULT_BANK)) {
				place = Place.BANK;
				startBank(name, attribMap);
			} else
				place = Place.OTHER;
			break;
		// Children of info and options become OTHER even when their name matches, so anything
		// nested below a modification or an Option is ignored.
		case INFO:
			place = Place.OTHER;
			if (name.equals(MODIFICATION))
				startModification(attribMap);
			break;
		case OPTIONS:
			place = Place.OTHER;
			if (name.equals(OPTION))
				startOption(attribMap);
			break;
		case LOGICALS:
			place = Place.LOGICAL;
			startLogical(name, attribMap);
			break;
		// A property may hold properties, so an element under a LOGICAL or a PROPERTY is always a
		// PROPERTY, at any depth. For example, logical, then prop, then subprop gives LOGICAL,
		// PROPERTY, PROPERTY.
		case LOGICAL:
		case PROPERTY:
			place = Place.PROPERTY;
			startProperty(name, attribMap);
			break;
		case GRAPHICS:
			if (name.equals(PAGE)) {
				place = Place.PAGE;
				startPage(attribMap);
			} else
				place = Place.OTHER;
			break;
		// Likewise a graphic may hold graphics at any depth below a page, while directly under the
		// graphics manager only page elements count.
		case PAGE:
		case GRAPHIC:
			place = Place.GRAPHIC;
			startGraphic(name, attribMap);
			break;
		// Every element inside the result bank, at any depth, is handed to startBank with its own
		// name and stays BANK.
		case BANK:
			place = Place.BANK;
			startBank(name, attribMap);
			break;
		default:
			place = Place.OTHER;
		}
		// The place is pushed even for OTHER so that the matching endEntity pops the entry that
		// belongs to it.
		_places.push(place);
	}

	@Override
	protected void endEntity(String name, Map attribMap) throws SAXException {
		// The popped place is the one pushed by the matching start, so the end hook follows the
		// same choice. DOC, INFO, OPTIONS, LOGICALS, GRAPHICS and OTHER have no end hook. An end
		// without its start would make pop throw on an empty stack.
		switch (_places.pop()) {
		case LOGICAL:
			endLogical(name, attribMap);
			break;
		case PROPERTY:
			endProperty(name, attribMap);
			break;
		case PAGE:
			endPage(attribMap);
			break;
		case GRAPHIC:
			endGraphic(name, attribMap);
			break;
		case BANK:
			endBank(name, attribMap);
			break;
		default:
		}
	}

	/** @return where the element being read stands */
	protected Place getPlace() {
		// The hooks run before the push and after the pop, so from inside a start or end hook this
		// gives the place of the parent. It is null outside the root element.
		return _places.peek();
	}

	/** The information of the document (name, author...). */
	protected void startInfo(Map attribMap) throws SAXException {
	}

	/** One modification recorded in the information of the document. */
	protected void startModification(Map attribMap) throws SAXException {
	}

	/** One option of the document. */
	protected void startOption(Map attribMap) throws SAXException {
	}

	protected void startLogicalsManager(Map attribMap) throws SAXException {
	}

	protected void startGraphicsManager(Map attribMap) throws SAXException {
	}

	/** An element of the logicals manager: one logical. */
	protected abstract void startLogical(String realName, Map attribMap) throws SAXException;

	protected void endLogical(String realName, Map attribMap) throws SAXException {
	}

	/** An element nested in a logical: one of its properties. */
	protected void startProperty(String name, Map attribMap) throws SAXException {
	}

	protected void endProperty(String name, Map attribMap) throws SAXException {
	}

	protected void startPage(Map attribMap) throws SAXException {
	}

	protected void endPage(Map attribMap) throws SAXException {
	}

	/** An element of a page (or of a graphic holding graphics): one graphic. */
	protected abstract void startGraphic(String type, Map attribMap) throws SAXException;

	protected void endGraphic(String type, Map attribMap) throws SAXException {
	}

	/** The result bank saved with the document, or one element inside it. */
	protected void startBank(String name, Map attribMap) throws SAXException {
	}

	protected void endBank(String name, Map attribMap) throws SAXException {
	}
}
