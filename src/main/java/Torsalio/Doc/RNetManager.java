/*
 * Keeps three ranked collections for a network document: nodes (type 30), links (31) and CCFs
 * (51). Maps those type codes to names, script short names, identifier patterns, table models and
 * one shared namespace, and passes any other type to DataManager. verifyLogicals checks that
 * exports are unique and that at least one source and one target exist. It then walks the graph
 * from each source and each target, using two bit flags on the nodes, to find nodes that lie on no
 * source-to-target path, and requires every source and target to be reliable. The verify, compile
 * and compute helpers are built on first request and cached in fields.
 */
package Torsalio.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Indexing.IndexableNetworkManager;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;
import Bool.Tables.BoolModelTableCst;
import Bool.Tables.ModelTableCCF;
import Bool.Tables.ModelTableSysComp;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.NetManager;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Collection.TreeRankLog;

import Moca.Moca12Manager;

import Torsalio.Res.ResTorsalio;
import Torsalio.Tables.RModelTableBlocLinks;
import Torsalio.Tables.RModelTableBlocNodes;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Gestionnaire des donnees d'un reseau (noeuds, liens, CCF).
 */
public class RNetManager extends DataManager
						implements Moca12Manager,BooleanManager,NetManager
                        ,IndexableNetworkManager
{


	// Structure de donnees propres a Torsalio.
	protected TreeRankLog _nodes;
	protected TreeRankLog _links;
    
	/**
	 * Holds the CCF logicals; collect(51) returns this collection, and isData(51) accepts the type
	 * even though DataManager does not.
	 */
	protected TreeRankLog _ccfs;
	public static final String NODE_SHORT = "node";
	public static final String LINKS_SHORT = "link";
	public static final String CCF_SHORT = "ccf";
	
	/////////////////////////////////////////////////////////////////7
	public RNetManager(Document doc)
	{
		super(doc);
		
		_nodes = createTreeRank(true);		
		_links = createTreeRank(true);
        
		_ccfs = createTreeRank(true);
	}
		 
	public String getModelName()
	{
		return "MENU_NET_MODEL_RN";
	}

	public int getType()
	{
		return 4;
	}
	
	public boolean isLink(int type)
	{
		return type == 31;
	}
	
	public int getLinkDataType(int mngType)
	{
		return 31;
	}
		
	public int[] getTypesLogical()
	{
		final int[] propsSuper = super.getTypesLogical();
		// Arrays.copyOf keeps the inherited types and adds three zeroed slots at the end, which
		// are then filled; if super returns 2 types, props has length 5 and indices 2, 3 and 4 get
		// 31, 30 and 51.
		final int[] props = Arrays.copyOf(propsSuper, propsSuper.length+3);
    	props[propsSuper.length+0] = 31;
    	props[propsSuper.length+1] = 30;
		props[propsSuper.length+2] = 51;
		return props;
	}
	
	public int[] getCleanableType()
	{
		return BooleanManagerUtils.getCleanableTypes();
	}
	
	public int[] getTypesForStat()
	{
		return new int[] {30,31,101,51};
	}
	public int[] getTypesForAttributs()
	{
		// Une liste ordonnee.
		return new int[] {101,56,30,31};
	}
	
	public String getTypeName(int type)
	{
		switch(type)
		{
			case 30      : return ResTorsalio.getString("GLOBAL_NODES");
			case 31      : return ResCvt.getString("GLOBAL_LINKS");
			case 51      : return ResTorsalio.getString("MENU_NET_CCF");
			default : return super.getTypeName(type);
		}
	}

	public boolean isAutonameAllowed(Logical log)
	{
		if (log.getDataType() == 31)
			return true;
		return super.isAutonameAllowed(log);
	}
		
	/**
	 * Script short names are keyed by type code; 100 maps to "nodes" although collect does not
	 * handle that type itself.
	 */
	public void fillShortNames()
	{
		super.fillShortNames();
		
		__scriptsShortNames.put(30,"node");
		__scriptsShortNames.put(31,"link");
		__scriptsShortNames.put(51,"ccf");
		__scriptsShortNames.put(100,"nodes");
	}
	
	public TreeRankLog collect(int type)
	{
		switch(type)
		{
			case 30 : return _nodes;
			case 31 : return _links;
			case 51 : return _ccfs;
			default : return super.collect(type);
		}
	}
	
	public boolean isData(int dataType)
	{
        return super.isData(dataType) || (dataType == 51);
	}

    
	public boolean verifyNameCharacters(int type, String sval)
	{
		// For nodes, links and CCFs an empty name returns true at once and skips the inherited
		// character check.
		if(type == 30 || type == 31 || type == 51)
		{			
			// L'epithete RZA est reservee.
			if(sval.length() == 0)
				return true;
			// The length test guards substring(0,3): a trimmed name must have at least 3
			// characters before its prefix is compared, so " RZA1" is rejected while "RZ" goes on
			// to the inherited check.
			if(sval.trim().length() > 2)
				if(sval.trim().substring(0, 3).equals("RZA"))
					return false;
		}
			
		return super.verifyNameCharacters(type, sval);
	}
	
	public Pattern getPattern(int type)
	{
		// Nodes and links share one identifier pattern; CCFs and other types try the inherited
		// pattern, then the boolean one.
		if(type == 30 || type == 31) 
			return _patternNodeIdentifier;
			
		// Patterns de base
		Pattern pat = super.getPattern(type);
		if(pat != null) return pat;
		
		// Pattern booleen
		pat = getBooleanPattern(type);
		if(pat != null) return pat;
		
		// Pattern supplementaires
		assert(false);
		
		// Par defaut
		return _patternParameter;
	}
	
	
	////////////////////////////////////////////////////////
	// Parametric logicals: Namespaces
	private static final Set<Integer> DAGVAR_NAMESPACE = new HashSet(
			Arrays.asList(
					30,
					31,
					51,
					101));
	/**
	 * Nodes, links, CCFs and constants (101) form one namespace; for any of them
	 * getDataTypesOfSameNamespace returns this same set.
	 */
	public Set<Integer> getDataTypesInDagVarNameSpace(){ return DAGVAR_NAMESPACE; }
	public Set<Integer> getDataTypesOfSameNamespace(int dataType)
	{
		if(DAGVAR_NAMESPACE.contains(dataType)) return DAGVAR_NAMESPACE;
		return super.getDataTypesOfSameNamespace(dataType);
	}
	
	public int[] getRenumberableLogTypes()
	{
		// Les numeros des liens et des Noeuds peuvent etre recupere.
		return new int[] {31,30,51};

	}
	
	public int[] getRenamableLogTypes()
	{
			return new int[] {31,30,51} ;
	}
		
	public boolean isEmptyManager()
	{
		// Only nodes and links count, so a manager that holds nothing but CCFs is still treated as
		// empty.
		return(size(30)+size(31)) == 0;
	}

	public boolean verifyLogicals(Collection<Logical> logs,GRIFMessages mess,OptionsToolsInterface opts)
	{
		// A manager that does not own the document and has no nodes or links passes with no checks
		// at all.
		if(!isManagerOfTheDoc() && isEmptyManager())
			return true;

		boolean result = true;
		// Nodes, links and CCFs are checked together for duplicate exports, and constants are
		// checked separately.
		result &= verifyExport(getConcernedLogicals(logs,30,31,51).iterator(),mess,ResCvt.getString("VERIFY_DOUBLE_NODE"));
		result &= verifyExport(getConcernedLogicals(logs,101).iterator(),mess,ResCvt.getString("VERIFY_DOUBLE_CST"));
		
		final List<LogNode> srcs = new ArrayList();
		final List<LogNode> tgts = new ArrayList();
		
		// Recupere la liste des noeuds sources et cible
		for (Iterator i = getConcernedLogicals(logs,30).iterator(); i.hasNext();)
		{
			// A node can be both source and target, and it is then added to both lists.
			LogNode log = (LogNode)i.next();
			if(log.isBoolProperty(RLogNode.PROP_SRC))
				srcs.add(log);
			if(log.isBoolProperty(RLogNode.PROP_TGT))
				tgts.add(log);
		}
		// Without at least one source and one target there is no starting point for the walks, so
		// the connectivity check is skipped and a single error is reported instead.
		if(srcs.isEmpty() || tgts.isEmpty())
		{
			result = false;
			// Va au point dans la next page.
			getDoc().getGraphicManager().pageIterator();
			mess.addError(ResTorsalio.getString("VERIFY_NO_SRC_OR_TGT"));
		}
		else
		{
			// Reset de tous les flags.
			for (Iterator i = getConcernedLogicals(logs,31,30).iterator(); i.hasNext();)
			{
				// The walks stop at any node that already has the flag, so flags left from an
				// earlier run would cut the walk short and hide unconnected nodes.
				Logical log = (Logical)i.next();
				log.resetFlagBin(FLAG_CONNECTED_TO_SRC);
				log.resetFlagBin(FLAG_CONNECTED_TO_TGT);
			}
			for (LogNode log : srcs)
				verifyConnectToSrc(log);
			for (LogNode log : tgts)
				verifyConnectToTgt(log);

			for (Iterator i = getConcernedLogicals(logs,30).iterator(); i.hasNext();)
			{
				Logical log = (Logical)i.next();
				// Each missing flag gives its own error: a node reachable from a source but with
				// no path to a target gets only the target error.
				if(!log.matchFlag(FLAG_CONNECTED_TO_SRC))
				{
					GRIFMessageLog.addLogicalError(mess, log, ResTorsalio.getString("VERIFY_NOT_CONNECTED_TO_SRC"));			
					result &= false;
				}

				if(!log.matchFlag(FLAG_CONNECTED_TO_TGT))
				{
					GRIFMessageLog.addLogicalError(mess, log, ResTorsalio.getString("VERIFY_NOT_CONNECTED_TO_TGT"));
					result &= false;
				}
			}
		}
		
		// Les sources et les cibles doivent etre sures
		for(LogNode log : srcs)
		{
			// This reliability check runs even when the connectivity check was skipped.
			if(!log.getBoolProperty("Reliable"))
			{
				result &= false;
				GRIFMessageLog.addLogicalError(mess, log, ResTorsalio.getString("VERIFY_SAFE_SRC_AND_DST"));
			}
		}
		for(LogNode log : tgts)
		{
			if(!log.getBoolProperty("Reliable"))
			{
				result &= false;
				GRIFMessageLog.addLogicalError(mess, log, ResTorsalio.getString("VERIFY_SAFE_SRC_AND_DST"));
			}
		}

		// Managers that do not own the document stop here and skip the common and boolean checks.
		if(!isManagerOfTheDoc()) return result;
		
		result &= super.verifyLogicals(logs, mess, opts);	// Common properties
		result &= BooleanManagerUtils.verifyLogicals(logs,this,mess,opts);		// Boolean checks
		return result;


	}
	
	
	// Constante de verification
	public static final long FLAG_CONNECTED_TO_SRC = 1;
	/**
	 * The two flags are distinct bits, so one node can carry both at the same time.
	 */
	public static final long FLAG_CONNECTED_TO_TGT = 2;	

	// Fermeture dans la direction noeud -> noeuds tgt.
	private void verifyConnectToTgt(LogNode node)
	{
		// Boucle
		if(node.matchFlag(FLAG_CONNECTED_TO_TGT)) return;

		// Va recursivement verifier
		node.incFlagBin(FLAG_CONNECTED_TO_TGT);
		// Setting the flag before recursing makes cycles end the walk. The walk runs backwards:
		// for a directed link A->B, visiting B recurses into A, and a bidirectional link is
		// crossed from either end. It therefore flags every node that can reach a target.
		for (Iterator i = node.linkIterator(); i.hasNext();)
		{
			final LogLink link = (LogLink)i.next();
			if(link.getProperty("bidirect").equals(CvtBool.True))
			{
				LogNode other = link.getSrc();
				if(other == node) other = (LogNode)link.getDest();
				verifyConnectToTgt(other);
			}
			else
			{
				if(link.getDest() != node) continue;
				verifyConnectToTgt(link.getSrc());
			}
		}
	}
	
	// Fermeture dans la direction noeud -> noeuds src.
	private void verifyConnectToSrc(LogNode node)	
	{
		// Boucle
		if(node.matchFlag(FLAG_CONNECTED_TO_SRC))
			return;

		// Va recursivement verifier
		node.incFlagBin(FLAG_CONNECTED_TO_SRC);
		for (Iterator i = node.linkIterator(); i.hasNext();)
		{
			final LogLink link = (LogLink)i.next();
			if(link.isBoolProperty("bidirect"))
			{
				LogNode other = link.getSrc();
				if(other == node) other = (LogNode)link.getDest();
				verifyConnectToSrc(other);
			}
			else
			{
				// The walk runs forwards: only links leaving this node are followed to their
				// destination, plus bidirectional links in both directions. It therefore flags
				// every node reachable from a source.
				if(link.getSrc() != node)
					continue;
				verifyConnectToSrc(link.getDest());
			}
		}
	}
	
	
	/////////////////////////////////////////////////////////////
	// Interface BooleanManager
	public int[] getDagNodesTypes()
	{
		return new int[] {30};
	}

	public List<Logical> getRoots()
	{
		// Les cibles.
		final List<Logical> roots = new ArrayList();
		for(Iterator i = iterator(30); i.hasNext();)
		{
			Logical node = (Logical)i.next();
			CvtBool isTgt = (CvtBool)node.getProperty(RLogNode.PROP_TGT);
			// The roots are the target nodes; a node without a Tgt property is treated as not
			// being a target.
			if(isTgt != null && isTgt.Bool())
				roots.add(node);
		}
		return roots;
	}

	/////////////////////////////////////////////////////////////////7
	// Interface Moca12Manager
	public ModelTableLogDocListener createTableModel(int dataType)
	{
		switch(dataType)
		{
			case 30				: return new RModelTableBlocNodes(getDoc().getAppl());
			case 31				: return new RModelTableBlocLinks(getDoc().getAppl());
			case 51				: return new ModelTableCCF(getDoc().getAppl());
			// Type 52 gets a system-component table even though this manager does not collect that
			// type; unknown types go to the inherited table factory.
			case 52	: return new ModelTableSysComp(getDoc().getAppl());
			case 101			: return new BoolModelTableCst(getDoc().getAppl());
		}
		return super.createTableModel(dataType);
	}

	
	/**
	 * Create a variable immediatly, by encapsulating the automatic vocabulary linking.
	 */
	public LogVar createVar(String name,Double value,CvtDomain domain,CvtDimension dim,boolean cst)		
	{
		// Only float constants are supported; value is unboxed, so it must not be null.
		assert cst == true;
		assert domain == CvtDomain.FLOAT;
		return new BoolLogCst(name,value.doubleValue(),dim);
	}

	/** Moca Specific : returns the boolean reference root class */
	public EvaluateHelper getEvaluateHelper()
	{
		// Unlike the helpers below, the evaluator is fetched from the law manager again on every
		// call and is not cached.
		return ArlLawManager.getEvaluator(this);
	}

    /////////////////////////////////////////////////////////////////7
    // NanoFormats helpers
	private FormatLogsVerifyHelper _verifyHelper;
    
    public FormatLogsVerifyHelper getSyntaxVerifyHelper()
    {
        // The helper is created on the first call and the same instance is returned afterwards.
        if (_verifyHelper == null)
            _verifyHelper = new BoolVerifyHelper();
        return _verifyHelper;
    }
    
    private FormatLogsCompileHelper _compiler = null;
    public FormatLogsCompileHelper getCompileHelper()
    {
		if (_compiler == null)
			_compiler = new ParamCompiler();
			
		return _compiler;
    }


	/////////////////////////////////////////////////////////////////
	// Interface ComputeManager
	/////////////////////////////////////////////////////////////////
    private RComputeHelper _computeHelper;
	public BoolComputeHelper getComputeHelper()
	{
		if (_computeHelper==null) 
            _computeHelper = new RComputeHelper(this); 
		return _computeHelper;
	}
	
}
