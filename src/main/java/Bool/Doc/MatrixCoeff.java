/*
 * Holds one matrix coefficient (an ID, a name, a description and a CoeffType) and writes and reads
 * it as a self-closing logprop element. A coefficient read back gets no parent from the XML. It
 * gets one when it is stored through LogMatrixModel.setProperty, which calls setParent.
 */
package Bool.Doc;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A coefficient of a risk matrix: its risk key (the quantity the consequences are rated on) or a
 * coefficient applied to the frequencies.
 */
public class MatrixCoeff implements CloneableLogProperty {

	public enum CoeffType {
		RISK_KEY, FREQUENCE
	}

	private LogMatrixModel _parent;
	private long _id;
	private String _name = "";
	private String _desc = "";
	private CoeffType _type = CoeffType.RISK_KEY;

	public MatrixCoeff() {
	}

	public MatrixCoeff(LogMatrixModel parent, long id, String name, String desc, CoeffType type) {
		_parent = parent;
		_id = id;
		_name = name;
		_desc = desc;
		_type = type;
	}

	public LogMatrixModel getParent() {
		return _parent;
	}

	void setParent(LogMatrixModel parent) {
		_parent = parent;
	}

	public long getID() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getDesc() {
		return _desc;
	}

	public CoeffType getType() {
		return _type;
	}

	@Override
	public MatrixCoeff clone() {
		// The copy shares the parent reference; it holds the same matrix, not a new one.
		return new MatrixCoeff(_parent, _id, _name, _desc, _type);
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		// Name and description pass through XMLEscape; the type is written by its constant name,
		// so readLogPropertyXML can restore it with valueOf.
		out.write("<logprop class=\"" + getClass().getName() + "\" name=\"" + propName + "\" coeffid=\"" + _id + "\" coeffname=\""
			+ XMLEscape.toXML(_name, true) + "\" desc=\"" + XMLEscape.toXML(_desc, true) + "\" type=\"" + _type.name() + "\"/>\n");
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		_id = helper.getLongAttribut(atts, "coeffid").longValue();
		_name = helper.getAttribut(atts, "coeffname");
		_desc = helper.getAttribut(atts, "desc");
		// valueOf throws IllegalArgumentException on a type name that is not a CoeffType constant.
		_type = CoeffType.valueOf(helper.getAttribut(atts, "type"));
		// Fills and returns this same instance rather than a new one.
		return this;
	}

	@Override
	public boolean isComplexProperty() {
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		// Description and parent take no part in equality; hashCode uses the name alone, which
		// equal coefficients always share.
		return obj instanceof MatrixCoeff && ((MatrixCoeff) obj)._id == _id && ((MatrixCoeff) obj)._name.equals(_name)
			&& ((MatrixCoeff) obj)._type == _type;
	}

	@Override
	public int hashCode() {
		return _name.hashCode();
	}

	@Override
	public String toString() {
		return _name;
	}
}
