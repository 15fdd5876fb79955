/*
 * Manages the logical data of a fault-tree document: events, gates, tree links, CCFs and system
 * components, each kept in a TreeRankLog under an integer type code. The manager maps these codes
 * to table models, display names, script short names, name spaces and patterns. verifyLogicals
 * first searches for loops from gates without successors, then runs the superclass and boolean
 * checks, per-node graphic checks, ID conflict checks and a cost check. The verify, compile and
 * compute helpers are created on first request and then reused. For display, its children are the
 * root gates followed by events without successors.
 */
package Tree.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.WithCost;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;
import Bool.Res.ResAralia;
import Bool.Tables.BoolModelTableCst;
import Bool.Tables.ModelTableCCF;
import Bool.Tables.ModelTableSysComp;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Collection.TreeRankLog;

import Moca.Moca12Manager;
import Moca.Moca12XMLUtility;

import Tree.Res.ResTree;
import Tree.Tables.TModelTableEvent;
import Tree.Tables.TModelTableGate;
import Tree.TreeComputeHelper;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class TreeManager extends DataManager implements Moca12Manager, CvtTreeUserObject, BooleanManager {
	/**
	 * These collections are filled by the constructor that takes a document; the no-argument
	 * constructor leaves them null.
	 */
	protected TreeRankLog _gates;
	protected TreeRankLog _events;
	protected TreeRankLog _links;
	protected TreeRankLog _ccfs;
	protected TreeRankLog _sysComps;
	public static final String EVENTS_SHORT = "event";
	public static final String GATES_SHORT = "gate";

	public TreeManager() {
		super();
	}
	public TreeManager(Document doc) {
		super(doc);
		// _csts, returned by collect(101), is not created here and comes from the superclass.
		_links = createTreeRank(false);
		_events = createTreeRank(true);
		_gates = createTreeRank(true);
		_ccfs = createTreeRank(true);
		_sysComps = createTreeRank(true);
	}
	@Override
	public String getModelName() {return "MENU_NET_MODEL_FAULT_TREE";}
	@Override
	public int getType() {return 1; }
	@Override
	public void readExternalXML(Map attribMap, XMLHelperReader helper) throws
		SAXParseException {
		super.readExternalXML(attribMap, helper);
		// Moca attributes are read only from files with DTD version 4 or later; older files supply
		// only the superclass attributes.
		if (helper.getDtdVersion() >= 4) {
			Moca12XMLUtility.readAttributXML(attribMap, helper, this);
		}
	}
	@Override
	public void writeHeaderXML(IndentWriter out) throws IOException {
		Moca12XMLUtility.writeAttributXML(this, getNextIdx(), out);
	}

	// Type codes: 10 event, 11 gate, 12 tree link, 51 CCF, 52 system component, 101 constant
	@Override
	public boolean isLink(int type) {
		return type == 12;
	}

	@Override
	public int getLinkDataType(int mngType) {
		// Every manager type maps to the tree link type 12.
		return 12;
	}
	@Override
	public int[] getTypesLogical() {
		int[] propsSuper = super.getTypesLogical();

		// Five codes are appended after the superclass ones; with a superclass length of 3 the
		// result has 8 entries, and indices 3 to 7 hold 10, 12, 11, 51 and 52.
		int[] props = Arrays.copyOf(propsSuper,propsSuper.length+5);
		props[propsSuper.length+0] = 10;
		props[propsSuper.length+1] = 12;
		props[propsSuper.length+2] = 11;
		props[propsSuper.length+3] = 51;
		props[propsSuper.length+4] = 52;
		return props;
	}
	@Override
	public int[] getCleanableType() {
		return BooleanManagerUtils.getCleanableTypes();
	}
	@Override
	public int[] getTypesForStat() {
		return new int[] {10, 11,
			101, 51, 52};
	}
	@Override
	public int[] getTypesForBatchModifier() {
		return new int[] {101, 10, 11, 51 };
	}
	@Override
	public int[] getTypesForAttributs() {
		return new int[] {101, 56, 10, 11};
	}
	@Override
	public int[] getTypesNonComparable() {
		int[] propsSuper = super.getTypesNonComparable();
		// The link type is appended to the superclass's non-comparable types.
		int[] props = Arrays.copyOf(propsSuper, propsSuper.length+1);
		props[propsSuper.length + 0] = 12;
		return props;
	}

	@Override
	public ModelTableLogDocListener createTableModel(int dataType) {
		// Types not listed here, including links (12), get the superclass table model.
		switch (dataType) {
			case 10:
				return new TModelTableEvent(getDoc().getAppl());
		case 11:
			return new TModelTableGate(getDoc().getAppl());
		case 51:
			return new ModelTableCCF(getDoc().getAppl());
		case 52:
			return new ModelTableSysComp(getDoc().getAppl());
		case 101:
			return new BoolModelTableCst(getDoc().getAppl());
		default:
			return super.createTableModel(dataType);
		}
	}
	@Override
	public LogVar createVar(String name, Double value, CvtDomain domain,
		CvtDimension dim, boolean cst) {
		// Only float constants are expected, but the asserts act only when enabled; the domain and
		// cst flag are otherwise ignored and a BoolLogCst is always returned.
		assert cst;
		assert domain == CvtDomain.FLOAT;
		return new BoolLogCst(name, value, dim);
	}
	@Override
	public String getTypeName(int type) {
		switch (type) {
			case 10 : return ResTree.getString("GLOBAL_EVENTS");
			case 11 : return ResTree.getString("GLOBAL_GATES");
			case 12 : return ResCvt.getString("GLOBAL_LINKS");
			case 51 : return ResAralia.getString("MENU_NET_CCF");
			case 52 : return ResAralia.getString("MENU_NET_SYS_COMPS");
			default : return super.getTypeName(type);
		}
	}
	@Override
	public void fillShortNames() {
		super.fillShortNames();
		// System components (52) and constants (101) get no short name here, while 100 is mapped
		// to "nodes".
		__scriptsShortNames.put(10, EVENTS_SHORT );
		__scriptsShortNames.put(11, GATES_SHORT );
		__scriptsShortNames.put(51, "ccf" );
		__scriptsShortNames.put(100, "nodes" );
	}
	@Override
	public TreeRankLog collect(int type) {
		switch (type) {
			case 10 : return _events;
			case 11 : return _gates;
			case 12 : return _links;
			case 51 : return _ccfs;
			case 52 : return _sysComps;
			case 101 : return _csts;
			default : return super.collect(type);
		}
	}

	@Override
	public Pattern getPattern( int type ) {
		// The lookup order is the superclass pattern, then the boolean pattern, then
		// _patternNodeIdentifier.
		Pattern pat = super.getPattern(type);
		if (pat != null) {
			return pat;
		}

		pat = getBooleanPattern(type);

		return pat!=null? pat: _patternNodeIdentifier;
	}
	@Override
	public boolean isKeyWord(int dataType, String name) {
		// Names reserved by the Albizia engine also count as keywords.
		return super.isKeyWord(dataType, name) ||
			AlbiziaEngineManager.isKeyWord(name);
	}
	/**
	 * Events, constants, gates, CCFs and system components share one name space, and
	 * getDataTypesOfSameNamespace returns this same set for each of them.
	 */
	private static final Set<Integer> DAGVAR_NAMESPACE =
		new HashSet<Integer>( Arrays.asList( 10, 101, 11, 51, 52) );

	@Override
	public Set<Integer> getDataTypesInDagVarNameSpace() {
		return DAGVAR_NAMESPACE;
	}
	@Override
	public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
        if (DAGVAR_NAMESPACE.contains(dataType)) {
            return DAGVAR_NAMESPACE;
        }
        return super.getDataTypesOfSameNamespace(dataType);
    }

	@Override
	public boolean isEmptyManager() {
		// The manager counts as empty when it has no gates and no events, even if constants, CCFs
		// or system components exist.
		return size(11) + size(10) == 0;
	}
	@Override
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess,
                                  OptionsToolsInterface opts) {
		boolean result = true;

		// Rappel des racines d'arbre
		List<LogGate> roots = new ArrayList<LogGate>();
		// Roots here are gates in logs whose next count is zero, unlike getRoots, which tests
		// isRoot on all gates.
		Iterator<Logical> gates = getConcernedLogicals(logs, 11).iterator();
		while (gates.hasNext()) {
			LogGate log = (LogGate)gates.next();
			if (log.getCountNext() == 0)
			{
				roots.add(log);
			}
		}

		if (!roots.isEmpty()) {
			// Init des flags
			Iterator i = iterator(0);
			while (i.hasNext()) {
				Logical log = (Logical)i.next();
				log.setFlag(0L);
			}

			// Recherche de boucles
			i = roots.iterator();
			while (i.hasNext()) {
				LogGate gate = (LogGate)i.next();
				List<Logical> listLogs = new ArrayList<Logical>();
				// The first loop found ends verification at once: the path is reversed, the error
				// is attached to its first element, and all later checks are skipped.
				if (!gate.findLoop(listLogs, 5L, 1L))
				{
					// Initiaisation de l'annotation
					Collections.reverse(listLogs);
					GRIFMessageLog.addLogicalError(mess, listLogs.get(0),
						ResCvt.getString("VERIFY_LOOP") + "\n" + logs.toString());
					return false;
				}
			}
		}
		// When this is not the document's manager, only the loop check applies.
		if(!isManagerOfTheDoc()) {
			return result;
		}
		// Results are combined with &=, so each later check still runs and reports its messages
		// after an earlier failure.
		result &= super.verifyLogicals(logs, mess, opts);
		result &= BooleanManagerUtils.verifyLogicals(logs, this, mess, opts);

		GraphManager grMng = getDoc().getGraphicManager();
		for (int i = 0; i < grMng.getNbrPage(); i++) {
			Page pg = grMng.pageAt(i);
			// Only pages with manager type 1, the value getType returns, are checked, and each
			// node on them checks itself.
			if (pg.getMngType() == 1) {
				Iterator grphIt = pg.graphicIterator();
				while (grphIt.hasNext()) {
					ToolGraph tg = (ToolGraph)grphIt.next();
					if (tg instanceof ToolNode) {
						result &= tg.isCorrect(mess, opts);
					}
				}
			}
		}

		result &= verifyIDConflict(logs, mess, 10);
		result &= verifyIDConflict(logs, mess, 11);
		result &= verifyCost(logs, mess);
		return result;
	}
	private boolean verifyCost(Collection<Logical> logs, GRIFMessages mess) {
		Document doc = getDoc();
		OptionsTools opts = doc.getDocOptions();
		// The cost check passes when the Aralia options Mean, Probability and Probaw are all set.
		// Otherwise the first gate or event with a nonzero cost property adds a warning and makes
		// the check fail.
		boolean withOptions = true;
		withOptions &= opts.isProperty("Aralia", "Mean");
		withOptions &= opts.isProperty("Aralia", "Probability");
		withOptions &= opts.isProperty("Aralia", "Probaw");
		if (withOptions) {
			return true;
		}
		for (Logical log : logs) {
			int dataType = log.getDataType();
			if (!(dataType == 11 || dataType == 10 )) {
				continue;
			}
			for (String propCost: WithCost.COST_PROPS_LIST) {
				double val = log.getFloatProperty(propCost);
				if (val != 0D) {
					mess.addWarning(ResAralia.getString("VERIFY_OPTIONS_FOR_COST"));
					return false;
				}
			}
		}
		return true;
	}
	public Icon getDisplayedIcon() { return null; }
	public String getDisplayedName() { return ResCvt.getString("DLG_ARBO_LOGICAL"); }
	public String getToolTip(MouseEvent e) { return _doc.getFileName(); }
 	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		// Each root is cast to CvtTreeUserObject to become a display child.
		Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
		List<LogNode> logRoots = getLogicalRoots();
		if (logRoots!=null) {
			Iterator<LogNode> it = logRoots.iterator();
			while (it.hasNext()) {
				CvtTreeUserObject child = (CvtTreeUserObject)it.next();
				childNodes.add(child);
			}
		}
		return childNodes;
	}

	/**
	 * Root gates followed by events without successors.
	 */
	public List<LogNode> getLogicalRoots() {
		List<LogNode> roots = new ArrayList<LogNode>();
		// Root gates come first, then events whose next count is zero.
		roots.addAll(getRoots());
		roots.addAll(getOrphanEvents());
		return roots;
	}
	public List<LogGate> getRoots() {
		List<LogGate> roots = new ArrayList<LogGate>();
		Iterator<? extends Logical> gates = iterator(11);
		while (gates.hasNext()) {
			LogGate gate = (LogGate)gates.next();
			// Root status comes from isRoot here, not from the next count used in verifyLogicals.
			if (gate.isRoot()) {
				roots.add(gate);
			}
		}
		return roots;
	}

	public List<LogNode> getOrphanEvents() {
		List<LogNode> roots = new ArrayList<LogNode>();
		Iterator<? extends Logical> evts = iterator(10);
		while (evts.hasNext()) {
			LogNode evt = (LogNode)evts.next();
			if (evt.getCountNext() == 0) {
				roots.add(evt);
			}
		}
		return roots;
	}

	@Override
	public boolean isData(int dataType) {
		// CCFs and system components count as data here, yet isSwitchable excludes them.
		return super.isData(dataType)
		|| dataType == 52
		|| dataType == 51;
	}

	@Override
	public boolean isSwitchable(int dataType) {
		return super.isSwitchable(dataType)
			&& !(dataType == 51 || dataType == 52);
	}

	@Override
	public int[] getRenumberableLogTypes() {
		return new int[] { 10, 11, 51, 52 };
	}
	@Override
	public EvaluateHelper getEvaluateHelper() {
		return ArlLawManager.getEvaluator(this);
	}

	/**
	 * Created on first request and reused afterwards, like _compiler and _computeHelper.
	 */
	private FormatLogsVerifyHelper _verifyHelper = null;
	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		if (_verifyHelper == null) {
			_verifyHelper = new BoolVerifyHelper();
		}
		return _verifyHelper;
	}
	private FormatLogsCompileHelper _compiler = null;
	private TreeComputeHelper _computeHelper;
	@Override
	public FormatLogsCompileHelper getCompileHelper() {
		if (_compiler == null) {
			_compiler = new ParamCompiler();
		}
		return _compiler;
	}
	@Override
	public BoolComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			// The compute helper is bound to this manager.
			_computeHelper = new TreeComputeHelper(this);
		}
		return _computeHelper;
	}
	@Override
	public int[] getTypesCost() {
		// Gates and events are the types that carry costs, the same two that verifyCost inspects.
		return new int[] { 11, 10 };
	}
}
