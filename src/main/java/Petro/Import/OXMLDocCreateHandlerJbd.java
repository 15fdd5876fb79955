/*
 * Reads a reliability block diagram file into a Petro document by overriding the creation steps of
 * OXMLDocCreateHandler. createLogical picks the Petro logical for each element and keeps the
 * element's data type and logical in fields. addReadLogical indexes the logical it reads by that
 * type and its ID. endLogical moves the rates of a machine's law into its properties before the
 * base handler finishes the element. createGraphic later looks the logical up by the dt and id
 * attributes to choose its tool. Because the fields carry state from an element's start to its
 * end, elements are handled one at a time.
 */
package Petro.Import;

import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamValue;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponent;
import Petro.Doc.PetroManager;

import Util.Logging.Loggeur;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * First pass of the import of a reliability block diagram into the production model: its source
 * blocs become inputs, its target blocs outputs and its other blocs equipment (a machine keeps the
 * rate and repair time of its law), each keeping its name; its connectors and links become Petro's. Each
 * logical is also known under the data type of the diagram, which its links and graphics name.
 */
public class OXMLDocCreateHandlerJbd extends OXMLDocCreateHandler
{
	/** Data types of the blocs, connectors and links of a diagram */
	private static final Map<String, Integer> TYPES = Map.of("bloc", 20, "conex", 21, "link", 22);

	/**
	 * Set by createLogical from the element name (20 for bloc, 21 for conex, 22 for link, 0
	 * otherwise) and read by addReadLogical.
	 */
	private int _type;

	/**
	 * The logical of the element being read, from which endLogical takes the law.
	 */
	private Logical _log;

	public OXMLDocCreateHandlerJbd(Document doc, String version, String baseVersion)
	{
		super(doc, version, baseVersion);
		// the laws of the blocs are read by their manager
		ArlLawManager.getInstance();
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException
	{
		_type = TYPES.getOrDefault(realName, 0);
		// the connectors and the other blocs become those of the module: Petro's, else Flex's
		if ("conex".equals(realName) && !PetroManager.isComponent(realName))
			return _log = PetroManager.createLogical("conex-id");
		// Any element other than a bloc goes to the base handler, as does a connector when the
		// module has a component by that name.
		if (!"bloc".equals(realName))
			return _log = super.createLogical(realName, attribMap);
		// The equipment is a rotating machine when the module has that component, and otherwise
		// the logical made for "conex-gen". It is built even when the bloc turns out to be an
		// input or an output.
		Logical equipment = PetroManager.isComponent("blocp-rotatingmachine") ? new OLogRotatingMachine() : PetroManager.createLogical("conex-gen");
		// "beg" set to "true" makes an input and wins over "end"; only a bloc with neither becomes
		// equipment.
		_log = "true".equals(attribMap.get("beg")) ? new OLogBlocProcessInput() : "true".equals(attribMap.get("end")) ? new OLogBlocProcessOutput() : equipment;
		// a machine keeps the kind it is built with
		if (_log instanceof OLogRotatingMachine)
			attribMap.putIfAbsent("type", ((Enum<?>) _log.getProperty(OLogRotatingMachine.PROPERTY_TYPE)).name());
		return _log;
	}

	@Override
	protected void addReadLogical(Logical log)
	{
		super.addReadLogical(log);
		// Only elements of the three diagram types that have an ID are indexed, by type and ID;
		// this is how createGraphic finds them again. A later logical with the same type and ID
		// replaces the earlier one.
		if (_type != 0 && log.getProperty("ID") != null)
			_readLogicalsById.computeIfAbsent(_type, t -> new HashMap<Long, Logical>()).put(log.getLongProperty("ID"), log);
	}

	/** The law of a bloc gives its machine the rate and the repair time (1 / mu) of its failures. */
	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException
	{
		// The "Law" property is set to null on the logical, and the value the call returns is
		// taken as the law, so the law does not stay on the Petro logical.
		Object law = _log == null ? null : _log.setProperty("Law", null);
		if (law instanceof Law && _log instanceof OLogRotatingMachine)
		{
			// Only parameters that are plain values are converted; any other parameter leaves the
			// machine's property unchanged.
			Param lambda = ((Law) law).getParamWithID(ParameterMathTypeArl.LAMBDA), mu = ((Law) law).getParamWithID(ParameterMathTypeArl.MU);
			if (lambda instanceof ParamValue)
				_log.setProperty(OLogRotatingMachine.PROP_LAMBDA_C, new FormatLogicals(String.valueOf(lambda.getDoubleValue(null))));
			// The repair time is 1 / mu and is kept only for a positive, finite mu: mu 0.25 gives
			// "4.0", while a mu of 0 or infinity sets nothing.
			if (mu instanceof ParamValue && mu.getDoubleValue(null) > 0 && !Double.isInfinite(mu.getDoubleValue(null)))
				_log.setProperty(OLogRotatingMachine.PROP_MTTR_C, new FormatLogicals(String.valueOf(1 / mu.getDoubleValue(null))));
		}
		// The base handler runs after the properties are set, so it ends the logical with them in
		// place.
		super.endLogical(realName, attribMap);
	}

	/** The graphic of a component is the tool of its logical. */
	@Override
	protected ToolGraph createGraphic(String type, Map attribMap)
	{
		Object dt = attribMap.get("dt"), id = attribMap.get("id");
		// A missing dt or id skips the lookup; a non-numeric value makes the parse throw
		// NumberFormatException.
		Logical log = (dt == null || id == null) ? null : getReadLogical(Integer.parseInt(dt.toString()), Long.parseLong(id.toString()));
		if (log instanceof OComponent && !(log instanceof LogLink))
			try
			{
				// A component other than a link gets a new instance of its own tool class through
				// its no-argument constructor. If reflection fails, the error is logged and the
				// base graphic is used.
				return (ToolGraph) ((OComponent) log).getToolClass().getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				Loggeur.log(e);
			}
		return super.createGraphic(type, attribMap);
	}
}
