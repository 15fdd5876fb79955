package Markov.Doc;

import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;

import Computation.EngineComputeHelper;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagePage;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.NetManager;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Res.ResGreek;
import Cvt.TableLog.ModelTableCst2;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Collection.TreeRankLog;

import Markov.Doc.MarkXPR.MCompilTranslate;
import Markov.Res.ResMarkov;
import Markov.Tables.MModelTableStates;
import Markov.Tables.MModelTableTranss;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.CvtDecimalFormat;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * Gestionnaire de modèle de Markov.
 * Types logiques : 30 états, 31 transitions, 101 constantes, 200 matrices.
 */
public class MNetManager extends DataManager implements NetManager
{
    private static final Pattern _nodePattern = Pattern.compile("[A-Za-z][A-Za-z0-9_\\.]*");
    protected TreeRankLog _nodes;
    protected TreeRankLog _matrixes;
    protected TreeRankLog _links;
    public static final String NODES_SHORT = "state";
    public static final String MATRIXES_SHORT = "matrix";
    public static final String LINKS_SHORT = "transition";
    public static final String LOGICAL_SHORT = "system";

    /**
     * Constructeur.
     *
     * @param doc Document.
     */
    public MNetManager(Document doc)
    {
        super(doc);
        _nodes = createTreeRank(false);
        _links = createTreeRank(false);
        _matrixes = createTreeRank(true);
    }

    /**
     * retourne le nom du modèle d'exécution.
     *
     * @return String.
     */
    @Override
    public String getModelName()
    {
        return "MENU_NET_MODEL_MARKOV";
    }

    /**
     * retourne le type de modèle pour cet objet.
     *
     * @return Int.
     */
    @Override
    public int getType()
    {
        return 5;
    }

    /**
     * retourne si type est un type de lien pour le modèle.
     *
     * @param type Type.
     * @return Boolean.
     *
     * @see MLogNode
     */
    @Override
    public boolean isLink(final int type)
    {
        return type == 31;
    }

    /**
     * retourne le type de lien pour le type de modèle leType.
     *
     * @param leType Type.
     * @return Int.
     *
     * @see MLogNode
     */
    @Override
    public int getLinkDataType(final int leType)
    {
        // Every type maps to the transition type, so leType is not used.
        return 31;
    }

    @Override
    public int[] getRenumberableLogTypes()
    {
        // Constants are not renumbered. The renamable list below leaves out transitions instead.
        return new int[]
                {
                        30, 31, 200
                };
    }

    /**
     * retourne la liste des types logiques renommables.
     *
     * @return int[].
     */
    @Override
    public int[] getRenamableLogTypes()
    {
        return new int[]
                {
                        30, 200, 101
                };
    }

    @Override
    public int[] getTypesLogical()
    {
        int[] propsSuper = super.getTypesLogical();
        // The base types are kept in order and 31, 30 and 200 are appended. A base array of length
        // 4 gives length 7, with the new types at 4, 5 and 6.
        int[] props = Arrays.copyOf(propsSuper, propsSuper.length + 3);
        props[propsSuper.length + 0] = 31;
        props[propsSuper.length + 1] = 30;
        props[propsSuper.length + 2] = 200;
        return props;
    }

    /**
     * retourne les types logique pour les statistiques.
     *
     * @return int[].
     */
    @Override
    public int[] getTypesForStat()
    {
        return new int[]
                {
                        30, 31, 101, 200
                };
    }

    @Override
    public int[] getTypesForAttributs()
    {
        return new int[]
                {
                        101, 56, 30
                };
    }

    @Override
    public String getTypeName(final int type)
    {
        switch (type)
        {
            case 31:
                return ResCvt.getString("GLOBAL_LINKS");
            case 30:
                return ResMarkov.getString("GLOBAL_STATES");
            case 200:
                return ResMarkov.getString("DLG_EDIT_MATRIXES");
            default:
                return super.getTypeName(type);
        }
    }

    @Override
    public void fillShortNames()
    {
        super.fillShortNames();
        __scriptsShortNames.put(30, NODES_SHORT);
        __scriptsShortNames.put(31, LINKS_SHORT);
        __scriptsShortNames.put(200, MATRIXES_SHORT);
        // Type 0 is given the script short name "system".
        __scriptsShortNames.put(0, LOGICAL_SHORT);
    }

    /**
     * retourne la liste des types logiques où rechercher pour l'outil batch de
     * modification d'attributs (rechercher/remplacer).
     *
     * @return int[].
     */
    @Override
    public int[] getTypesForBatchModifier()
    {
        return new int[]
                {
                        101, 31
                };
    }

    @Override
    public ModelTableLogDocListener createTableModel(final int dataType)
    {
        switch (dataType)
        {
            case 30:
                return new MModelTableStates(getDoc().getAppl());
            case 31:
                return new MModelTableTranss(getDoc().getAppl());
            case 101:
                return new ModelTableCst2(getDoc().getAppl());
        }
        return super.createTableModel(dataType);
    }

    @Override
    public LogVar createVar(final String name, final Double value, final CvtDomain domain,
            final CvtDimension dim, final boolean isConstant)
    {
        // This manager only ever builds float constants, and the assertions check that only when
        // assertions are enabled. A null value throws at doubleValue().
        assert isConstant;
        assert domain == CvtDomain.FLOAT;
        return new LogCst(name, value.doubleValue(), dim);
    }

    @Override
    public TreeRankLog collect(final int type)
    {
        switch (type)
        {
            case 31:
                return _links;
            case 30:
                return _nodes;
            case 200:
                return _matrixes;
            default:
                return super.collect(type);
        }
    }

    /**
     * retourne si la chaine de caractères sval est une chaine valide pour un
     * nommage du type logique logicalType.
     *
     * @param logicalType Type de la donnée.
     * @param sval Chaine représentant un nom.
     * @return Boolean.
     */
    @Override
    public boolean verifyNameCharacters(final int logicalType, final String sval)
    {
        // For states only, an empty name is accepted. Every other type, and any non-empty state
        // name, goes through the base rules. The type is tested first, so a null name for another
        // type never reaches length().
        if (logicalType == 30
                && sval.length() == 0)
        {
            return true;
        }
        return super.verifyNameCharacters(logicalType, sval);
    }

    @Override
    public Pattern getPattern(final int logicalType)
    {
        final Pattern pat = super.getPattern(logicalType);
        if (pat != null)
        {
            return pat;
        }
        // Any type the base class gives no pattern for falls back to the state pattern. That
        // pattern needs a leading letter, then letters, digits, '_' or '.', so "S1.a_b" matches
        // and "1S" does not.
        return _nodePattern;
    }

    @Override
    public boolean isEmptyManager()
    {
        // Only states count here. A model holding only constants, transitions or matrices is still
        // reported as empty.
        return size(30) == 0;
    }

    @Override
    public boolean verifyLogicals(final Collection<Logical> conc, final GRIFMessages mess, final OptionsToolsInterface tools)
    {
        boolean result = super.verifyLogicals(conc, mess, tools);
        // If the base checks fail, none of the Markov-specific checks run and their messages are
        // never added.
        if (!result)
        {
            return false;
        }

        // Verification des états immédiats
        result &= verifyImmediateState(conc, mess);



        Iterator<Logical> it;
        // verification des ID des matrix
        final Map<Integer, MLogMatrix> map = new HashMap<Integer, MLogMatrix>();
        // This scans every matrix in the manager, not only those in conc. The first matrix with a
        // given ID is kept and each later one is reported.
        for (int i = 0; i < _matrixes.size(); i++)
        {
            final MLogMatrix matrix = (MLogMatrix) _matrixes.get(i);
            // deux matrices ne doivent pas avoir le même id
            if (map.put(matrix.getID(), matrix) != null)
            {
                result = false;
                GRIFMessageLog.addLogicalError(mess, matrix, ResCvt.msgFormat("VERIFY_ID_CONFLICT_AUTO_RENUM_MF",
                        matrix.getID()));
            }
        }




        it = getConcernedLogicals(conc, 101).iterator();
        while (it.hasNext())
        {
            final LogCst cst = (LogCst) it.next();
            final boolean resulCst = verifyName(101, (String) cst.getProperty("Name"));
            if (!resulCst)
            {
                GRIFMessageLog.addLogicalError(mess, cst, ResMarkov.getString("VERIFY_MARKOV_WRONGCSTNAME"));
            }
            result &= resulCst;
        }

        result &= verifyExport(getConcernedLogicals(conc, 101).iterator(), mess, ResCvt.getString("VERIFY_DOUBLE_CST"));

        double sumOfProba;
        // Parcours des pages du graphique
        final GraphManager graphMng = getDoc().getGraphicManager();
        final List<Page> graphs = graphMng.getPages();
        for (final Page page : graphs)
        {
            // récupération des nodes de la page
            final List<MLogNode> nodesOfPg = getNodes(page);
            // The sum covers every state drawn on the page, not just those in conc, and must equal
            // 1 up to rounding error. A page with no states sums to 0 and is reported.
            sumOfProba = 0;
            for (final MLogNode mLogNode : nodesOfPg)
            {
                sumOfProba += mLogNode.getFloatProperty("Proba");
            }
            //compare à 1
            if (Math.abs(sumOfProba - 1) > nodesOfPg.size() * Math.ulp(1.0))
            {
                mess.addMessage(new GRIFMessagePage(page, Level.SEVERE, ResGreek.getString("SYMBOL_SIGMA_MAJ") + "proba=" + sumOfProba + " (!= 1)"));
                result = false;
            }
        }

        // Parcours des etats nodes
        final Map<Long, MLogNode> statesById = new HashMap<Long, MLogNode>();
        final Map<String, MLogNode> statesByNames = new HashMap<String, MLogNode>();
        final Map<String, List<Page>> statesPages = new HashMap<String, List<Page>>();
        it = getConcernedLogicals(conc, 30).iterator();
        final Mediator med = getMediator();
        while (it.hasNext())
        {
            final MLogNode node = (MLogNode) it.next();
            // statesById keeps only the last state seen for each ID. If an ID was already used by
            // a state with a different name (ignoring case), the error goes on the earlier state.
            MLogNode old = statesById.put(node.getLongProperty("ID"), node);
            // cherche si les états on le même nom
            if (old != null
                    && !node.getProperty("Name").toString().toLowerCase().equals(
                            old.getProperty("Name").toString().toLowerCase()))
            {
                GRIFMessageLog.addLogicalError(mess, old, ResCvt.msgFormat("VERIFY_MARKOV_STATES_NAME", node.getProperty("Name")));
            }
            // Names are keyed in lower case, so "S1" and "s1" count as the same state. The same
            // name with a different ID is reported on the earlier state.
            old = statesByNames.put(node.getProperty("Name").toString().toLowerCase(), node);
            // vérifie si les 2 nodes ont le même id
            if (old != null
                    && !node.getLongProperty("ID").equals(old.getLongProperty("ID")))
            {
                GRIFMessageLog.addLogicalError(mess, old, ResCvt.msgFormat("VERIFY_MARKOV_STATES_ID", node.getLongProperty("ID")));
            }


            // vérifie qu'un état de même nom n'apparaît pas deux fois sur la même page
            List<Page> pages = statesPages.get(node.getProperty("Name").toString().toLowerCase());
            if (pages == null)
            {
                pages = new ArrayList<Page>();
            }
            //récupération de la page de la node
            final Page page = med.getGraph(node).getParentPage();
            // A name may appear on several pages but only once per page. A repeat on the same page
            // is reported and its page is not added again.
            if (pages.contains(page))
            {
                GRIFMessageLog.addLogicalError(mess, node, ResCvt.getString("VERIFY_MARKOV_PAGE_ALREADY"));
            }
            else
            {
                pages.add(page);
            }
            statesPages.put(node.getProperty("Name").toString().toLowerCase(), pages);
        }

        // Vérification de la consécutivité des ID des nœuds
        // récupère la liste des id
        final List<Long> ids = new ArrayList<Long>(statesById.keySet());
        // trie de la liste
        Collections.sort(ids);
        if (!ids.isEmpty())
        {
            Long prev = ids.get(0);
            for (int i = 1; i < ids.size(); i++)
            {
                // Each gap in the sorted IDs is reported with the first missing value. For IDs 1,
                // 2 and 5 the message names 3. The distinct IDs come from statesById, so a
                // duplicate ID never shows up as a gap here.
                if (prev + 1L != ids.get(i))
                {
                    mess.addError(ResCvt.msgFormat("VERIFY_MARKOV_STATES_CONSECUTIVE_MF", String.valueOf(prev + 1L)));
                }
                prev = ids.get(i);
            }
        }

        // Convergence is checked only when this document option is set. One translator is reused
        // and restarted on each transition's "Trans" text. A failure adds a warning only, but that
        // still makes the final result false.
        if (_doc.getDocOptions().isProperty("Verif", "Convergence"))
        {
            // vérification de la convergence des transitions
            it = getConcernedLogicals(conc, 31).iterator();
            final MCompilTranslate translate = new MCompilTranslate(new CvtDecimalFormat(1, 10), this);
            while (it.hasNext())
            {
                final MLogLink link = (MLogLink) it.next();
                translate.restart(new StringReader(link.getProperty("Trans").toString()));
                translate.run();
                if (translate.withError())
                {
                    final StringWriter err = new StringWriter();
                    try
                    {
                        err.write(ResCvt.getString("VERIFY_MARKOV_LINK_CONVERGENCE"));
                        err.close();
                    }
                    catch (final IOException e)
                    {
                        Loggeur.log(e);
                    }
                    GRIFMessageLog.addLogicalWarning(mess, link, err.toString());
                }
            }
        }

        // Any message in mess makes this return false, even when result is still true. That
        // includes messages already there before the call, the ID-gap and state-name errors below
        // that never touch result, and the convergence warnings.
        return result && mess.isEmpty();
    }

    /**
     * Renvoie la liste des nodes d'une page.
     *
     * @param pg Page.
     * @return Liste contenant les noeuds de cette page
     */
    public List<MLogNode> getNodes(final Page pg)
    {
        final ArrayList<MLogNode> nodes = new ArrayList<MLogNode>();
        final Iterator it = _doc.getGraphicManager().graphicIterator(pg);
        final Mediator med = getDoc().getMediator();
        while (it.hasNext())
        {
            final Object graph = it.next();
            if (graph instanceof MToolNode)
            {
                final MLogNode node = (MLogNode) med.getLogical((MToolNode) graph);
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * Renvoie l'id du dernier node d'une page.
     *
     * @param pg Page.
     * @return Plus grand id des noeuds de cette page (0 si aucun)
     */
    public long getLastNodeID(final Page pg)
    {
        // Starting at 0 means a page with no states returns 0, and so does a page whose state IDs
        // are all negative.
        long max = 0;
        final Iterator it = _doc.getGraphicManager().graphicIterator(pg);
        final Mediator med = getDoc().getMediator();
        while (it.hasNext())
        {
            final Object graph = it.next();
            if (graph instanceof MToolNode)
            {
                max = Math.max(max, med.getLogical((MToolNode) graph).getLongProperty("ID"));
            }
        }
        return max;
    }

    /**
     * Renvoie la liste des nodes d'une page ayant un nom donné.
     *
     * @param mng Gestionnaire du réseau
     * @param page Page du réseau
     * @param name Nom des nodes cherchés
     * @return Liste des nodes répondant au critère
     */
    public List<MLogNode> findNodes(final MNetManager mng, final Page page, final String name)
    {
        final List<MLogNode> pageNodes = mng.getNodes(page);
        final List<MLogNode> nodes = new ArrayList<MLogNode>();
        for (final MLogNode n : pageNodes)
        {
            // Names match ignoring case, the same way the verification compares them. A null name
            // matches nothing.
            if (n.getProperty("Name").toString().equalsIgnoreCase(name))
            {
                nodes.add(n);
            }
        }
        return nodes;
    }

    /**
     * Recherche les liens d'une page.
     *
     * @param pg Page.
     * @return Liste contenant les liens de cette page
     */
    public List<MLogLink> getTrans(final Page pg)
    {
        final ArrayList<MLogLink> nodes = new ArrayList<MLogLink>();
        final Iterator it = _doc.getGraphicManager().graphicIterator(pg);
        final Mediator med = getDoc().getMediator();
        while (it.hasNext())
        {
            final Object graph = it.next();
            if (graph instanceof MToolLink)
            {
                final MLogLink node = (MLogLink) med.getLogical((MToolLink) graph);
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * Recherche de l'id du dernier lien de la page spécifiée.
     *
     * @param pg Page.
     * @return Plus grand id des liens de cette page (0 si aucun)
     */
    public long getLastLinkID(final Page pg)
    {
        // As with states, a page with no transitions returns 0.
        long max = 0;
        final Iterator it = _doc.getGraphicManager().graphicIterator(pg);
        final Mediator med = getDoc().getMediator();
        while (it.hasNext())
        {
            final Object graph = it.next();
            if (graph instanceof MToolLink)
            {
                max = Math.max(max, med.getLogical((MToolLink) graph).getLongProperty("ID"));
            }
        }
        return max;
    }

    /**
     * Renvoie les transitions d'une page ayant un id spécifique.
     *
     * @param mng Gestionnaire du réseau
     * @param page Page du réseau
     * @param id ID rechercher
     * @return Liste des transitions répondant au critère
     */
    public List<MLogLink> findTrans(final MNetManager mng, final Page page, final long id)
    {
        final List<MLogLink> pageNodes = mng.getTrans(page);
        final List<MLogLink> nodes = new ArrayList<MLogLink>();
        for (final MLogLink n : pageNodes)
        {
            // Several transitions on one page may share an ID, so a list is returned.
            if (n.getLongProperty("ID").longValue() == id)
            {
                nodes.add(n);
            }
        }
        return nodes;
    }

    /**
     * Retourne la validité d'un réseau ayant des états immédiats.
     *
     * @param conc Données logiques concernées
     * @param mess Messages de vérification
     * @return Vrai si la somme des sorties de chaque état immédiat vaut 1
     */
    public boolean verifyImmediateState(final Collection<Logical> conc, final GRIFMessages mess)
    {
        boolean result = true;
        final Collection<MLogNode> collecNodes = new ArrayList<MLogNode>(collect(30));
        // The state list is copied before retainAll so the manager's own tree is not changed. Only
        // states that are both in the model and in conc are checked.
        collecNodes.retainAll(conc);
        final Iterator<MLogNode> nodes = collecNodes.iterator();
        // parcours des états concernés
        while (nodes.hasNext())
        {
            final MLogNode node = nodes.next();
            // verification de l'état immédiat
            if (((CvtBool) node.getProperty("Immediate")).Bool())
            {
                final Collection<LogLink> links = node.getOutLinks();
                double sommeSortie = 0.0;
                for (final LogLink logLink : links)
                {
                    sommeSortie += ((MLogLink) logLink).getTransValue();
                }
                // The outgoing values of an immediate state must sum to 1.0 up to rounding error. For example,
                // 0.5 and 0.5 pass. An immediate state with no outgoing transitions sums to 0.0
                // and is reported.
                if (Math.abs(sommeSortie - 1.0) > links.size() * Math.ulp(1.0))
                {
                    final StringBuilder error = new StringBuilder();
                    error.append(ResMarkov.getString("VERIFY_IMMEDIATE_STATE_OUT_SUM"));
                    error.append(" (=");
                    error.append(String.valueOf(sommeSortie));
                    error.append(")");
                    GRIFMessageLog.addLogicalError(mess, node, error);
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Cet objet sert d'évaluateur mathématique.
     */
    @Override
    public EvaluateHelper getEvaluateHelper()
    {
        return ArlLawManager.getEvaluator(this);
    }

    private FormatLogsVerifyHelper _verifyHelper = null;

    /**
     * retourne l'objet qui va servir de vérification syntaxique.
     *
     * @return FormatLogsVerifyHelper.
     */
    @Override
    public FormatLogsVerifyHelper getSyntaxVerifyHelper()
    {
        // Each helper is created on the first call and the same instance is returned afterwards.
        if (_verifyHelper == null)
        {
            _verifyHelper = new BoolVerifyHelper();
        }
        return _verifyHelper;
    }

    private FormatLogsCompileHelper _compiler = null;

    @Override
    public FormatLogsCompileHelper getCompileHelper()
    {
        if (_compiler == null)
        {
            _compiler = new ParamCompiler();
        }
        return _compiler;
    }

    private MNetComputeHelper _computeHelper;

    @Override
    public EngineComputeHelper getComputeHelper()
    {
        if (_computeHelper == null)
        {
            _computeHelper = new MNetComputeHelper(this);
        }
        return _computeHelper;
    }
}
