/*
 * Works by position: it counts the elements under the logicals section and under pages or graphics
 * the same way the create pass filled _readLogicals and _readGraphics, so each index finds the
 * object made from the same element. Skipped elements left null there, so their positions still
 * count and they are passed over.
 */
package Cvt.Import;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Second pass over a document file, once every object exists: each logical reads the references
 * it holds to other objects (links, format logicals), each graphic is paired with its logical
 * (attributes dt and id) and connected. Modules subclass it; the elements come in the same order
 * as in the create pass, whose objects this handler shares.
 */
public class XMLDocConnectHandler extends XMLDocumentHandler {

	public static final String GRAPHIC_DATA_TYPE = "dt";
	public static final String GRAPHIC_ID = "id";

	/**
	 * Start at -1: the first counted element raises them to 0.
	 */
	private int _logicalIdx = -1;

	private int _graphicIdx = -1;

	public XMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException {
		Place parent = getPlace();
		if (parent == Place.LOGICALS)
			_logicalIdx++;
		else if (parent == Place.PAGE || parent == Place.GRAPHIC)
			_graphicIdx++;
		// Counting before super dispatches lets startLogical and startGraphic see the index of
		// their own element.
		super.startEntity(name, attribMap);
	}

	/** @return the logical created from the element being read, null if it was skipped */
	protected Logical getCurrentLogical() {
		return _readLogicals.get(_logicalIdx);
	}

	/** @return the graphic created from the element being read, null if it was skipped */
	protected ToolGraph getCurrentGraphic() {
		return _readGraphics.get(_graphicIdx);
	}

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		readLogical(attribMap);
	}

	/** Lets the logical of the element read its references. */
	protected void readLogical(Map attribMap) throws SAXException {
		Logical log = getCurrentLogical();
		if (log != null)
			log.readConnectXML(attribMap, this);
	}

	@Override
	protected void startGraphic(String type, Map attribMap) throws SAXException {
		readGraphic(attribMap);
	}

	/** Pairs the graphic of the element with its logical, then lets it connect. */
	protected void readGraphic(Map attribMap) throws SAXException {
		ToolGraph tg = getCurrentGraphic();
		if (tg == null)
			return;
		// Both attributes are needed to pair; without them, or when no read logical has that type
		// and ID, the graphic is only connected.
		if (attribMap.get(GRAPHIC_DATA_TYPE) != null && attribMap.get(GRAPHIC_ID) != null) {
			Logical log = getReadLogical(getIntAttribut(attribMap, GRAPHIC_DATA_TYPE), getLongAttribut(attribMap, GRAPHIC_ID));
			if (log != null)
				_doc.getMediator().addLogical(tg, log);
		}
		tg.readConnectXML(attribMap, this);
	}
}
