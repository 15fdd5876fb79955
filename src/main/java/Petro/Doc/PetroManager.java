/*
 * Manages the typed collections of logical objects in a process-network model document, building
 * on the generic bloc manager and exposing the Moca scripting services. A static registry, filled
 * once by initComponentsMaps from a list of component classes, maps each class to its data type,
 * tool class and XML key. Every instance then gets one tree rank per registered component, plus
 * fixed tree ranks for variables, tables, profiles, flows, contributors, costs and zones. Most
 * overrides answer a per-data-type question (naming pattern, keyword, table model, display name)
 * and otherwise defer to the superclass. The simulation methods move both this document and its
 * linked simulation document between "create" and "simul" modes.
 */
package Petro.Doc;

import Computation.EngineComputeHelper;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Bloc.BlocManager;
import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogConnect;
import Cvt.Document;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Collection.TreeRankLog;

import Moca.Computation.MocaEngineManager;
import Moca.Functions.Moca12FuncRetriever;
import Moca.Functions.MocaFunction;
import Moca.Moca12ManagerEx;
import Moca.MocaCodeEditor;
import Moca.MocaPanelEditCode;

import Petri.Doc.PLogCst;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThreadGoInitialState;

import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QNetManager;
import Petri12.QCodeEditor;
import Petri12.QDoc;
import Petri12.QEvaluateHelper;
import Petri12.QRecursiveEvaluator;
import Petri12.Simul.QSimulator;
import Petri12.Tables.QModelTableCst;

import Petro.Computation.PetroComputeHelper;
import Petro.OAppl;
import Petro.Res.ResPetro;
import Petro.Simul.OSimulator;
import Petro.Tables.OModelTableBloc;
import Petro.Tables.OModelTableBlocCCF;
import Petro.Tables.OModelTableBlocFlare;
import Petro.Tables.OModelTableBlocProcessInput;
import Petro.Tables.OModelTableBlocProcessOutput2;
import Petro.Tables.OModelTableBlocRampUp;
import Petro.Tables.OModelTableBlocSpare;
import Petro.Tables.OModelTableBlocStat;
import Petro.Tables.OModelTableBlocTank;
import Petro.Tables.OModelTableBlocTeam;
import Petro.Tables.OModelTableBlocTimer;
import Petro.Tables.OModelTableBlocUtilityInput;
import Petro.Tables.OModelTableBlocUtilityOutput;
import Petro.Tables.OModelTableConnectorFlare;
import Petro.Tables.OModelTableConnectorSep;
import Petro.Tables.OModelTableContrib;
import Petro.Tables.OModelTableFlow;
import Petro.Tables.OModelTableRotatingMachine2;
import Petro.Tables.OModelTableTab;
import Petro.Tables.OModelTableTabProfil;
import Petro.Tables.OModelTableVar;
import Petro.Tables.OModelTableZoneGeo;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.Compiler.OVerifyHelper;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Debug;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

/**
 * Static maps are shared by all instances, while tree ranks and helpers are per instance;
 * initComponentsMaps must run before any constructor, because initComponentsTreeRanks reads
 * _componentsClass.
 */
public class PetroManager extends BlocManager implements Moca12ManagerEx
{
	/**
	 * Parameter and node patterns come from the engine manager; the flow pattern accepts only a
	 * letter followed by letters or digits, so "F2a" fits it but "2F" and "F_2" do not.
	 */
	private final Pattern _patternParameter = MocaEngineManager.createParameterPattern();
	private final Pattern _patternNode = MocaEngineManager.createNodeIdentifierPattern();
	private final Pattern _patternFlow = Pattern.compile("[A-Za-z][A-Za-z0-9]*");

	/**
	 * Fixed tree ranks for the non-component types that collect serves directly; component tree
	 * ranks live in the two maps below instead.
	 */
	private final TreeRankLog _vars;
	private final TreeRankLog _tabsProfil; // Particularité Arbo_Profil
	private final TreeRankLog _tabs; // Particularité Arbo_Tab
	private final TreeRankLog _flows; // Particularité _Arbo_Flows
	private final TreeRankLog _contributors; // Particularité _Arbo_Contrib
	private final TreeRankLog _costs; // _Arbo_Costs
	private final TreeRankLog _zones;

	/**
	 * Per-instance lookups of each component's tree rank, keyed by logical class and by data type;
	 * both are filled together so that each one reaches the same TreeRankLog object.
	 */
	private Map<Class, TreeRankLog> _logClass2TreeRank;
	private Map<Integer, TreeRankLog> _dataType2TreeRank;
	/**
	 * Registry filled by initComponentsMaps and read by every static factory and type query; all
	 * of these maps stay null until that call.
	 */
	private static Class<? extends OComponent>[] _componentsClass;
	private static Map<Class, Integer> _logClass2DataType;
	private static Map<String, Class> _xmlKey2LogClass;
	private static Map<Class, Class> _toolClass2LogClass;
	private static Set<Integer> _blocSubTypes;
	private static Set<Integer> _connectorSubTypes;

	public PetroManager(Document doc)
	{
		super(doc);
		_vars = createTreeRank(true);
		_tabsProfil = createTreeRank(true);
		_tabs = createTreeRank(true);
		_flows = createTreeRank(true);
		_contributors = createTreeRank(true);
		_costs = createTreeRank(true);
		_zones = createTreeRank(true);
		// Relies on the static registry being filled already; with _componentsClass still null
		// this call throws a NullPointerException.
		initComponentsTreeRanks();
	}

	/**
	 * Instantiates each component class once through its no-arg constructor, only to read its data
	 * type, tool class and XML key. Calling it again replaces every map with fresh ones built from
	 * the new list.
	 */
	public static void initComponentsMaps(Class<? extends OComponent>... componentsClass) 
	{
		_componentsClass = componentsClass;
		_logClass2DataType = new HashMap<>();
		_toolClass2LogClass = new HashMap<>();
		_xmlKey2LogClass = new HashMap<>();
		_blocSubTypes = new HashSet<Integer>();
		_connectorSubTypes = new HashSet<Integer>();
		try
		{
			// Later classes overwrite earlier ones that share a tool class or XML key, so the last
			// class registered wins that lookup.
			for (int i = 0; i < _componentsClass.length; i++)
			{
				Class componentClass = _componentsClass[i];
				OComponent component = (OComponent)componentClass.newInstance();
				_logClass2DataType.put(componentClass, component.getDataType());
				_toolClass2LogClass.put(component.getToolClass(), componentClass);
				_xmlKey2LogClass.put(component.getXMLKey(), componentClass);
				// A class that is both a LogBloc and a LogConnect is recorded in both subtype
				// sets.
				if (component instanceof LogBloc)
					_blocSubTypes.add(component.getDataType());
				if (component instanceof LogConnect)
					_connectorSubTypes.add(component.getDataType());
			}
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		// Puts every registered component type in the same naming namespace as variables, tables,
		// profiles and flows, so getDataTypesOfSameNamespace returns this whole set for any of
		// them.
		VARS_NODES_NAMESPACE.addAll(_logClass2DataType.values());

	}
	
	/**
	 * Gives each component class its own tree rank. If two classes report the same data type, both
	 * keep a tree rank by class, but the data-type map keeps only the one put last.
	 */
	private void initComponentsTreeRanks()
	{
		_logClass2TreeRank = new HashMap<Class, TreeRankLog>();
		_dataType2TreeRank = new HashMap<Integer, TreeRankLog>();
		for (int i = 0; i < _componentsClass.length; i++)
		{
			Class componentClass = _componentsClass[i];
			TreeRankLog treeRank = createTreeRank(true);
			_logClass2TreeRank.put(componentClass, treeRank);
			_dataType2TreeRank.put(_logClass2DataType.get(componentClass), treeRank);
		}
	}

	/**
	 * Unboxes the map value, so a class that was never registered throws a NullPointerException
	 * instead of returning a default.
	 */
	public static int getDataType(Class class1)
	{
		return _logClass2DataType.get(class1);
	}
	
	/**
	 * Copies in the collection's iteration order; for the HashMap values and HashSets used here
	 * that order is unspecified, so callers must not depend on it.
	 */
	private static int[] toArray(Collection<Integer> values)
	{
		int[] ret = new int[ values.size()];
		int i = 0;
		for (Integer type : values)
		{
			ret[i] = type;
			i++;
		}
		return ret;
	}
	
	public static int[] getComponentTypes()
	{
		return toArray(_logClass2DataType.values());
	}

	public static int[] getBlocTypes()
	{
		return toArray(_blocSubTypes);
	}

		
	public static int[] getConnectorTypes()
	{
		return toArray(_connectorSubTypes);
	}

	/**
	 * Looks up the exact runtime class of the tool; a subclass of a registered tool class finds
	 * nothing and yields null.
	 */
	public static Logical createComponent(ToolGraph grpf)
	{
		Class logClass = _toolClass2LogClass.get(grpf.getClass());
		if (logClass == null)
			return null;
		try
		{
			return (Logical)logClass.newInstance();
		}
		catch (InstantiationException e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
		}
		catch (IllegalAccessException e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
		}
		return null;
	}

	/**
	 * True only for keys collected by initComponentsMaps; createLogical and createTool return null
	 * for the same unknown keys.
	 */
	public static boolean isComponent(String xmlKey)
	{
		return _xmlKey2LogClass.containsKey(xmlKey);
	}

	public static Logical createLogical(String xmlKey)
	{
		Class logClass = _xmlKey2LogClass.get(xmlKey);
		if (logClass == null)
			return null;
		try
		{
			return (Logical)logClass.newInstance();
		}
		catch (InstantiationException e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
		}
		catch (IllegalAccessException e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
		}
		return null;
	}

	public static ToolGraph createTool(String xmlKey)
	{
		Class logClass = _xmlKey2LogClass.get(xmlKey);
		if (logClass == null)
			return null;
		try
		{
			// A throwaway logical is built only to learn which tool class pairs with this XML key.
			OComponent log = (OComponent)logClass.newInstance();
			Class toolClass = log.getToolClass();
			return (ToolGraph)toolClass.newInstance();
		}
		catch (InstantiationException e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
		}
		catch (IllegalAccessException e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
		}
		return null;
	}
	
	/**
	 * After the superclass bookkeeping, also files the logical in the bloc or connector list; a
	 * logical that is both kinds goes only to _blocs, and removeLogicalExt mirrors the same test.
	 */
	@Override
	public void addLogicalExt(Logical log)
	{
		super.addLogicalExt(log);
		if (log instanceof LogBloc) 
			_blocs.add(log);
		else if (log instanceof LogConnect) 
			_connectors.add(log);
	}

	@Override
	public void removeLogicalExt(Logical log)
	{
		super.removeLogicalExt(log);
		if (log instanceof LogBloc)
			_blocs.remove(log);
		else if (log instanceof LogConnect)
			_connectors.remove(log);
	}

	/**
	 * Result is the fixed list of 16 codes followed by the registered component types in ascending
	 * order. For example, with component types {72, 70, 71} the array has 19 entries, and entries
	 * 16 to 18 are 70, 71, 72.
	 */
	@Override
	public int[] getTypesLogical()
	{
		final int[] propsSuper = new int[] {
				104, 102, 103, 
				101, 100, 105,
				107, 108, 109,
				110,
				56, 22, 89, 93, 
				94, 54 };
		Collection<Integer> types = _logClass2DataType.values();
		ArrayList<Integer> sortedTypes = new ArrayList(types);
		Collections.sort(sortedTypes);
		// Arrays.copyOf pads the new slots with zeros, which the loop then overwrites with the
		// sorted component types.
		final int[] props = Arrays.copyOf(propsSuper, propsSuper.length + sortedTypes.size()); 
		int i = 0;
		for (Integer type : sortedTypes)
		{
			props[propsSuper.length + i] = type; i++;
		}
		return props;
	}

	/**
	 * Component tree ranks are checked first, so a registered component type shadows any case of
	 * the switch below that uses the same code.
	 */
	@Override
	public TreeRankLog collect(int type)
	{
		final TreeRankLog tr = _dataType2TreeRank.get(type);
		if (tr != null)
			return tr;
		switch (type)
		{
		case 54:
			return _zones;
		case 93:
			return _contributors;
		case 94:
			return _costs;
		case 100:
			return _vars;
		case 89:
			return _flows;

		case 107:
			return _tabsProfil;
		case 105:
			return _tabs;
		default:
			return super.collect(type);
		}
	}

	/**
	 * Mutable sets: initComponentsMaps adds the component types to the first one at run time.
	 */
	private static final Set<Integer> VARS_NODES_NAMESPACE = new HashSet(Arrays.asList(new Integer[] {
			100, 101, 107, 89, 105, 93}));	
	private static final Set<Integer> ROTATING_GENERIC_IDSPACE = new HashSet(Arrays.asList(new Integer[] {
			80, 70})); 
	private static final String TABS_SHORT = "table";
	private static final String TABS_PROFIL_SHORT = "profile";
	private static final String FLOW_SHORT = "flow";
	private static final String EQUIPMENT_SHORT = "equipment";
	private static final String EQUIPMENT_FEX_SHORT = "equipmentflex";

	/**
	 * Any type in the shared namespace gets the whole set back, which makes a name that is used by
	 * one of those types unavailable to all of them.
	 */
	@Override
	public Set<Integer> getDataTypesOfSameNamespace(int dataType)
	{
		if (VARS_NODES_NAMESPACE.contains(dataType))
			return VARS_NODES_NAMESPACE;
		return super.getDataTypesOfSameNamespace(dataType);
	}
	
	@Override
	public Set<Integer> getDataTypesOfSameIdspace(int dataType)
	{	
		if (ROTATING_GENERIC_IDSPACE.contains(dataType))
			return ROTATING_GENERIC_IDSPACE;
		return super.getDataTypesOfSameIdspace(dataType);
	}

	/**
	 * For the four listed types, tries baseName followed by a growing index until the name is
	 * neither found in the document's namespace for dataType nor in forbidenNames, which may be
	 * null. With baseName "V" and startIdx 1, "V1" is returned if it is free.
	 */
	@Override
	public String findAvailableName(String baseName, int dataType, long startIdx, Collection<String> forbidenNames)
	{
		if (dataType == 100 || dataType == 101 || dataType == 107 || dataType == 105)
		{
			String newName = baseName + startIdx;
			long num = startIdx;
			while (_doc.getLogicalManager().findByNamespace(dataType, newName)!= null ||
					(forbidenNames != null && forbidenNames.contains(newName)))
			{
				StringBuffer sb = new StringBuffer();
				sb.append(baseName).append(String.valueOf(num));
				newName = sb.toString();
				num++;
			}
			return newName;
		}
		return super.findAvailableName(baseName, dataType, startIdx, forbidenNames);
	}
	
	/**
	 * Adds flows, contributors, costs, profiles, tables and zones to the superclass's data types.
	 */
	@Override
	public boolean isData(int dataType)
	{		
		return super.isData(dataType) || 
				dataType == 89 || dataType == 93 || dataType == 94 ||
				dataType == 107 || dataType == 105 ||
				dataType == 54;
	}
	
	/**
	 * Same set as isData, minus the flow, contributor and cost codes.
	 */
	@Override
	public boolean isDataRenamer(int dataType)
	{
		return isData(dataType) && dataType != 89 && dataType != 93
				&& dataType != 94;
	}
	
	@Override
	public boolean isSwitchable(int dataType)
	{
		return super.isSwitchable(dataType) ||
				dataType == 82 || dataType == 83 ||
				dataType == 84 || dataType == 88 ||
				dataType == 95 || dataType == 92;
	}

	@Override
	public int getType()
	{
		return 11;
	}

	@Override
	public String getModelName()
	{
		return "MODEL_NAME";
	}

	@Override
	public int[] getRenumberableLogTypes() 
	{
		Set<Integer> types = new HashSet<>();
		types.addAll(_logClass2DataType.values());
		types.add(89);	
		types.add(93);
		types.add(105);
		types.add(107);
		int[] intTypes = new int[types.size()];
		Iterator<Integer> it = types.iterator();
		int idx = 0;
		while (it.hasNext())
		{
			Integer dataType = it.next();
			intTypes[idx] = dataType;
			idx ++;
		}
		return intTypes;
	}

	/**
	 * Appends three codes to the superclass list; a superclass result of length 4 becomes length
	 * 7, with the new codes at indices 4, 5 and 6.
	 */
	@Override
	public int[] getRenamableLogTypes()
	{
		int[] types = super.getRenamableLogTypes();
		final int[] props = Arrays.copyOf(types, types.length + 3);
		props[types.length + 0] = 100;
		props[types.length + 1] = 105;
		props[types.length + 2] = 107;
		return props;
	}

	/**
	 * Display names come from the Petro resource bundle, except for the few keys read from ResCvt;
	 * unknown codes fall back to the superclass.
	 */
	@Override
	public String getTypeName(int type)
	{
		switch (type)
		{
		case 54:
			return ResPetro.getString("MENU_NET_ZONEGEOS");
		case 69:
			return ResPetro.getString("MENU_ARBO_FLEX_COMP");
		case 80:
			return ResPetro.getString("MENU_ARBO_ROTATINGMACHINE");
		case 88:
			return ResPetro.getString("TOOL_BLOC_STAT");
		case 92:
			return ResPetro.getString("TOOL_BLOC_RESOURCE_USER");
		case 71:
			return ResPetro.getString("TOOL_BLOC_PROCESS_INPUT");
		case 72:
			return ResPetro.getString("TOOL_BLOC_PROCESS_OUTPUT");
		case 75:
			return ResPetro.getString("TOOL_BLOC_UTILITY_INPUT");
		case 76:
			return ResPetro.getString("TOOL_BLOC_UTILITY_OUTPUT");
		case 90:
			return ResPetro.getString("TOOL_BLOC_TANK");
		case 84:
			return ResPetro.getString("MENU_NET_TEAM");
		case 82:
			return ResPetro.getString("MENU_NET_CCF");
		case 83:
			return ResPetro.getString("MENU_NET_SPARE");
		case 94:
			return ResPetro.getString("MENU_NET_COSTS");
		case 93:
			return ResPetro.getString("MENU_NET_CONTRIBUTOR");
		case 89:
			return ResPetro.getString("MENU_NET_FLOW");
		case 107:
			return ResPetro.getString("MENU_NET_PROFILS");
		case 73:
			return ResCvt.getString("TOOL_SOURCE_PROCESS");
		case 87:
			return ResPetro.getString("TOOL_BLOC_RAMPUP");
		case 91:
			return ResPetro.getString("TOOL_BLOC_PIQUAGE");
		case 74:
			return ResCvt.getString("TOOL_BLOC_PROFILED");
		case 85:
			return ResPetro.getString("TOOL_BLOC_TORCH");
		case 78:
			return ResPetro.getString("TOOL_CONNECTOR_SEP");
		case 79:
			return ResPetro.getString("TOOL_CONNECTOR_TORCH");
		case 77:
			return ResPetro.getString("TOOL_CONNECTOR");
		case 70:
			return ResPetro.getString("TOOL_BLOC_USER");
		case 95:
			return ResPetro.getString("MENU_NET_BLOC_TIMER");
		case 100:
			return ResCvt.getString("GLOBAL_VARIABLE");
		case 105:
			return ResCvt.getString("GLOBAL_TABS");
		}
		return super.getTypeName(type);
	}
	
	/**
	 * Adds script prefixes for profiles, tables, flows and the two equipment types after the
	 * superclass has filled its own entries, so these values replace any it set for the same
	 * codes.
	 */
	@Override
	public void fillShortNames()
	{
		super.fillShortNames();
		__scriptsShortNames.put(107, TABS_PROFIL_SHORT);
		__scriptsShortNames.put(105, TABS_SHORT);
		__scriptsShortNames.put(89, FLOW_SHORT);
		__scriptsShortNames.put(80, EQUIPMENT_SHORT);
		__scriptsShortNames.put(69, EQUIPMENT_FEX_SHORT);		
	}

	@Override
	public int[] getTypesForBatchModifier()
	{
		return new int[] { 101, 100, 107, 105 };
	}
	
	/**
	 * Builds a new table model bound to the application on each call. The code that collect maps
	 * to _contributors gets the contributor table, and unknown codes go to the superclass.
	 */
	@Override
	public ModelTableLogDocListener createTableModel(int dataType)
	{
		switch (dataType)
		{
		case 54:
			return new OModelTableZoneGeo(getDoc().getAppl());

		case 70:
			return new OModelTableBloc(getDoc().getAppl());
		case 71:
			return new OModelTableBlocProcessInput(getDoc().getAppl());
		case 72:
			return new OModelTableBlocProcessOutput2(getDoc().getAppl());
		case 75:
			return new OModelTableBlocUtilityInput(getDoc().getAppl());
		case 76:
			return new OModelTableBlocUtilityOutput(getDoc().getAppl());
		case 90:
			return new OModelTableBlocTank(getDoc().getAppl());
		case 95:
			return new OModelTableBlocTimer(getDoc().getAppl());
		case 84:
			return new OModelTableBlocTeam(getDoc().getAppl());
		case 83:
			return new OModelTableBlocSpare(getDoc().getAppl());
		case 87:
			return new OModelTableBlocRampUp(getDoc().getAppl());
		case 88:
			return new OModelTableBlocStat(getDoc().getAppl());
		case 85:
			return new OModelTableBlocFlare(getDoc().getAppl());
		case 92:
			return new OModelTableBloc(getDoc().getAppl());
		case 82:
			return new OModelTableBlocCCF(getDoc().getAppl());
		case 93:
			return new OModelTableContrib(getDoc().getAppl());
		case 78:
			return new OModelTableConnectorSep(getDoc().getAppl());
		case 79:
			return new OModelTableConnectorFlare(getDoc().getAppl());
		case 80:
			return new OModelTableRotatingMachine2(getDoc().getAppl());
			
		case 100:
			return new OModelTableVar(getDoc().getAppl());
		case 89:
			return new OModelTableFlow(getDoc().getAppl());
		case 101:
			return new QModelTableCst(getDoc().getAppl());

		case 107:
			return new OModelTableTabProfil(getDoc().getAppl());
		case 105:
			return new OModelTableTab(getDoc().getAppl());

		}
		return super.createTableModel(dataType);
	}

	/**
	 * The cst flag picks the constant class PLogCst or the variable class OLogVar, and domain
	 * picks the constructor. value must not be null, because every branch unboxes it.
	 */
	@Override
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst)
	{
		LogVar log = null;
		if (cst)
		{
			switch (domain)
			{
			case BOOL:
				// A boolean is true for any nonzero value, so both 0.5 and -1.0 give true.
				log = new PLogCst(name, value != 0d);
				break;
			case INT:
				// longValue truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
				log = new PLogCst(name, value.longValue());
				break;
			case FLOAT:
				log = new PLogCst(name, value.doubleValue());
				break;
			}
		}
		else
		{
			switch (domain)
			{
			case BOOL:
				log = new OLogVar(name, value != 0d);
				break;
			case INT:
				log = new OLogVar(name, value.longValue());
				break;
			case FLOAT:
				log = new OLogVar(name, value.doubleValue());
				break;
			}
		}
		// The dimension is kept as a generic property instead of a constructor argument, and dim
		// may be null.
		log.setProperty("Dimension", dim);
		return log;
	}

	@Override
	protected Pattern getParamAutorizedChar()
	{
		return PARAM_PATTERN_SIMPLE_AUTORIZEDCHAR;
	}

	@Override
	public String normalizeName(int dataType, String name)
	{
		// Types 20 and 21, and every registered component type, follow the naming rules of type
		// 101, which matches getPattern returning the parameter pattern for all of them.
		if (dataType == 20 || dataType == 21 || _dataType2TreeRank.containsKey(dataType))
			return super.normalizeName(101, name);
		return super.normalizeName(dataType, name);
	}
	
	/**
	 * Checks run in order: component types and most data codes use the parameter pattern, only
	 * flows use the stricter flow pattern, and anything else asks the superclass.
	 */
	@Override
	public Pattern getPattern(int type)
	{
		if (type == 20 || type == 21 || _dataType2TreeRank.containsKey(type))
			return _patternParameter;
		if (type == 89)
			return _patternFlow;
		if (type == 107 || type == 105 || type == 100)
			return _patternParameter;
		if (type == 101)
			return _patternParameter;
		if (type == 108 || type == 93 || type == 94 || type == 54)
			return _patternParameter;
		Pattern pat = super.getPattern(type);
		if (pat != null)
			return pat;
		// When the superclass has no pattern either, this assert fails if assertions are enabled;
		// with assertions disabled, the parameter pattern is returned.
		assert(false);
		return _patternParameter;
	}
	
	@Override
	public String getPatternUserFriendly(int type)
	{
		if (type == 89)
			return ResPetro.getString("VERIFY_PATTERN_FLOW");
		return super.getPatternUserFriendly(type);
	}

	@Override
	public String getAllowedSeperatorForDataType(int dataType)
	{
		if (dataType == 89)
			return "";
		return super.getAllowedSeperatorForDataType(dataType);
	}


	/**
	 * A name is reserved if the superclass, the Moca function list or the Moca language reserves
	 * it; the suffix tests below add more, depending on dataType.
	 */
	@Override
	public boolean isKeyWord(int dataType, String name)
	{
		boolean isKeyWord = super.isKeyWord(dataType, name) ||
				Moca12FuncRetriever.isFunctionName(name) ||
				Moca12FuncRetriever.isMocaLanguageKeyword(name);
		// Lowercasing after the base check makes the suffix tests case-insensitive, so
		// "Pump_State" is rejected for the variable and constant codes because it ends with
		// "_state".
		name = name.toLowerCase();
		switch (dataType)
		{
		case 100:
		case 101:
			isKeyWord |= name.equals("_loss".toLowerCase());
			isKeyWord |= name.endsWith("_" + OComponentWithAttributs.ComponentVar.Ak.name().toLowerCase());
			isKeyWord |= name.endsWith("_" + OComponentWithAttributs.ComponentVar.Pk.name().toLowerCase());
			isKeyWord |= name.endsWith("_" + OComponentWithAttributs.ComponentVar.Nk.name().toLowerCase());
			isKeyWord |= name.endsWith("_" + OComponentWithAttributs.ComponentVar.state.name().toLowerCase());
			isKeyWord |= name.endsWith("_" + OComponentWithFlow.OutputFlow.Dp.name().toLowerCase());
			break;
		case 105:
			isKeyWord |= name.endsWith("_" + OComponentWithFlow.OutputFlow.K.name().toLowerCase());
			isKeyWord |= name.endsWith("_" + OComponentWithFlow.OutputFlow.P.name().toLowerCase());
			isKeyWord |= name.endsWith("_" + OComponentWithFlow.OutputFlow.N.name().toLowerCase());
			isKeyWord |= name.endsWith("_" + OComponentWithFlow.OutputFlow.Dr.name().toLowerCase());
			break;
		// For these bloc codes, names ending in "_partial" or "_total" are reserved.
		case 91:
		case 72:
		case 76:
			isKeyWord |= name.endsWith("_" + "partial".toLowerCase());
			isKeyWord |= name.endsWith("_" + "total".toLowerCase());
			break;
		}
		return isKeyWord; 
	}

	@Override
	public int[] getCleanableType()
	{
		return new int[] {
				101, 100, 105, 107,
				108
				};
	}

	@Override
	public int[] getTypesForStat()
	{
		return new int[] {
				20, 21, 101,
				89, 93, 100, 105, 107
			};
	}

	/**
	 * Attribute-bearing types are the registered bloc types, plus code 69 when the running
	 * application's ID is "Flex".
	 */
	private int[] getComponentTypesForAttributs()
	{
		int[] blocTypes = getBlocTypes();
		if (Appl.getAppl().getID().equals("Flex"))
		{
			final int[] types = Arrays.copyOf(blocTypes, blocTypes.length + 1);
			types[blocTypes.length] = 69;
			return types;
		}
		return blocTypes;
	}

	/**
	 * Appends 101 and 56 to the component types; five bloc types give a seven-entry array, or
	 * eight under the Flex application.
	 */
	@Override
	public int[] getTypesForAttributs()
	{
		int[] blocTypes = getComponentTypesForAttributs();
		final int[] types = Arrays.copyOf(blocTypes, blocTypes.length + 2);
		types[blocTypes.length] = 101;
		types[blocTypes.length + 1] = 56;
		return types;
	}

	/**
	 * A request for type 20 alone is widened to all attribute-bearing component types; any other
	 * request passes through unchanged.
	 */
	@Override
	public Collection<Attribut> collectAttributs(int... dataTypes)
	{
		assert(dataTypes != null && dataTypes.length > 0);
		if (dataTypes.length == 1)
		{
			if (dataTypes[0] == 20)
				return super.collectAttributs(getComponentTypesForAttributs());
		}
		return super.collectAttributs(dataTypes);
	}
	
	/**
	 * Property names to scan for conditions and for model-variable references, per data type; the
	 * getters below return these static maps themselves, so a change through them affects every
	 * instance.
	 */
	private static final Map<Integer, String[]> __dataTypesToConditionsProperties;
	private static final Map<Integer, String[]> __dataTypesToModelVarProperties;
	static
	{
		__dataTypesToConditionsProperties = new HashMap<Integer, String[]>();
		__dataTypesToConditionsProperties.put(80, new String[] { "UserCondStart", "UserCondStop", "UserCondRepairFTS", "UserCondRepairC", "UserCondRepairA", "UserCondRepairD", "CondToPM", "CondToEffectivePM", "UserCondRepairH",  "Utilities" });
		__dataTypesToConditionsProperties.put(85, new String[] { "CondToInit"});
		__dataTypesToConditionsProperties.put(90, new String[] { "UserCondStart", "Utilities" });
		__dataTypesToConditionsProperties.put(95, new String[] { "UserCondStart", "UserCondEnd", "UserCondReset", "UserCondResetWaiting" });
		__dataTypesToConditionsProperties.put(84, new String[] { "AvailableCond" });
		__dataTypesToConditionsProperties.put(74, new String[] { "Utilities" }); 
		__dataTypesToConditionsProperties.put(70, new String[] { "Utilities" });
		__dataTypesToConditionsProperties.put(87, new String[] { "Utilities" }); 
		__dataTypesToConditionsProperties.put(100, new String[] { "condition" });

		__dataTypesToModelVarProperties = new HashMap<Integer, String[]>();
		__dataTypesToModelVarProperties.put(100, new String[] { "modeldata" });
	}
	
	protected QEvaluateHelper _evaluateHelper;
	protected FormatLogsVerifyHelper _verifyHelper;
	protected MoK12HelpVerifySyntax _vSyntax;
	
	public Map<Integer, String[]> getTypesForConditions()
	{
		return __dataTypesToConditionsProperties;
	}
	
	public Map<Integer, String[]> getTypesForVars()
	{
		return __dataTypesToModelVarProperties;
	}

	@Override
	public Collection<Object> getCompletionList()
	{return MocaPanelEditCode.getCompletionListEx(this);}

	public double evaluate(FormatLogicals fl) throws GrifException
	{return getEvaluateHelper().evaluate(fl);}

	public double evaluate(String code) throws GrifException
	{return getEvaluateHelper().evaluate(code);}

	/**
	 * Created lazily and reused, but it is rebound to this manager on every call, so each caller
	 * gets a helper that points here.
	 */
	@Override
	public QEvaluateHelper getEvaluateHelper()
	{
		if (_evaluateHelper == null)
			_evaluateHelper = new QEvaluateHelper();
		_evaluateHelper.setDataManager(this);
		return _evaluateHelper;
	}

	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper()
	{
		if (_verifyHelper == null)
			_verifyHelper = new OVerifyHelper();
		return _verifyHelper;
	}

	public MoK12HelpVerifySyntax getSyntaxEvaluateHelper()
	{
		if (_vSyntax == null)
	  _vSyntax = new MoK12HelpVerifySyntax();
		return _vSyntax;
	}
	
	/**
	 * Builds a new evaluator on each call, sharing the cached evaluate helper.
	 */
	@Override
	public RecursiveEvaluator getRecursiveEvaluator()
	{return new QRecursiveEvaluator(getEvaluateHelper(), this);}

	private OCompilHelper _oCompilHelper = null;
	private PetroComputeHelper _computeHelper;

	@Override
	public FormatLogsCompileHelper getCompileHelper()
	{
		if (_oCompilHelper == null)
			_oCompilHelper = new OCompilHelper();
		return _oCompilHelper;
	}

	/**
	 * Runs the document-wide check even when the superclass check fails, because &= always
	 * evaluates its right side; this lets both add their messages. The cast requires the document
	 * to be a PetroDoc.
	 */
	@Override
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean isCorrect = super.verifyLogicals(logs, mess, opts);
		isCorrect &= PetroDocVerifier.isCorrect((PetroDoc)_doc, mess, opts);
		return isCorrect;
	}

	@Override
	public void writeHeaderXML(IndentWriter out) throws IOException
	{
		super.writeHeaderXML(out);
	}
	
	@Override
	public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attribMap, helper);
	}
	
	/**
	 * For profiles, writes a full XML document that holds only the time-value profiles, one per
	 * line; every logical of that type must be a QLogTabProfils, or the cast fails.
	 */
	@Override
	public void exportData(IndentWriter out, int type) throws IOException
	{
		// Particularité Arbo_Profil : export des profils temps
		if (type == 107)
		{
			writeHeaderXML(out);
			for (Iterator<? extends Logical> i = iterator(type); i.hasNext(); )
			{
				QLogTabProfils log = (QLogTabProfils) i.next();
				if (! log.isTimeValueProfile()) continue;
				log.writeExternalXML(out);
				out.write("\n");
			}
			writeFooterXML(out);
			return;
		}
		super.exportData(out, type);
	}

	/**
	 * Created lazily once and reused for the life of this manager.
	 */
	@Override
	public EngineComputeHelper getComputeHelper()
	{
		if (_computeHelper == null)
			_computeHelper = new PetroComputeHelper(this);
		return _computeHelper;
	}

	@Override
	public MocaCodeEditor getCodeEditor(int type, TableModelWithDataManager model)
	{return new QCodeEditor(type, model);}

	@Override
	public List<MocaFunction> getMocaFunctions()
	{return Moca12FuncRetriever.getFunctions(getDoc().getAppl().getEnginePath("MocaRPC"));}

	@Override
	public int getAllPlaceType()
	{return 3;}
	
	protected OSimulator _simul = null;

	public OSimulator getSimulator()
	{return getSimulator(false);}
	
	/**
	 * Without force, a simulator that exists but has not started is hidden by returning null; with
	 * force, the field is returned as it is and may be null.
	 */
	public OSimulator getSimulator(boolean force)
	{
	if (( ! force) && _simul != null)
		{
			if( ! _simul.isStarted())
				return null;
		}
		return _simul;
	}

	/**
	 * A null engine simulator only drops the reference; clearSimulator is not called on the
	 * previous wrapper.
	 */
	public void createSimulator(QNetManager qMng, MocaSimulator sim) throws MocaException
	{
		if (sim == null)
		{
			_simul = null;
		}
		else
		{
			_simul = new OSimulator(this, qMng, sim);
		}
	}

	/**
	 * Expects createSimulator to have set a simulator; a MocaException from the engine is reported
	 * only as a false return.
	 */
	public boolean initSimulation()
	{
		try
		{
			_simul.initSimulator();
		}
		catch (MocaException e)
		{return false;}
		return true;
	}

	/**
	 * Switches both the simulation document and this document to "simul" mode, registers the
	 * simulator as a listener on the simulation network, and locks tree-rank access before firing
	 * change events for the two codes. The simulator is then published to the application-wide
	 * simulation, which starts a thread toward the initial state when the "RunAtStart" option is
	 * set. It always returns true.
	 */
	public boolean startSimulation()
	{
		assert (_simul != null);
		OAppl appl = (OAppl) Appl.getAppl(); 
		QDoc qDoc = _simul.getQDoc();
		qDoc.setDocMode("simul");
		_doc.setDocMode("simul");
		QNetManager qMng =  (QNetManager) qDoc.getLogicalManager();
		qMng.addLogicalListener(_simul);
		qMng.setTreeRankAccessible(false);
		qMng.fireLogicalModified(100);
		qMng.fireLogicalModified(105);
		// récupérer la simulation centralisée
		CentralizedSimul centralizedSimul = appl.getSimul(); 
		centralizedSimul.setValue(_simul.getQSimulator());
		if (((Boolean) qDoc.getDocOptions().getProperty("Simul", "RunAtStart")).booleanValue())
			centralizedSimul.startSimulThread(new PSimThreadGoInitialState(_simul.getQSimulator(), true));
		centralizedSimul.initialized(true);
		return true;
	}

	/**
	 * Undoes startSimulation in roughly reverse order: it unlocks tree ranks, stops the engine,
	 * unpublishes the simulator, restores "create" mode and resets each page's "#Simul" counter.
	 * It then detaches and clears the simulator, so afterwards getSimulator returns null.
	 */
	public void stopSimulation()
	{
		assert(_simul != null);
		QDoc qDoc = _simul.getQDoc();
		QNetManager qMng = (QNetManager) qDoc.getLogicalManager(); 
		qMng.setTreeRankAccessible(true);
		QSimulator qSimul = _simul.getQSimulator();
		if (qSimul != null)
			qSimul.stopSimulation();
		// récupérer la simulation centralisée
		CentralizedSimul centralizedSimul = ((OAppl)Appl.getAppl()).getSimul(); 
		centralizedSimul.setValue(null);
		qDoc.setDocMode("create");
		_doc.setDocMode("create");
		qMng.fireLogicalModified(100);
		qMng.fireLogicalModified(105);
		// Every page of the simulation document has its "#Simul" counter reset to 0.
		Iterator i = qDoc.getGraphicManager().pageIterator();
		while (i.hasNext())
		{
			Page curPg = (Page) i.next();
			curPg.changeCpt("#Simul", 0);
		}
		qMng.removeLogicalListener(_simul);
		// Must come after the listener removal above, because clearSimulator sets _simul to null.
		clearSimulator();
		centralizedSimul.initialized(false);
	}

	/**
	 * Requires a current simulator; it releases it through clearSimulator and then drops the
	 * reference.
	 */
	@Override
	public void clearSimulator()
	{
		_simul.clearSimulator();
		_simul = null;
	}
	
	/**
	 * Shows the engine error to the user, prints part of the stack trace, and then puts the
	 * application back in the create mode that matches the current page's manager type and page
	 * type.
	 */
	@Override
	public void traceMocaException(MocaException e)
	{
		CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), e.getMessage());
		Debug.printStackTrace(e, 0, 5);
		Page curPg = _doc.getAppl().getDocument().getCurrentPage();
		_doc.getAppl().getModes().setValue(_doc.getAppl().getModes().getCreateMode(curPg.getMngType(), curPg.getPageType()));
	}
}
