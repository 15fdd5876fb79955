package Torsalio.Doc;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Doc.WithObservable;
import Bool.Indexing.LogIndexingUtils;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Torsalio.Res.ResTorsalio;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLinkedHashMap;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Node of a reliability network. Src marks a start node, Tgt a target node, and Reliable a node
 * that cannot fail. Type and KofN select the gate that combines the incoming links.
 */
public class RLogNode extends LogNode
						implements DagVariable, BooleanReference, WithBooleanReference
						,WithFailureMode, FailureMode, WithReliable, WithLawBehavior, WithObservable, IGate
{
	/////////////////////////////////////////////////////////////////////////
	// Proprietes supplementaires a LogNode
	//
	// _props["Tgt"] = Type CvtBool.		Est-ce un noeud conclusion ?
	// _props["Src"] = Type CvtBool.		Est-ce un noeud initial ?
	// _props["Boolref"] = Type BoolValues	Boolean values (or nuls)
						
	/////////////////////////////////////////////////////////////////////////
	public static final String PROP_SRC = "Src";
	public static final String PROP_TGT = "Tgt";
	public static final String PROP_TYPE = "Type";
	public static final String PROP_KOFN = "KofN";
	static final long serialVersionUID = -2649511138180500772L;

	/////////////////////////////////////////////////////////////////////////
	public RLogNode()
	{
		// Par defaut un noeud est sur et il n'est ni debut ni fin
		setProperty("Reliable", new CvtBool(true));
		// The law is created even for a reliable node. It is only written to XML and checked while
		// Reliable is false.
		setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
		setProperty(PROP_SRC, new CvtBool(false));
		setProperty(PROP_TGT, new CvtBool(false));
		setProperty("AutoName", new CvtBool(true));
		setProperty("indexingMAP", new CvtLinkedHashMap());  // Propriete Indexing/Weight
		
		// Attributs utilisateur
		setProperty("Atts",new AssocValues());
		
		// Comportement par defaut
		setProperty("Behavior",ComputeBehavior.DEFAULT);
		// Defaults are an OR gate with K = 1. writeAttributXML and readExternalXML use the same
		// defaults, so change all three together.
		setProperty(PROP_TYPE, NodeType.OR);
		setProperty(PROP_KOFN, new CvtLong(1L));
	}
	
	public int getDataType()
	{
		return 30;
	}
	
	public Logical clone()
	{
		RLogNode clone = new RLogNode();
		clone.copy(this);
		return clone;
	}
	
	/**
	 * La liste des proprietes qu'il est obligatoire d'ecrire.
	 */
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// Each value passed here must match the constructor default. "beg" and "end" are the XML
		// attribute names for Src and Tgt.
		writePropertyXML(out, "Reliable",      CvtBool.False);
		writePropertyXML(out, "beg", "Src", CvtBool.False);
		writePropertyXML(out, "end", "Tgt", CvtBool.False);
		
		// Comportement Moca
		writeEnumPropertyXML(out, "Behavior");
		writeEnumPropertyXML(out, PROP_TYPE, NodeType.OR);
		writePropertyXML(out, PROP_KOFN, new CvtLong(1L));
 
        // Gestion des noeuds terminaux
        writeObservableProperties(this, out);
	}
	
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<node");
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);

		// Write law
		if (getProperty("Reliable").equals(CvtBool.False))
		{
			LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
			out.write("\n");
		}			
		
		// Sauve les attributs supplementaires
	 	AssocValues attsvals = (AssocValues) getProperty("Atts");
	 	attsvals.writeExternalXML(out,"Atts");
	 
		// Ecrit l'association
		writeFLRessource(out, "Boolref");
		
		out.addIndent(-1);
		out.write("</node>");
	}

	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// Attribute names and defaults mirror writeAttributXML, so a written file reads back to
		// the same properties.
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "Reliable", false);
		readBoolPropertyXML(attMap, helper, "beg", "Src", false);
		readBoolPropertyXML(attMap, helper, "end", "Tgt", false);
		
		// Comportement Moca
		readEnumPropertyXML(attMap,helper,"Behavior",ComputeBehavior.class,ComputeBehavior.DEFAULT);
		readEnumPropertyXML(attMap,helper,PROP_TYPE,NodeType.class,NodeType.OR);
		readLongPropertyXML(attMap,helper,PROP_KOFN,1L);
		
        // Gestion des noeuds terminaux
        readObservableProperties(this, attMap, helper);
	}
	
	public String getExport()
	{
		String name = (String) getProperty("Name");
		// A null, empty or blank name falls back to the export ID. An export name is therefore
		// never blank unless the ID is.
		if(name == null || name.trim().length() == 0)
			name = getExportID();			
		
		return name;
	}
	
	public String getBaseName()
	{
		return "N";
	}
	
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		// Classical correct.
		boolean result = super.isCorrect(mess, opts);
		// The non-short-circuit & runs every later check even after a failure, so all errors are
		// reported in one pass.
		result = BooleanReferenceUtils.isCorrectReference(this,mess) & result;
		result = BoolCCFUtils.isCorrect(this,mess) & result;

		// Check there is at least one law for an unsecure node
		if(!isBoolProperty("Reliable"))
		{
			result = ArlLawManager.isCorrectLaw(this, opts, mess) & result;
		}
	
		FormatLogicals ref = getFLProperty("Boolref");
		
		// Si une reference sur une description existe et que le noeud est 
		// sur il faut retourner NO.
		if(ref != null && ref.getAttachedLogicals().size() > 0 && getBoolProperty("Reliable"))
		{
			GRIFMessageLog.addLogicalError(mess,this,ResTorsalio.getString("VERIFY_SAFE_WITHOUT_BOOL_REF"));
			result = false;
		}
		
        // Contrainte k-sur-n
        CvtLong K = (CvtLong)getProperty(PROP_KOFN);
 		GateType Typ = getGateType();
		int N = getCountPrev();
		// For KOFN, K cannot exceed the number of predecessors. For example, K = 3 with two
		// incoming links is reported.
		if (Typ==GateType.KOFN && K.Long() > N)
        {
			result = false;
			GRIFMessageLog.addLogicalError(mess, this, ResTorsalio.getString("VERIFY_K_OF_N_INVALID_K"));
        }
		
        // Conditions sur les liens bidirectionnels :
        // Noeud : OR seulement.
        if( Typ != GateType.OR)
        {
    		// Only OR nodes accept bidirectional links. Each offending link adds its own error.
    		for (Iterator i = _links.iterator(); i.hasNext();)
    		{
    			final LogLink cur = (LogLink)i.next();
                if( cur.isBiDirectional() )
                {
                  result = false;
                  GRIFMessageLog.addLogicalError(mess, this, ResTorsalio.getString("VERIFY_NODE_WITHOUT_BIDIR"));
                }
            }
        }
        
		return result;
	}
	
	////////////////////////////////////////////////////////////
    // Compilation
	////////////////////////////////////////////////////////////
    
    public void compilFormat(FormatLogsCompiler lfc)
    {
        // The law is compiled whether or not the node is reliable.
        super.compilFormat(lfc);
        ((Law)getProperty("Law")).compilFormat(lfc);
		FormatLogicals ref = getFLProperty("Boolref");
		if(ref != null)
		    lfc.action(getFLProperty("Boolref"));
	} 		
   
	
	/////////////////////////////////////////////////////////
	public static GlobalActionType getGlobalAction()
	{
		return _globalAction;
	}

	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(30);
	
	
	/////////////////////////////////////////////////////////
	// Interface BooleanReference
	public boolean isBooleanSonOfRef(DagVariable possibleParent,List<Object> chain)
	{
		// The node is pushed before testing, so on success the chain ends with the matched path.
		// On failure it is popped again, leaving the chain as the caller gave it.
		chain.add(this); // On le rajoute pour la recursion
		if(this == possibleParent)
			return true;
		if(BooleanReferenceUtils.isBooleanSonOfRef(this,possibleParent,chain))
			return true;
		chain.remove(this);
		return false;
	}
	
	/**
	 * The argument is not consulted. Only the node's own Src and Reliable flags decide.
	 */
	public boolean canBeRef(WithBooleanReference withBoolRef)
	{
		// Seuls les noeuds non sources et non surs peuvent etre references.
		return !getBoolProperty("Src") && !getBoolProperty("Reliable");
	}

	public boolean isReferenceAllowed(StringBuffer msg)
	{
		// Pas de reference pour une cible, une source ou un noeud possedant un modele de CCF.
		return !getBoolProperty("Tgt") &&
				 !getBoolProperty("Src") &&
				 !BoolCCFUtils.hasCCF(this, null);
	}

	/////////////////////////////////////////////////////////////////////////
	// Interface WithFailureMode
	public Collection<FailureMode> getFailureModes()
	{
		// The list is either empty or holds this node itself, which is only the case for an
		// unreliable node that is neither source nor target.
		List<FailureMode> fms = new ArrayList();
		if(!getBoolProperty("Tgt") && !getBoolProperty("Src") && !getBoolProperty("Reliable"))
			fms.add(this);
		return fms;
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Nom de variable : NF pour les noeuds surs ou cibles, aucun pour les sources.
	public String getVariableName()
	{
		// Reliable is tested first, so a reliable source gets an NF name. Only an unreliable
		// source returns null.
		if (isBoolProperty("Reliable"))
			return getNFVariableName();
		if (isBoolProperty(RLogNode.PROP_TGT))
			return getNFVariableName();
		if (isBoolProperty(RLogNode.PROP_SRC))
			return null;
		// An unreliable intermediate node is known by its quoted Name.
		return AlbiziaEngineManager.quote(getProperty("Name").toString());
	}
	
	
	/*
	 * Reservation des noms des variables : F., NF. ou C.
	 */ 	
	public String getFVariableName()
	{
		// The F., NF. and C. prefixes keep the three variables of one node distinct. ID 12 gives
		// F.N12, NF.N12 and C.N12 before quoting.
		StringBuilder out = new StringBuilder();
		out.append("F.");
		out.append("N");
		out.append(getProperty("ID")); // Cas particulier de l'ID qui suffit.
		return AlbiziaEngineManager.quote(out.toString());
	}
	public String getNFVariableName()
	{
		StringBuilder out = new StringBuilder();
		out.append("NF.");
		out.append("N");
		out.append(getProperty("ID")); // Cas particulier de l'ID qui suffit.
		return AlbiziaEngineManager.quote(out.toString());
	}
	public String getConstraintVariableName()
	{
		StringBuilder out = new StringBuilder();
		out.append("C.");
		out.append("N");
		out.append(getProperty("ID")); // Cas particulier de l'ID qui suffit.
		return AlbiziaEngineManager.quote(out.toString());
	}

	/////////////////////////////////////////////////////////////////////////
	// Indexing
	/////////////////////////////////////////////////////////////////////////
	public double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting)
	{
		// A reliable node takes one index (its F variable). Any other node takes two: F, then its
		// name. From start 5 an unreliable node uses 5 and 6 and returns 7.
		boolean indexingOutOK;
		
		// Variable F
		String fVariableName = getFVariableName();
		indexingOutOK = LogIndexingUtils.setIndexing(this,fVariableName,startingIdx++, overwriteIfExisting);
	
		// Si variable RELIABLE alors on arrete la le traitement..
		if (isBoolProperty("Reliable")) return (indexingOutOK) ? startingIdx : Double.NaN;
		
		String s = AlbiziaEngineManager.quote(getProperty("Name").toString());
		indexingOutOK = LogIndexingUtils.setIndexing(this,s,startingIdx++, overwriteIfExisting);

		return (indexingOutOK) ? startingIdx : Double.NaN;
	}

	//////////////////////////////////////////////////////////////
	// Override getComparableProperties : indexingMAP est exclu.
	//////////////////////////////////////////////////////////////
	public Set<String> getComparableProperties()
	{
		Set<String> set = super.getComparableProperties();
		// Indexing data is removed from the set so that it does not make two otherwise equal nodes
		// compare different.
		set.remove("indexingMAP");
		return set;
	}

	/**
	 * K is stored as a long and narrowed to int here.
	 */
	public int getK(){	return getLongProperty(PROP_KOFN).intValue();	}
	/**
	 * These accessors belong to other gate kinds. A node has no such operands and throws instead.
	 */
	public int getAtMost(){ throw new UnsupportedOperationException();	}
	public LogNode getIfNode(){	throw new UnsupportedOperationException();	}
	public LogNode getElseNode(){ throw new UnsupportedOperationException();	}
	public LogNode getThenNode(){ throw new UnsupportedOperationException();	}

	// fonction getChildren : retourne une Logical List
	public List<? extends Logical> getChildren()
	{
		// Balayage de la liste des liens
		ArrayList<LogLink> result = new ArrayList();
		// Children are the links arriving at this node plus every bidirectional link, whichever
		// end this node is on.
		for(Iterator i = _links.iterator(); i.hasNext();)
		{
			final LogLink cur = (LogLink)i.next();
            if(cur.getDest() == this)
                result.add(cur);
            else if(cur.isBoolProperty("bidirect"))
                result.add(cur);
		}
		return result;
	}

	// Utilitaire OR/AND/KOFN...
	public NodeType getType(){ return (NodeType)getProperty(PROP_TYPE);   }
	public GateType getGateType(){  return getType().getGateType(); }

    public String getGateChildFormula(Logical child, OptionsToolsInterface opts)
    {
		// The child must be an RLogLink, otherwise a ClassCastException is thrown. A reliable link
		// contributes its source node's NF variable, and any other link contributes its own.
		RLogLink link = (RLogLink)child;
		// Lien sur : on utilise la variable NF du noeud source.
		if(link.getProperty("Reliable").equals(CvtBool.True))
        {
			RLogNode src = link.getSrc();
			return src.getNFVariableName();
    	}
		else
			return link.getNFVariableName();
	}
	
}
