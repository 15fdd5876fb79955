/*
 * Configures the logical side of a bloc-diagram document: it extends the generic bloc manager with
 * two extra data types, 51 and 52, each kept in its own TreeRankLog, and plugs in the Boolean
 * tooling the document uses. Most methods answer per-type questions by returning fixed type lists
 * or by switching on the int type code, and hand any code they do not handle to the superclass.
 * Types 20, 21, 51, 52 and 101 share one name space. The syntax, compile and compute helpers are
 * built on first request and then reused by this manager.
 */
package TalveVel.Doc;

import TalveVel.Tables.BModelTableBloc;
import TalveVel.Tables.BModelTableConnectors;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Indexing.IndexableNetworkManager;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;
import Bool.Res.ResAralia;
import Bool.Tables.BoolModelTableCst;
import Bool.Tables.ModelTableCCF;
import Bool.Tables.ModelTableSysComp;

import Cvt.Bloc.BlocManager;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Collection.TreeRankLog;

import Moca.Moca12Manager;
import Moca.Moca12XMLUtility;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

public class BBlocManager
    extends BlocManager
    implements Moca12Manager,
    BooleanManager,IndexableNetworkManager
{

    /**
     * Prefix put before a connector's Name to build its output variable name, as
     * BLogConnect.getOutVariableName does.
     */
    public static final String OUT_PREFIX_FOR_BDD = "Out.";

    /**
     * Pattern returned by getPattern for types 20 and 21.
     */
    protected Pattern _patternNodeIdentifier = AlbiziaEngineManager.getNodeIdentifierPattern();

    /**
     * Last fallback of getPattern, used only when neither the superclass nor getBooleanPattern
     * gives a pattern.
     */
    protected Pattern _patternParameter = AlbiziaEngineManager.getParameterPattern();


  /**
   * Containers for the logicals of type 51 and type 52, returned by collect.
   */
  protected TreeRankLog _ccfs, _sysComps;


  /**
   * Leaves _ccfs and _sysComps null, so collect(51) or collect(52) returns null on an instance
   * built this way.
   */
  public BBlocManager(){
  }

  public BBlocManager(Document doc) {
    super(doc);
    // Both containers are created with the same flag given to createTreeRank.
    _ccfs = createTreeRank(true);
    _sysComps = createTreeRank(true);
  }

  @Override
public String getModelName() {
  // Returns a resource key, not a display text.
  return "MENU_NET_MODEL_BLOC";
}


  @Override
public int getType(){
  // Same code that BDoc.initDoc gives the current page with setMngType(3).
  return 3;
}


// Logicals Management //////////////////////////////////////////////


  @Override
public TreeRankLog collect(int type) {
    // Types 51 and 52 are served from this manager's own containers; every other type comes from
    // the superclass.
    if (type == 51) return _ccfs;
    if (type == 52) return _sysComps;
    return super.collect(type);
  }


  /**
   * Types that share one name space: a name used by one of them counts against all five.
   */
  private static final Set<Integer> DAGVAR_NAMESPACE = new HashSet<>(Arrays.asList(new Integer[] {20, 101, 21, 51, 52} ));
  @Override
public Set<Integer> getDataTypesInDagVarNameSpace(){
    return DAGVAR_NAMESPACE;
  }

  /** Types of the DAG variable namespace share that namespace */
  @Override
public Set<Integer> getDataTypesOfSameNamespace(final int dataType){
    // Any member of the shared set gets back that same Set instance; other types get the
    // superclass answer.
    if( DAGVAR_NAMESPACE.contains(dataType))
      return DAGVAR_NAMESPACE;
    else
      return super.getDataTypesOfSameNamespace(dataType);
  }


  @Override
public boolean verifyLogicals(Collection<Logical> logs,
                                GRIFMessages mess,
                                OptionsToolsInterface opts)
  {
    // A manager that does not own the document reports success without checking anything.
    if (!isManagerOfTheDoc()) return true;
    boolean result = super.verifyLogicals(logs, mess, opts);
    // Uses &= rather than &&, so the Boolean checks still run and report their messages when the
    // superclass checks have already failed.
    result &= BooleanManagerUtils.verifyLogicals(logs, this, mess, opts);
    return result;
  }

  @Override
public void readExternalXML(Map attribMap,
                              XMLHelperReader helper)
    throws SAXParseException
  {
    super.readExternalXML(attribMap, helper);
    // The Moca attributes are read only from files whose DTD version is 4 or higher; older files
    // give just the superclass attributes.
    if (helper.getDtdVersion() >= 4)
      Moca12XMLUtility.readAttributXML(attribMap, helper, this);
  }



  @Override
public void writeHeaderXML( IndentWriter out) throws IOException {
    // Writes only the Moca attributes, passing the next free index from getNextIdx().
    Moca12XMLUtility.writeAttributXML(this,
                                      getNextIdx(),  out);
  }

  @Override
public boolean isData(int dataType) {
    // Types 51 and 52 count as data on top of whatever the superclass accepts.
    return super.isData(dataType) || dataType == 52 || dataType == 51;
  }

  @Override
public boolean isSwitchable(int dataType) {
    // Types 51 and 52 are never switchable, whatever the superclass says.
    return super.isSwitchable(dataType) && dataType != 51 && dataType != 52;
  }

  @Override
public int[] getTypesLogical(){
    int[] propsSuper = super.getTypesLogical();
    // Copies the superclass list into an array two slots longer and puts 51 and 52 in those slots;
    // with a superclass list of 3 types, the result has 5 entries and 51, 52 sit at indexes 3 and
    // 4.
    int[] props = java.util.Arrays.copyOf(propsSuper, propsSuper.length + 2);
    props[propsSuper.length] = 51;
    props[propsSuper.length + 1] = 52;
    return props;
  }

  /** return array of Document.type (int) of Logicals
      which can leave "lost replacable" after removing a webpage */
  @Override
public int[] getCleanableType(){
    return BooleanManagerUtils.getCleanableTypes();
  }

  /** return array of Document.type (int) of Logicals
      to calculate NbElement in Statistics */
  @Override
public int[] getTypesForStat(){
    return new int[]{20,
                     21,
                     101,
                     51,
                     52};
  }

  /** return array of Document.type (int) of LogicalProperties
      on which we can batch modify */
  @Override
public int[] getTypesForBatchModifier(){
    // Type 52 is left out here, unlike in getTypesForStat.
    return new int[]{101,
                     20,
                     21,
                     51};
  }


// TableModel Creation //////////////////////////////////////////////


@Override
public ModelTableLogDocListener createTableModel(int dataType) {
    // Each type in the shared name space gets its own table model built on the document's
    // application; other types fall back to the superclass.
    switch (dataType) {
    case (20) :
      return new BModelTableBloc(getDoc().getAppl());
    case (21) :
      return new BModelTableConnectors(getDoc().getAppl());
    case (51) :
      return new ModelTableCCF(getDoc().getAppl());
    case (52) :
      return new ModelTableSysComp(getDoc().getAppl());
    case (101) :
      return new BoolModelTableCst(getDoc().getAppl());
    default : return super.createTableModel(dataType);
    }
  }



// Logical Variable Management ///////////////////////////////////////////////////////////


@Override
  public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
  // Only float constants are expected; with assertions disabled these checks are skipped and a
  // BoolLogCst is built from any input, and a null value throws on doubleValue().
  assert cst;
  assert domain == CvtDomain.FLOAT;
  return new BoolLogCst(name, value.doubleValue(), dim);
}



// ToolTip Management ///////////////////////////////////////////////

  @Override
public String getTypeName(int type) {
    // Types 51 and 52 get display names from ResAralia; others come from the superclass.
    switch(type) {
      case(51) :
        return ResAralia.getString("MENU_NET_CCF");
      case(52) :
        return ResAralia.getString("MENU_NET_SYS_COMPS");
      default : return super.getTypeName(type);
    }
  }

// eXternal Script Management////////////////////////////

  private static final String CCF_SHORT = "ccf";
  @Override
public void fillShortNames() {
  // The superclass fills its short names first, then type 51 is mapped to "ccf" and type 100 to
  // "nodes".
  super.fillShortNames();
  __scriptsShortNames.put(51, CCF_SHORT);
  __scriptsShortNames.put(100, "nodes");
}


// Pattern Management /////////////////////////////////////////////////////////////////////


  @Override
public boolean verifyNameCharacters(int type, String sval) {
    // Types 20, 21, 51 and 52 accept an empty name without any character check; any non-empty
    // name, or any other type, goes to the superclass check.
    if ( !((type == 20) ||
           (type == 21) ||
           (type == 51) ||
           (type == 52)
           ) || (sval.length() != 0))  return super.verifyNameCharacters(type, sval);
    return true;
  }

    @Override
  public Pattern getPattern(int type) {
    // Types 20 and 21 use the node identifier pattern; other types try the superclass, then the
    // Boolean pattern, then the parameter pattern.
    if ( !((type == 20) ||
           (type == 21)
           )) {
      Pattern pat = super.getPattern(type);
      if (pat != null) return pat;
      pat = getBooleanPattern(type);
      if (pat != null) return pat;
      // Reaching this point trips an assertion when assertions are on; otherwise the parameter
      // pattern is returned.
      assert false;
      return _patternParameter;
    }
    return _patternNodeIdentifier;
  }

  @Override
    public boolean isKeyWord(int dataType, String name) {
        // A name is reserved if the superclass rejects it for this type or the Albizia engine
        // treats it as a keyword, whatever the type.
        return super.isKeyWord(dataType,name)
            || AlbiziaEngineManager.isKeyWord(name);
    }



// Nodes-Links management ////////////////////////////////////////////////////////////

  @Override
public int[] getDagNodesTypes(){
    // Types 20 and 21 are the node types of the DAG; 51, 52 and 101 are not.
    return  new int[] {20,
                       21
    };
  }

    // Evaluation management ///////////////////////////////////////////////////////////
    @Override
public EvaluateHelper getEvaluateHelper() {
    // Asks ArlLawManager for a new evaluator bound to this manager on each call; nothing is cached
    // here.
    return ArlLawManager.getEvaluator(this);
  }

    // Syntaxic Analyse Management ////////////////////////////////////////////////////
    private FormatLogsVerifyHelper _verifyHelper;

    @Override
    public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
        // Created on first request and kept, so every later caller shares one BoolVerifyHelper.
        if (_verifyHelper == null)
           _verifyHelper = new BoolVerifyHelper();
        return _verifyHelper;
    }


    // Formatted Expressions Compile Management ////////////////////////////////////////////
    private FormatLogsCompileHelper _compiler = null;

    @Override
    public FormatLogsCompileHelper getCompileHelper() {
        // Created on first request and kept for later calls.
        if (_compiler==null)
            _compiler = new ParamCompiler();
        return _compiler;
    }

    /** Renumbering optimisation management */
  @Override
public int[] getRenumberableLogTypes() {
    // Type 101 is not renumbered, though it shares the name space.
    return new int[] {20,
                      21,
                      51,
                      52};
  }


  // Compute Helper (Compile, Evaluate, Compute Management) ///////////////////
  private BBlocComputeHelper _computeHelper;

  @Override
public BoolComputeHelper getComputeHelper() {
      // Built once, bound to this manager, then reused.
      if (_computeHelper==null)
      _computeHelper = new BBlocComputeHelper(this);
      return _computeHelper;
  }


    @Override
    public int[] getTypesForAttributs() {
        return new int[]{
                        20,
                        101,
                        56
        };
    }


}
