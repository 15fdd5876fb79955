package Petro.Simul.Data;

import Cvt.Appl;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Simul.OSimulator;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Permet de mémoriser les données 'simulables' d'un bloc.
 * <br>Cette classe abtraite implémente la mémorisation du log de la doc pétro concernée et à et sa QLog associée.
 * Chaque type de bloc susceptible d'interagir avec le simulateur doit avoir sa propre classe dérivant de cette classe abstraite,
 * et mémorisant les variables QLogs qui devront seront ensuite récupérées lors de la simulation.
 */
public abstract class SimData {
    /** Log associé */
    protected Logical _log;
    /** Graphic du log (qui déffinit un hôte) */
    protected ToolGraph _tg;
    /** Le document JPP associé au réseau de pétri représentant le log */
    protected QDoc _prototypeQDoc;

    /**
     * @param log Log qui interragira avec le simulateur
     */
    public SimData(Logical log) {
        // The log must be non-null. The graphic from the document's mediator may be null, and
        // modified() allows for that.
        _log = log;
        _tg = log.getDoc().getMediator().getGraph(log);
    }

    /**
     * Retourne la liste des QLogs associés au log pétro concerné.
     */
    public abstract List<Logical> getQLogs();

    /**
     * Retoure le log associé
     */
    public Logical getPetroLog() {
        return _log;
    }

    /**
     * Acceède au QDoc associé au réseau du log
     */
    public final QDoc getProto() {
        // Only components that carry a Petri net have a prototype. Any other log yields null.
        if(_log == null || !(_log instanceof OComponentWithRdp)) {
            return null;
        }
        // The prototype is cached only once it has loaded. A missing path or a GrifException
        // returns null without caching, so the next call tries again.
        if(_prototypeQDoc == null) {
            // Récupération du prototype
            PetroDoc pDoc = (PetroDoc)_log.getDoc();
            String jppProtoFile = ((OComponentWithRdp)_log).getPetriFilePath();
            if(jppProtoFile == null) {
                return null;
            }
            try {
                _prototypeQDoc = pDoc.getExportData().getModel(jppProtoFile);
            } catch(GrifException e) {
                return null;
            }
        }
        return _prototypeQDoc;
    }

    /**
     * A appeler une fois que les données d'un simulable ont été modifiées pour mettre à jour l'affichage.
     */
    public void modified(OSimulator sim, LogEvent evt) {
        // Without a graphic there is nothing to redraw, so the call does nothing.
        if(_tg != null) {
            Appl.getAppl().getView().addClipArea(_tg.getBounds(true));
        }
    }

    /**
     * Permet d'accéder à la QLogPlace associée au nom indiqué.
     * @return Null si non existant ou non du bon type.
     */
    protected static final QLogPlace getLogPlace(QNetManager qMng, String plName) {
        return (QLogPlace)qMng.findByName(3, plName);
    }

    /**
     * Permet d'accéder à la LogVar associée au nom indiqué.
     * @return Null si non existant ou non du bon type.
     */
    protected static final LogVar getLogVar(QNetManager qMng, String varName) {
        // A variable is searched under kind 100 first, then under kind 101. The first match wins.
        LogVar qLog = (LogVar)qMng.findByName(100, varName);
        if(qLog == null) {
            qLog = (LogVar)qMng.findByName(101, varName);
        }
        return qLog;
    }

    /**
     * Permet d'accréder le(s) log(s) associé(s)
     */
    protected static final Object getLogTab(QNetManager qMng, String varName, int flowSize) {
        // The flow layout comes from the application's current document, not from the document of
        // a given log.
        if(isTabsFlow()) {
            return (QLogTab)qMng.findByName(105, varName);
        } else {
            // Flux avec une variable par dimension
            LogVar[] tabVar = new LogVar[flowSize];
            boolean notNull = false;
            // Per-dimension variables use a 1-based suffix. For example, varName "Q" with flowSize
            // 3 looks up "Q_1_", "Q_2_" and "Q_3_".
            for(int i = 0;i < flowSize;i++) {
                tabVar[i] = SimData.getLogVar(qMng, varName + "_" + String.valueOf(i + 1) + "_");
                if(tabVar[i] != null) {
                    notNull = true;
                }
            }
            // Returns null only when no dimension was found, or when flowSize is 0. Otherwise the
            // array keeps its full length, with null slots for missing dimensions.
            return (notNull) ? tabVar : null;
        }
    }

    /**
     * Ajoute à la liste indiquée la/les donnée(s) de l'objet transmis.
     * @param datas Liste résultat
     * @param qLog Log(s) simulable
     */
    protected static void addQLogs(List<Logical> datas, Object qLog) {
        // Accepts a single Logical or a LogVar array. Null entries are skipped, and any other type
        // adds nothing.
        if(qLog != null) {
            if(qLog instanceof Logical) {
                datas.add((Logical)qLog);
            } else if(qLog instanceof LogVar[]) {
                LogVar[] tab = (LogVar[])qLog;
                for(int i = 0;i < tab.length;i++) {
                    if(tab[i] != null) {
                        datas.add(tab[i]);
                    }
                }
            }
        }
    }

    /**
     * Retourne la liste des valeurs possibles pour le log transmis.
     * @param qLog Correspond à un des types de logs récupéré depuis le réseau simulable
     */
    protected static List<CvtNumber> getValues(Object qLog) {
        // A missing log gives an empty list rather than null.
        if(qLog == null) {
            return new ArrayList<>();
        } else if(qLog instanceof QLogTab) {
            return ((QLogTab)qLog).getArgsSimul();
        } else {
            assert !(qLog instanceof QLogTabProfils);
            List<CvtNumber> values = new ArrayList<>();
            // Anything that is neither null nor a QLogTab must be a LogVar array, or this cast
            // throws.
            LogVar[] tab = ((LogVar[])qLog);
            for(int i = 0;i < tab.length;i++) {
                if(tab[i] != null) {
                    values.add(new CvtFloat(tab[i].getValue()));
                } else {
                    // A missing dimension reads as 0.0, so the list keeps one value per dimension:
                    // index i holds dimension i+1.
                    values.add(new CvtFloat(0.0));
                }
            }
            return values;
        }
    }

    /**
     * @return Retourne VRAI si l'option correspondante est indiquée
     */
    protected boolean isOption(String key, String id) {
        // Reads the options of the log's own document, unlike isTabsFlow().
        return _log.getDoc().getDocOptions().isProperty(key, id);
    }

    /**
     * @return Retourne VRAI pour un flux représenté par 1 QLogTab pour 1 IN ou OUT
     */
    protected static boolean isTabsFlow() {
        return ((PetroDoc)Appl.getAppl().getDocument()).isTabsFlow();
    }

    /**
     * @return Le mode d'exportation associé au composant indiqué
     */
    protected static OComponentExportPetri12.ExportMode getExportMode(OComponent comp) {
        return OExportPetri12.getExportMode(comp);
    }
}
