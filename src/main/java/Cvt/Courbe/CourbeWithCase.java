/*
 * Builds a curve from a result inside a case analysis held in the document's result bank. The case
 * and the path are kept both as live objects and as saved text (_caName, _pathText). After an XML
 * read only the text is set, and getCA and getResultPath resolve it lazily on first use, which
 * needs _doc to be set first. getPoints walks the result and picks x and y at _xidx and _yidx.
 * writePath and readPath convert a path to and from '|'-separated tagged segments.
 */
package Cvt.Courbe;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Curve of a result of a case analysis: the result is found by its path in the case
 * (getCAResult), and each of its points gives the abscissa and the ordinate at the indexes xidx
 * and yidx. The case and the targets of the path are saved by name and found again when the
 * curve is first drawn.
 */
public abstract class CourbeWithCase extends CourbeData {

	/**
	 * Cache of the case; it stays null until setCA is called or getCA finds the case by _caName.
	 */
	private CaseAnalysis _ca;
	private String _caName;
	private Object[] _resultPath;
	private String _pathText;
	private int _xidx = 0;
	private int _yidx = 1;

	/** @return the case analysis, null if none or no longer in the result bank */
	public CaseAnalysis getCA() {
		// The lookup is retried on every call while it fails, that is while the document is unset
		// or the bank has no case of that name.
		if (_ca == null && _caName != null && _doc != null)
			_ca = _doc.getResultBank().getCaseAnalysis(_caName);
		return _ca;
	}

	public void setCA(CaseAnalysis ca) {
		_ca = ca;
		// The name is kept in step with the case so the case can be saved and found again after
		// loading.
		_caName = ca == null ? null : ca.getName();
	}

	/** @return true if the curve shows a result of this case */
	public boolean containsCA(CaseAnalysis ca) {
		return ca != null && getCA() == ca;
	}

	/** @return the path of the result in the case, null if none */
	public Object[] getResultPath() {
		// Parsing waits for the case because target segments are resolved through it; a failed
		// parse leaves _resultPath null and is tried again on the next call.
		if (_resultPath == null && _pathText != null && getCA() != null)
			_resultPath = readPath(_pathText);
		return _resultPath;
	}

	public void setResultPath(Object[] path) {
		_resultPath = path;
		// Clearing the text makes the live path the one that writeAttributXML saves.
		_pathText = null;
	}

	public void setXidx(int xidx) {
		_xidx = xidx;
	}

	public void setYidx(int yidx) {
		_yidx = yidx;
	}

	@Override
	public List<Object[]> getPoints() {
		List<Object[]> points = new ArrayList<Object[]>();
		CaseAnalysis ca = getCA();
		Object[] path = getResultPath();
		CAResult res = (ca == null || path == null) ? null : ca.getCAResult(path);
		if (res == null)
			return points;
		for (int i = 0; i < res.size(); i++) {
			CAPoint pt = (CAPoint) res.get(i);
			Object y = pt.getValue(_yidx);
			// Points whose ordinate is not a Number are dropped; the abscissa is passed on
			// unchanged and may be a category rather than a number.
			if (y instanceof Number)
				points.add(new Object[] { pt.getValue(_xidx), y });
		}
		return points;
	}

	@Override
	public CourbeWithCase clone() {
		CourbeWithCase clone = (CourbeWithCase) super.clone();
		if (_resultPath != null)
			clone._resultPath = _resultPath.clone();
		return clone;
	}

	// ~ XML: the path is written as "i:<integer>|e:<enum class>:<name>|t:<target name>" --------

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		XMLUtils.writeStringPropertyXML(out, "ca", true, _caName);
		// A path that was never resolved is written back from its read text, so an unresolved
		// curve survives a save unchanged.
		XMLUtils.writeStringPropertyXML(out, "path", true, _resultPath == null ? _pathText : writePath(_resultPath));
		out.write(" xidx=\"" + _xidx + "\" yidx=\"" + _yidx + "\"");
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		super.readLogPropertyXML(atts, helper);
		_caName = XMLUtils.readStringPropertyXML(atts, helper, "ca", true, null);
		_pathText = XMLUtils.readStringPropertyXML(atts, helper, "path", true, null);
		_xidx = helper.getIntAttribut(atts, "xidx");
		_yidx = helper.getIntAttribut(atts, "yidx");
		return this;
	}

	/**
	 * For example, a path {2, a target with engine ID X} gives "i:2|t:X"; an enum gives its
	 * declaring class and constant name, and any other object gives "s:" plus its toString.
	 */
	private static String writePath(Object[] path) {
		StringBuilder sb = new StringBuilder();
		for (Object o : path) {
			if (sb.length() > 0)
				sb.append('|');
			if (o instanceof Integer)
				sb.append("i:").append(o);
			else if (o instanceof Enum)
				sb.append("e:").append(((Enum<?>) o).getDeclaringClass().getName()).append(':').append(((Enum<?>) o).name());
			else if (o instanceof CATarget)
				sb.append("t:").append(((CATarget) o).getEngineID());
			else
				sb.append("s:").append(o);
		}
		return sb.toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object[] readPath(String text) {
		// Each segment is a one-letter tag, a colon, then a value taken from index 2; any tag
		// other than i, e or t, "s" included, keeps the value as a String.
		String[] parts = text.split("\\|");
		Object[] path = new Object[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				String value = parts[i].substring(2);
				switch (parts[i].charAt(0)) {
				case 'i':
					path[i] = Integer.valueOf(value);
					break;
				case 'e':
					// The last colon splits the enum class name from the constant name, because a
					// Java class name contains no colon.
					int sep = value.lastIndexOf(':');
					path[i] = Enum.valueOf((Class) Class.forName(value.substring(0, sep)), value.substring(sep + 1));
					break;
				case 't':
					// A target is looked up by its saved engine ID in the case, using the compute
					// helper of the document's logical manager.
					path[i] = getCA().getTarget(_doc.getLogicalManager().getComputeHelper(), value);
					break;
				default:
					path[i] = value;
				}
			}
		}
		catch (Exception e) {
			// Any failure in any segment, such as a bad integer, an unknown class or a segment
			// shorter than two characters, discards the whole path, and getPoints then returns an
			// empty list.
			Loggeur.log(e); // the result is no longer in the case: the curve stays empty
			return null;
		}
		return path;
	}
}
