/*
 * Replays the creation pass's logicals by position. Each logical element, and each element
 * directly inside a delegate element, advances _idx, and getCurrentLogical returns _readLogicals
 * at that position, so both passes must meet the logicals in the same order. The delegate element
 * itself is not a logical and does not advance the index.
 */
package Bool.Import;

import Bool.Doc.BoolMultiManager;

import Cvt.Import.XMLDocumentHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Connection pass of the reading of a multi-model boolean document: the logicals read (those of
 * the delegate elements of each kind of model included, in the order of the file) join those
 * they refer to.
 */
public class MultiBoolXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	/** Index of the logical read among those of the creation pass. */
	private int _idx = -1;
	private boolean _inDelegate = false;
	private int _depth;

	public MultiBoolXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion) {
		// The creation handler must also be an XMLHelperReader, or the cast throws
		// ClassCastException.
		super((XMLHelperReader) create, version, baseVersion);
	}

	@Override
	protected Logical getCurrentLogical() {
		return _readLogicals.get(_idx);
	}

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		if (realName.equals(BoolMultiManager.SUB_MANAGER_XML_ENTITY)) {
			_inDelegate = true;
			_depth = 0;
			return;
		}
		_idx++;
		readLogical(attribMap);
	}

	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException {
		if (realName.equals(BoolMultiManager.SUB_MANAGER_XML_ENTITY))
			_inDelegate = false;
		else
			super.endLogical(realName, attribMap);
	}

	@Override
	protected void startProperty(String name, Map attribMap) throws SAXException {
		// Depth 0 inside a delegate marks a logical. <X> advances the index and goes to depth 1, a
		// property inside it goes to the parent handler at depth 2, and that property's end brings
		// the depth back to 1.
		if (_inDelegate && _depth++ == 0) {
			_idx++;
			readLogical(attribMap);
		} else
			super.startProperty(name, attribMap);
	}

	@Override
	protected void endProperty(String name, Map attribMap) throws SAXException {
		// A return to depth 0 ends a delegate's logical, which the parent handler never sees as a
		// property.
		if (_inDelegate && --_depth == 0)
			return;
		super.endProperty(name, attribMap);
	}
}
