package Bool.Doc;

import TalveVel.Doc.BBlocManager;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;
import Bool.Res.ResAralia;
import Bool.SRS.SRSModelTableLog;
import Bool.Tables.BoolModelTableCst;
import Bool.Tables.ModelTableAcceptability;
import Bool.Tables.ModelTableCCF;
import Bool.Tables.ModelTableMatrixModel;
import Bool.Tables.ModelTableSysComp;
import Bool.WithBooleanReference;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Document;
import Cvt.Evaluator.DefaultRecursiveEvaluator;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Collection.TreeRankLog;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ETreeManager;
import ETree.Tables.EModelTableConsequence;

import Torsalio.Doc.RNetManager;

import Risk.Doc.DNetManager;
import Risk.Tables.DModelTableBarrierNormal;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SManager;
import SIL.Doc.SSIF;
import SIL.Doc.WithSpuriousTrip;

import Tree.Doc.TreeManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.Icon;

/** Decorateur de manager, qui contiens plusieurs manager gérant une part des données d'un document booleen multi-moteur*/
public class BoolMultiManager extends DataManager implements BooleanManager, CvtTreeUserObject {
  /** Nom de l'entite XML pour y placer les données du sous manager */
  public static final String SUB_MANAGER_XML_ENTITY = "logicals-delegate-manager";
  /**
   * Manager types accepted by getSubManager, in the order of its switch cases.
   */
  static public final int[] SUB_MANAGER_TYPES = {1, 10, 3, 2, 4, 12};  
  
  private FormatLogsVerifyHelper _verifyHelper;
  private FormatLogsCompileHelper _compiler = null;
  private BoolMultiComputeHelper _computeHelper;
  
  private final List<DataManager> _managers;
  private final Map<Integer, DataManager> _typeManagerMap;

  
  /** Types de donnees geres directement par ce manager et non par les sous managers. */
  static private final List<Integer> _directlyManagedType;
  static {
    _directlyManagedType = new ArrayList<Integer>();
    _directlyManagedType.add(101);
    _directlyManagedType.add(104);
    _directlyManagedType.add(102);
    _directlyManagedType.add(103);
    _directlyManagedType.add(51);
    _directlyManagedType.add(52);
    _directlyManagedType.add(108);
    _directlyManagedType.add(109);
    _directlyManagedType.add(110);
    _directlyManagedType.add(58);
    _directlyManagedType.add(48);
    _directlyManagedType.add(57);
    _directlyManagedType.add(44);
    _directlyManagedType.add(55);
    _directlyManagedType.add(56);
  }
  
  /** Les patterns associes aux sous managers. */
  protected Pattern _patternNodeIdentifier = AlbiziaEngineManager.getNodeIdentifierPattern();
  protected Pattern _patternParameter = AlbiziaEngineManager.getParameterPattern();

  /** les données multi moteur qui ne sont pas dans un meme manager general qu'on trouve ici, voir la classe mere en plus*/
  protected TreeRankLog _ccfs = createTreeRank(true);
  protected TreeRankLog _syscomp = createTreeRank(true);
  protected TreeRankLog _barrierLaws;
  protected TreeRankLog _consequences = createTreeRank(true);
  protected TreeRankLog _acceptabilities;
  protected TreeRankLog _matrixmodels;
  protected TreeRankLog _srs;
 
  /****************************************
   * Construction/Initialisation
   ****************************************/ 
  public BoolMultiManager(Document boolMultiDoc) {
    super(boolMultiDoc);
    _barrierLaws = createTreeRank(true);
    _acceptabilities = createTreeRank(true);
    _matrixmodels = createTreeRank(true);
    _srs = createTreeRank(true);
    _managers = new ArrayList<DataManager>();
    _typeManagerMap = new TreeMap<Integer, DataManager>();

    
    _managers.add(new TreeManager(boolMultiDoc));
    _managers.add(new BBlocManager(boolMultiDoc));
    _managers.add(new SManager(boolMultiDoc));
    _managers.add(new ETreeManager(boolMultiDoc));
    _managers.add(new DNetManager(boolMultiDoc));
    _managers.add(new RNetManager(boolMultiDoc));
    // A type listed by several sub managers goes to the one added last, since put replaces the
    // earlier entry; reordering this list changes who owns such a type.
    for (DataManager dataManager : _managers) {
      int[] types = dataManager.getTypesLogical();
      for (int i = 0; i < types.length; i++) {
        int dataType = types[i];
        _typeManagerMap.put(dataType, dataManager);
      }
      
    }
    // Directly managed types are taken out of the map, so getManager returns null for them; every
    // method here checks isDirectlyManaged before delegating.
    for (Integer type : _directlyManagedType) {
      _typeManagerMap.remove(type);      
    }
    
  }
  
  public void init() {
    super.init();
    // The parent is initialised before the sub managers, in list order.
    for (DataManager dataManager : _managers) {
      dataManager.init();
    }
  }
  
  /****************************************
   * Methodes redefines
   ****************************************/
  
  /** Retourne true si le type de donnees est geré par le manager multimoteur directement et pas par les sousmanagers.*/
  public boolean isDirectlyManaged(int dataType){
    return _directlyManagedType.contains(dataType);
  };
  
  /** Retourne true si donnee est un lien. */
  @Override
  public boolean isLink(int type){
    for (DataManager dataManager : _managers) {
      if(dataManager.isLink(type)){
        return true;
      }
    }
    return false;
  };
  
  /** Retourne le type de donnee que le type lie au lien. */
  @Override
  public int getLinkDataType(int mngType){
    // mngType is read as a manager type (a value of SUB_MANAGER_TYPES); a link type, which gives no
    // manager, is answered by the sub manager that declares it.
    DataManager mng = getSubManager(mngType);
    for (DataManager dataManager : _managers) {
      if (mng == null && dataManager.isLink(mngType)) {
        mng = dataManager;
      }
    }
    assert mng != null;
    return mng.getLinkDataType(mngType);
  }
  
  /** Retourne true si donnee est geree par le manager. */
  @Override
  public boolean isData(int dataType){
    // For directly managed types only sub managers 1 and 10 are asked; type 55 is always accepted
    // because it is held here.
    if(isDirectlyManaged(dataType)){
      return getSubManager(1).isData(dataType) ||
             getSubManager(10).isData(dataType) ||
             dataType == 55;
    }
    for (DataManager dataManager : _managers) {
      if(dataManager.isData(dataType)){
        return true;
      }
    }
    return false;
  };
  
  /** Retourne true si donnee est switchable. */
  @Override
  public boolean isSwitchable(int dataType){
    if(isDirectlyManaged(dataType)){
      return getSubManager(1).isSwitchable(dataType) ||
             getSubManager(10).isSwitchable(dataType) ;
    }
    for (DataManager dataManager : _managers) {
      if(dataManager.isSwitchable(dataType)){
        return true;
      }
    }
    return false;
  };
  
  /**
   * Va permettre de renvoyer le modèle géré par le manager 
   * @return le modèle géré par le manager
   */
  public String getModelName() {
    return "MENU_NET";
  }
  
  /****************************************
   * Methodes specifiques
   ****************************************/
  
  public int getType() {
    return 9;
  }
  
  /** Retourne le manager qui contient le type de donnees
   * 
   * @param dataType Type de donnees a obtenir.
   * @return Le  manager qui contient le type de donnees.
   */
  public DataManager getManager(int dataType){
    return _typeManagerMap.get(dataType);
  }
  
  public List<DataManager> getSubManagers(){
    // Read-only view; sub managers are fixed by the constructor.
    return Collections.unmodifiableList(this._managers);
  }
  
  /** Retourne le sous manager correspondant au type de manager, ou null. */
  public DataManager getSubManager(int mngType){
    // A manager type is resolved through one data type that its sub manager owns; any other value,
    // or a type missing from the map, gives null.
    switch (mngType) {
      case 1:
        return getManager(11);
      case 2:
        return getManager(501);
      case 3:
        return getManager(20);
      case 4:
        return getManager(31);
      case 10:
        return getManager(41);
      case 12:
        return getManager(300);
    }
    return null;
  }
  
  /** Retourne le nom du type de donnees.
   * @param type Type a traiter
   * @return Nom du type de donnees 
   */
  public String getTypeName(int type){
    // Directly managed names come from sub manager 1, then 10; type 55 has its own resource name.
    // An unknown type gives an empty string, not null.
    if(isDirectlyManaged(type)){
      String name = getSubManager(1).getTypeName(type);
      if(name != null && !name.isEmpty()){
        return name;
      }
      name = getSubManager(10).getTypeName(type);
      if(name != null && !name.isEmpty()){
        return name;
      }
      if(type == 55){
        return ResAralia.getString( "SRS_REQUIREMENTS");
      }
    }
    
    DataManager mng = getManager(type);
    if(mng == null){
      return "";
    }
    return mng.getTypeName(type);
  }
  
  public void fillShortNames(){
    super.fillShortNames();
    for (DataManager mng : _managers) {
      mng.fillShortNames();
    }
  }
  
  public int[] getTypesForBatchModifier(){
    TreeSet<Integer> types = new TreeSet<Integer>();
    
    for (DataManager dataManager : _managers) {
      int[] typeForBatch = dataManager.getTypesForBatchModifier();
      for (int i = 0; i < typeForBatch.length; i++) {
        types.add(typeForBatch[i]);
      }
    }
    
    int[] res = new int[types.size()];
    int i = 0;
    for (Integer type : types) {
      res[i] = type.intValue();
      i++;
    }
    return res;
    
  }
  
  public TreeRankLog collect(int type){
    
    // Directly managed types without a dedicated collection here fall back to the parent class; an
    // unowned type gives null.
    if(isDirectlyManaged(type)){
      switch (type) {
      case 51:
        return _ccfs;
      case 52:
        return _syscomp;
      case 58:
        return _acceptabilities;
      case 48:
        return _barrierLaws;
      case 44:
        return _consequences;
      case 57:
        return _matrixmodels;
      case 55:
        return _srs;
      }
      
      return super.collect(type);
    }
    
    DataManager mng = getManager(type);
    if(mng == null){
      return null;
    }
    return mng.collect(type);
  }
  
  private static Set<Integer> DAGVAR_NAMESPACE = null;

  public Set<Integer> getDataTypesInDagVarNameSpace() {
    // Built on the first call and reused afterwards, so the sub managers must be in place before
    // then; each one must implement BooleanManager or the cast fails.
    if (DAGVAR_NAMESPACE == null) {
      DAGVAR_NAMESPACE = new HashSet<Integer>();
      for (DataManager dataManager : _managers) {
        DAGVAR_NAMESPACE.addAll(((BooleanManager) dataManager).getDataTypesInDagVarNameSpace());
      }
    }
    return DAGVAR_NAMESPACE;

  }

  /** Renvoie les types de logicals qui sont dans le meme espace de noms (i.e. id) que dataType.
   * @param dataType Type de donnees de reference pour le meme espace de noms.
   * @return types de logicals contenus dans le espace de nom id de dataType.
   * */
  public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
    Set<Integer> dagVar = getDataTypesInDagVarNameSpace();
    // Types in the shared variable namespace share one namespace; any other type is answered by
    // the parent class.
    if (dagVar.contains(dataType)) {
      return dagVar;
    } else {
      return super.getDataTypesOfSameNamespace(dataType);
    }
  }
  
  public Set<Integer> getDataTypesOfSameIdspace(int dataType) {
    Set<Integer> set = new HashSet<Integer>();
    for (DataManager dataManager : _managers) {
      set.addAll(dataManager.getDataTypesOfSameIdspace(dataType));
    }
    return set;
  }

  
  /** retourne true si aucun des sous managers n'a de donnees. */
  public boolean isEmptyManager(){
    boolean empty = true;
    
    for (DataManager dataManager : _managers) {
      // The sub manager is asked first so every one of them is queried; the result is true only if
      // all are empty, and also true when there are no sub managers.
      empty = dataManager.isEmptyManager() && empty;
    }

    return empty;
  }
  
  /**
   * va verifier les donnees
   * 
   * @param logs liste des donnees a verifier
   * @param mess le parametre mess contient l'ensemble des messages  resultant de la verification des donnees
   * @return Renvoie si oui ou non la verification s'est bien passee.
   */
  public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess,OptionsToolsInterface opts) {
    boolean result = super.verifyLogicals(logs, mess, opts);
    

    // Same ordering as below: the shared verification always runs, whatever the result of the
    // parent check.
    result = BooleanManagerUtils.verifyLogicals(logs, this, mess, opts) && result;
    // &= also evaluates the right side every time, so the SRS option warning is never skipped.
    result &= verifySRSDocOptions(mess, opts);
    for (DataManager dataManager : _managers) {
      // The call comes before && result so that every sub manager still verifies and reports its
      // messages after an earlier failure.
      result = dataManager.verifyLogicals(logs, mess, opts) && result;
    }
    
    // For each barrier law marked toStudy, this warns when it is used both by a logical of type
    // 301 and by logicals of other types; the message lists those others with their localisation.
    Collection<Logical> barriers = getConcernedLogicals(logs, 48);
    for (Iterator<Logical> it = barriers.iterator(); it.hasNext();) {
      ELogBarrierLaw b = (ELogBarrierLaw) it.next();
      // A missing property reads as false.
      if (b.getBoolProperty("toStudy")) {
        Collection<WithBooleanReference> users = BooleanReferenceUtils.getUsers(b);
        boolean needSol = false;
        List<Logical> notWithSol = new ArrayList<Logical>();
        for (WithBooleanReference parent : users) {
          boolean locNeedSol = ((Logical) parent).getDataType() == 301;
          if (locNeedSol) {
            needSol = true;
          } else {
            notWithSol.add((Logical) parent);
          }
        }
        if (needSol && !notWithSol.isEmpty()) {
          StringBuilder sb = new StringBuilder("");
          for (Iterator<Logical> itLog = notWithSol.iterator(); itLog.hasNext();) {
            Logical log = itLog.next();
            sb.append(log.getUserUnderstandableName());
            sb.append(" (");
            sb.append(log.getProperty("@Localisation"));
            sb.append(")");
            if (itLog.hasNext()) {
              sb.append(", ");
            }
          }
          sb.append(")");
          mess.addMessage(new GRIFMessageLog(b, Level.WARNING, ResCvt.msgFormat("VERIFY_COMPUTE_SOLLICITATION", sb.toString())));
        }
      }

    }
    
    //Verification des spurious trip
    verifySpuriousTripWithBooleanRef(mess, opts);
    
    return result;
  }

  private boolean verifySRSDocOptions(GRIFMessages msgs, OptionsToolsInterface opts) {
    Boolean opt = (Boolean) opts.getProperty("Aralia", "Mean");
    // Warns only when the mean option is explicitly false and type 55 has data; a missing option
    // counts as success.
    if (opt != null && !opt.booleanValue() && !isEmpty(55)) {
      msgs.addWarning(ResAralia.getString("SRS_WARNING_NO_MEAN_COMPUTE"));
      return false;
    }
    return true;
  }
  
  public int[] getTypesForStat(){
    TreeSet<Integer> types = new TreeSet<Integer>();
    
    for (DataManager dataManager : _managers) {
      int[] typeForStat = dataManager.getTypesForStat();
      for (int i = 0; i < typeForStat.length; i++) {
        types.add(typeForStat[i]);
      }
    }
    int[] res = new int[types.size()];
    int i = 0;
    for (Integer type : types) {
      res[i] = type.intValue();
      i++;
    }
    return res;
  }
  
  public int[] getTypesForAttributs(){
    TreeSet<Integer> types = new TreeSet<Integer>();
    
    for (DataManager dataManager : _managers) {
      int[] typeForStat = dataManager.getTypesForAttributs();
      for (int i = 0; i < typeForStat.length; i++) {
        types.add(typeForStat[i]);
      }
    }
    int[] res = new int[types.size()];
    int i = 0;
    for (Integer type : types) {
      res[i] = type.intValue();
      i++;
    }
    return res;
  }
  
  /**
   * @return type de donnees gérées par le manager, ici tous les types bool
   */

  public int[] getTypesLogical(){
    // The TreeSet merges and sorts the types of all sub managers plus the directly managed ones,
    // for example {3, 1} and {1, 2} give [1, 2, 3].
    TreeSet<Integer> types = new TreeSet<Integer>();
    
    for (DataManager dataManager : _managers) {
      int[] typeForStat = dataManager.getTypesLogical();
      for (int i = 0; i < typeForStat.length; i++) {
        types.add(typeForStat[i]);
      }
    }
    types.addAll(_directlyManagedType);  
    
    int[] res = new int[types.size()];
    int i = 0;
    for (Integer type : types) {
      res[i] = type.intValue();
      i++;
    }
    return res;
    
  };
  
  /**
   * @return types de donnees nettoyables
   */
  public int[] getCleanableType() {
    return BooleanManagerUtils.getCleanableTypes();
  }

  /** Retourne les types de logiques geres directement par le manager mais pas par les sous managers.
   * @return Tableau d'entiers, correspondant aux differents types de donnees
   */
  protected int[] getTypesLogicalDirectlyManaged(){
    int[] res = new int[_directlyManagedType.size()];
    int i = 0;
    for (Integer type : _directlyManagedType) {
      res[i++] = type.intValue();
    }
    return res;
  }
  
  /**
   * va retourner le modele de tab donnees pour un type de data
   * 
   * @param dataType le parametre dataType correspond au type de donnees
   * @return Renvoie le modele de tab donnees correspondant aux donnees.
   */
  public ModelTableLogDocListener createTableModel(int dataType) {
    //Cas special
    if (isDirectlyManaged(dataType)) {
      switch (dataType) {
      case 101:
        return new BoolModelTableCst(getDoc().getAppl());
      case 51:
        return (new ModelTableCCF(getDoc().getAppl()));
      case 52:
        return (new ModelTableSysComp(getDoc().getAppl()));
      case 48:
        return (new DModelTableBarrierNormal(getDoc().getAppl()));
      case 58:
        return (new ModelTableAcceptability(getDoc().getAppl()));
      case 57:
        return (new ModelTableMatrixModel(getDoc().getAppl()));
      case 44:
        return (new EModelTableConsequence(getDoc().getAppl()));
      case 55:
        return new SRSModelTableLog(getDoc().getAppl());
      }
      return super.createTableModel(dataType);
    }
    DataManager mng = getManager(dataType);
    if (mng == null) {
      assert false;
      return null;
    }
    return mng.createTableModel(dataType);
  }

  /**
   * va permettre de creer une variable
   * 
   * @param name le parametre name correspond au nom de la variable
   * @param value le parametre value correspond à la valeur associee à la variable
   * @param domain le parametre domain correspond au domaine de la variable
   * @param dim le parametre dim correspond à la dimension de la variable
   * @param cst le parametre cst indique si la variable est une constante
   * @return Renvoie la variable.
   */
  public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
    // Only float constants can be created here; value must not be null since it is unboxed.
    assert cst;
    assert domain == CvtDomain.FLOAT;
    return new BoolLogCst(name, value.doubleValue(), dim);
  }
  
  /**
   * va permettre de renvoyer le pattern associé à un type de donnees
   * 
   * @param type le parametre type correspond au type de donnees associé au pattern
   * @return Rendoie le pattern associé au type du donnees.
   */
  public Pattern getPattern(int type) {
    //gerer les ids en premier si besoin
    Pattern pat = super.getPattern(type);
    // Order matters: identifier patterns from the parent first, then boolean data patterns, then
    // the four law and barrier types taken from sub manager 10, and last the owning sub manager,
    // which must exist for the type.
    if (pat != null) {
      return pat;
    }
    //gerer les donnees (dataLog)
    pat = getBooleanPattern(type);
    if (pat != null) {
      return pat;
    }
    //gerer les lois / barriere...
    if(type == 44 || type == 48 || type == 58 || type == 57){
      return getSubManager(10).getPattern(type);
    }
    
    pat = getManager(type).getPattern(type);
    if(pat != null){
      return pat;
    }
    assert false;
    return _patternParameter;
  }
  
  /** The names of the logicals of a kind of model follow the rules of its manager. */
  @Override
  public boolean verifyNameCharacters(int type, String sval) {
    DataManager mng = isDirectlyManaged(type) ? null : getManager(type);
    return mng != null ? mng.verifyNameCharacters(type, sval) : super.verifyNameCharacters(type, sval);
  }

  /** Retourne true si le nom est reserve comme type primitif ou mot-cle.
   * 
   * @param dataType Type de donnees du nom
   * @param name nom a verifier
   * @return true si le nom est reserve, sinon false. 
   */
  @Override
  public boolean isKeyWord(int dataType, String name) {
    return super.isKeyWord(dataType, name) || AlbiziaEngineManager.isKeyWord(name);
  }
  
  public long nextIdx() {
    // The index is taken from this manager and pushed to every sub manager so that objects created
    // through any of them keep one shared sequence.
    long next = super.nextIdx();
    for (DataManager dataManager : _managers) {
      dataManager.setNextCreateIdx(next);
    }
    return next;
  }
  
  @Override
  public void setNextCreateIdx(long createIdx) {
    // Keeps the sub managers aligned with this manager when the index is set from outside.
    super.setNextCreateIdx(createIdx);
    for (DataManager dataManager : _managers) {
      dataManager.setNextCreateIdx(createIdx);
    }
  }
  
  /** Retourne la liste des types de donnees renumerotables.
   * @return Tableau d'entiers correspondants aux type de donnees renumerotables
   * */
  @Override
  public int[] getRenumberableLogTypes() {
    TreeSet<Integer> types = new TreeSet<Integer>();

    for (DataManager dataManager : _managers) {
      int[] renumberableLogTypes = dataManager.getRenumberableLogTypes();
      for (int i = 0; i < renumberableLogTypes.length; i++) {
        types.add(renumberableLogTypes[i]);
      }
    }

    // Type 55 is held here rather than by a sub manager, so it is added by hand to the
    // renumberable types.
    types.add(55);

    int[] res = new int[types.size()];
    int idx = 0;
    for (Integer dataType : types) {
      res[idx++] = dataType;
    }
    return res;
  }

  /** Retourne la liste des types de donnees renommables
   * @return Tableau d'entiers correspondants aux type de donnees renommables
   * */
  @Override
  public int[] getRenamableLogTypes() {

    TreeSet<Integer> types = new TreeSet<Integer>();

    for (DataManager dataManager : _managers) {
      int[] renamableLogTypes = dataManager.getRenamableLogTypes();
      for (int i = 0; i < renamableLogTypes.length; i++) {
        types.add(renamableLogTypes[i]);
      }
    }

    // Same for renaming: type 55 has no sub manager to list it.
    types.add(55);

    int[] res = new int[types.size()];
    int idx = 0;
    for (Integer dataType : types) {
      res[idx++] = dataType;
    }
    return res;
  }

  /**
   * Indique si le type de données est du type des renommeurs de variable. (rename globale, reduce...)
   * @param dataType
   * @return true si si le type de données est du type des renommeurs de variable
   */
  @Override
  public boolean isDataRenamer(int dataType) {
    // Directly managed types ask sub managers 1 and 10; any other type must have an owning sub
    // manager, or getManager returns null here.
    if (isDirectlyManaged(dataType)) {
      return getSubManager(1).isDataRenamer(dataType) ||
             getSubManager(10).isDataRenamer(dataType);
    } else {
      return getManager(dataType).isDataRenamer(dataType);
    }
  }

  public int[] getTypesNonComparable(){
    
    TreeSet<Integer> types = new TreeSet<Integer>();

    for (DataManager dataManager : _managers) {
      int[] nonComparables = dataManager.getTypesNonComparable();
      for (int i = 0; i < nonComparables.length; i++) {
        types.add(nonComparables[i]);
      }
    }

    int[] res = new int[types.size()];
    int idx = 0;
    for (Integer dataType : types) {
      res[idx++] = dataType;
    }
    return res;
  }
  
  @Override
  public void writeExternalXML(IndentWriter out, int type) throws IOException {
    writeHeaderXML(out);
    
    // Type 0 writes everything: directly managed data at top level, then one wrapper element per
    // sub manager tagged with its manager type, and only the non-empty types it owns that are not
    // directly managed.
    if (type == 0) {
      // Tout ecrire
      for (Integer directlyMngType : _directlyManagedType) {
        writeDataType(out, directlyMngType);
      }
      for (DataManager dataManager : _managers) {
        // Le subManager
        out.append("<").append(SUB_MANAGER_XML_ENTITY).append(" ").append("mngtype").append("=\"").append(String.valueOf(dataManager.getType())).append("\">\n");
        out.addIndent(1);
        int[] types = dataManager.getTypesLogical();
        for (int i = 0; i < types.length; i++) {
          int typeInSub = types[i];
          if (!isDirectlyManaged(typeInSub) && size(typeInSub) != 0) {
            writeDataType(out, typeInSub);
          }
        }
        out.addIndent(-1);
        out.append("</").append(SUB_MANAGER_XML_ENTITY).append(">\n");
      }
    } else {
      if (isDirectlyManaged(type)) {
        writeDataType(out, type);
      } else {
        // Le subManager
        DataManager subMng = getManager(type);
        out.append("<").append(SUB_MANAGER_XML_ENTITY).append(" ").append("mngtype").append("=\"").append(String.valueOf(subMng.getType())).append("\">\n");
        out.addIndent(1);
        writeDataType(out, type);
        out.addIndent(-1);
        out.append("</").append(SUB_MANAGER_XML_ENTITY).append(">\n");
      }
    }
    

    writeFooterXML(out);
  }

  private void writeDataType(IndentWriter out, int type) throws IOException {
    Iterator<? extends Logical> i = iterator(type);
    while (i.hasNext()) {
      Logical log = i.next();
      log.writeExternalXML(out);
      out.write("\n");
    }
  }
  
  /****************************************
   * Implementation de CvtTreeUserObject
   ****************************************/
  
  private TreeManager getTreeManager() {
    // Sub manager 1 must be a TreeManager; the tree display methods below all delegate to it.
    return (TreeManager) getSubManager(1);
  }
  
  public Icon getDisplayedIcon() {
    return getTreeManager().getDisplayedIcon();
  }

  public String getDisplayedName() {
    return getTreeManager().getDisplayedName();
  }
  
  public String getToolTip(MouseEvent e) {
   return getTreeManager().getToolTip(e);
  }
  
  
  /**
   * va permettre d'obtenir le collection des fils aliza similaire a getlogicalDataChild
   */
  public Collection<CvtTreeUserObject> getChilds() {
    return getTreeManager().getChilds();
  }

  /****************************************
   * Gestion calculette
   ****************************************/

  public EvaluateHelper getEvaluateHelper() {
    return ArlLawManager.getEvaluator(this);
  }

  public RecursiveEvaluator getRecursiveEvaluator() {
    return new DefaultRecursiveEvaluator(getEvaluateHelper(), this);
  }

  public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
    // Built on first use and then kept, like the compile and compute helpers below.
    if (_verifyHelper == null) {
      _verifyHelper = new BoolVerifyHelper();
    }
    return _verifyHelper;
  }

  @Override
  public FormatLogsCompileHelper getCompileHelper() {
    if (_compiler == null) {
      _compiler = new ParamCompiler();
    }
    return _compiler;
  }
  @Override
  public BoolComputeHelper getComputeHelper() {
    if(_computeHelper == null){
      _computeHelper = new BoolMultiComputeHelper(this);
    }
    return _computeHelper;
  }

  @Override
  public void setFlagLogicals(long flag) {
    // The parent call is given 0, and the flag is then set on each logical of this manager one by
    // one.
    super.setFlagLogicals(flag, 0);
    for (Iterator<? extends Logical> it = iterator(); it.hasNext();) {
      Logical log = it.next();
      log.setFlag(flag);
    }
    
  }
  
  private void verifySpuriousTripWithBooleanRef(GRIFMessages mess, OptionsToolsInterface opts) {
    // This check runs only when the SpuriousComp option is set; it warns for each type 501 logical
    // whose tree reaches a boolean reference that is a Logical.
    if (!opts.isProperty("Bool", "SpuriousComp")) {
      return;
    }

    for (Iterator<? extends Logical> iter = iterator(501); iter.hasNext();) {
      SSIF sif = (SSIF) iter.next();
      BooleanReference ref = getBooleanReference(sif);
      if (ref instanceof Logical) {
        mess.addWarning(ResCvt.msgFormat("VERIFY_SSIF_SPURIOUSTRIP_WITH_BOOLREF_MF", sif.getUserUnderstandableName(),
            ((Logical) ref).getUserUnderstandableName()));
      }
    }

  }

  private BooleanReference getBooleanReference(SLogWithSons sif) {
    // Depth first: the first reference found in a nested sub-tree wins over later siblings; a
    // component reference counts only when it is not WithSpuriousTrip. Null when none is found.
    for (LogSILBDDVariable son : sif.getSons()) {
      if (son instanceof SLogWithSons) {
        BooleanReference ref = getBooleanReference((SLogWithSons) son);
        if (ref != null) {
          return ref;
        }
      } else if (son instanceof SLogComponent) {
        SLogComponent comp = (SLogComponent) son;
        if (comp.getBooleanReference() != null && !(comp.getBooleanReference() instanceof WithSpuriousTrip)) {
          return comp.getBooleanReference();
        }
      }
    }

    return null;
  }
  
}
