/*
 * Holds one law as its manager, its ID and an ordered list of parameters, and writes it for the
 * user, for the engine and to XML. Reading XML takes two steps: readLogPropertyXML sets the
 * manager and ID and empties the list, then each nested logprop reaches setProperty, which puts it
 * at the index taken from its name and gives it this manager. The order of the parameters
 * therefore matters, since it is both the XML numbering and the order of the arguments in
 * writeForEngine.
 */
package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CompilFormater;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A law of an engine: its ID in its manager and its parameters, each known by the ID of its
 * kind. Written as a logprop element holding one logprop per parameter ("param_0"...).
 */
public class Law implements CloneableLogProperty, CvtCloneable, CompilFormater, LogPropParent
{
	private static final String PARAM_PREFIX = "param_";

	/**
	 * Null for a law built with the empty constructor until readLogPropertyXML sets it. Every
	 * method that asks the manager for labels, types or its key needs it; toString alone works
	 * without it.
	 */
	protected LawManager _manager;
	protected int _id;
	protected List<Param> _params = new ArrayList<Param>();

	public Law()
	{
	}

	public Law(LawManager mng, int id, Param... params)
	{
		_manager = mng;
		_id = id;
		for (Param p : params)
			_params.add(p);
	}

	public int getID()
	{
		return _id;
	}

	public LawManager getManager()
	{
		return _manager;
	}

	public int getNbrParam()
	{
		return _params.size();
	}

	public Param getParamAt(int idx)
	{
		return _params.get(idx);
	}

	/**
	 * The parameter of that ID, or null.
	 */
	public Param getParamWithID(int paramID)
	{
		for (Param p : _params)
			if (p.getID() == paramID)
				return p;
		return null;
	}

	/**
	 * The parameter of that meaning, or null.
	 */
	public Param getParamWithID(ParameterMathType type)
	{
		for (Param p : _params)
			if (_manager.getParamMathType(p.getID()) == type)
				return p;
		return null;
	}

	/**
	 * Replaces the parameter of that ID, or adds it when the law has none. A text given for the
	 * file of the law names the file.
	 */
	public void setParamWithID(int paramID, Param param)
	{
		for (int i = 0; i < _params.size(); i++)
		{
			if (_params.get(i).getID() == paramID)
			{
				// Example: if the law holds a ParamFile for ID 3 and a ParamNamed is given for 3,
				// a new ParamFile is built from the trimmed text of the named parameter, so the
				// slot keeps its file kind.
				_params.set(i, _params.get(i) instanceof ParamFile && param instanceof ParamNamed
					? new ParamFile(paramID, _manager, param.toString().trim()) : param);
				return;
			}
		}
		// With no match, the parameter is appended at the end of the order used for XML and engine
		// output.
		_params.add(param);
	}

	/**
	 * Replaces the parameter of that meaning, or adds it when the law has none.
	 */
	public void setParamWithID(ParameterMathType type, Param param)
	{
		// The lookup goes by meaning, but the replacement goes by ID: the old parameter's ID when
		// one exists, otherwise the new parameter's own ID.
		Param old = getParamWithID(type);
		setParamWithID(old == null ? param.getID() : old.getID(), param);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		for (Param p : _params)
			if (p instanceof CompilFormater)
				((CompilFormater) p).compilFormat(lfc);
	}

	/**
	 * A copy whose parameters refer to no logical, to be compiled where it is used.
	 */
	public Law createUncompiledClone()
	{
		// The clone shares the manager and ID but holds its own list of parameter copies, so
		// changing one law's list leaves the other alone.
		Law clone = new Law(_manager, _id);
		for (Param p : _params)
			clone._params.add(p.createUncompiledClone());
		return clone;
	}

	@Override
	public Law clone()
	{
		Law clone = new Law(_manager, _id);
		for (Param p : _params)
			clone._params.add(p.clone());
		return clone;
	}

	/**
	 * The label of the law and its parameters with their values, for the user: for example
	 * "Exponential (exp) : Lambda = 1.0E-4".
	 */
	public void writeForUser(StringBuilder sb, EvaluateHelper helper, EngineManager engine, OptionsToolsInterface opts)
		throws IOException
	{
		sb.append(_manager.getLawLabel(_id));
		for (int i = 0; i < _params.size(); i++)
		{
			Param p = _params.get(i);
			// " : " comes before the first parameter and ", " before each later one, so a law
			// without parameters gives its label alone.
			sb.append(i == 0 ? " : " : ", ");
			sb.append(_manager.getParamMathType(p.getID()).getName());
			sb.append(" = ");
			sb.append(p.toString());
			// The computed value is added in parentheses only for parameters that are not plain
			// values and whose value is not NaN. For example, a named parameter showing "rate"
			// that evaluates to 1.0E-4 gives "Lambda = rate (1.0E-4)".
			double val = p.getDoubleValue(helper);
			if (!(p instanceof ParamValue) && !Double.isNaN(val))
				sb.append(" (").append(val).append(")");
		}
	}

	/**
	 * The law as the engine reads it: its code and its parameters, "code(p1, p2)". With values,
	 * each parameter is written as its value, otherwise as its expression in the engine's
	 * syntax; a file is written as its quoted path.
	 */
	public void writeForEngine(StringBuilder sb, EvaluateHelper helper, boolean values, EngineManager engine)
		throws IOException
	{
		// The code the engine reads is taken out of the law's label by
		// LawManager.getCodeFromLawDesc.
		sb.append(LawManager.getCodeFromLawDesc(_manager.getLawLabel(_id)));
		sb.append('(');
		for (int i = 0; i < _params.size(); i++)
		{
			Param p = _params.get(i);
			if (i > 0)
				sb.append(", ");
			// The order of the tests matters. A file is always quoted, even with values, and a
			// ParamValue is always written as its number. When values is false, a ParamNamed goes
			// through the engine's syntax and any other kind is written as its text.
			if (p instanceof ParamFile)
				sb.append('"').append(p).append('"');
			else if (values || p instanceof ParamValue)
				sb.append(p.getDoubleValue(helper));
			else if (p instanceof ParamNamed)
				sb.append(engine.toEngineCode(((ParamNamed) p).getFormatLogicals()));
			else
				sb.append(p.toString());
		}
		sb.append(')');
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Law))
			return false;
		Law o = (Law) obj;
		// Managers are compared by identity and parameters in order, so the same parameters in
		// another order give unequal laws. hashCode uses only the ID and the parameters, which
		// equal laws share.
		return o._manager == _manager && o._id == _id && o._params.equals(_params);
	}

	@Override
	public int hashCode()
	{
		return _id * 31 + _params.hashCode();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Works without a manager by showing the bare ID, followed by the parameter list as
		// List.toString writes it.
		sb.append(_manager == null ? String.valueOf(_id) : _manager.getLawLabel(_id));
		sb.append(_params);
		return sb.toString();
	}

	// ------------------------------------------------------------------------------------------
	// XML
	// ------------------------------------------------------------------------------------------

	/**
	 * &lt;logprop class="Cvt.Law.Law" name="..." mng="key" id="N"&gt; and one logprop per parameter.
	 */
	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException
	{
		// Each parameter is written one indent level deeper under the name "param_" plus its
		// index, which setProperty parses back.
		out.write("<logprop class=\"" + getClass().getName() + "\" name=\"" + propName + "\" mng=\"" + _manager.getKey()
			+ "\" id=\"" + _id + "\">\n");
		out.addIndent(1);
		for (int i = 0; i < _params.size(); i++)
			_params.get(i).writeLogPropertyXML(out, PARAM_PREFIX + i);
		out.addIndent(-1);
		out.write("</logprop>\n");
	}

	/**
	 * The manager and ID; the parameters come back through setProperty.
	 */
	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException
	{
		// An unknown manager key makes the read fail with a parse error at the current file
		// position.
		_manager = LawManager.getManager(helper.getAttribut(atts, "mng"));
		if (_manager == null)
			throw new SAXParseException("Unknown law manager " + atts.get("mng"), helper.getLocator());
		_id = helper.getLongAttribut(atts, "id").intValue();
		// The same object is filled and returned, so clearing drops any parameters it held before.
		_params.clear();
		return this;
	}

	@Override
	public boolean isComplexProperty()
	{
		return true;
	}

	/**
	 * "param_i": the i-th parameter, which takes this law's manager.
	 */
	@Override
	public Object setProperty(String key, Object value)
	{
		// The index follows "param_", so "param_2" gives 2. A key with no numeric suffix throws
		// NumberFormatException.
		int idx = Integer.parseInt(key.substring(PARAM_PREFIX.length()));
		Param param = (Param) value;
		param.setManager(_manager);
		// Pads with nulls so that parameters can arrive in any order: param_2 arriving first gives
		// the list [null, null, p2]. The element that was at that index is returned.
		while (_params.size() <= idx)
			_params.add(null);
		return _params.set(idx, param);
	}

	@Override
	public Object getProperty(String key)
	{
		int idx = Integer.parseInt(key.substring(PARAM_PREFIX.length()));
		// An index past the end gives null.
		return idx < _params.size() ? _params.get(idx) : null;
	}
}
