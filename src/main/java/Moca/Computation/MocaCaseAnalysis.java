/*
 * Holds MOCA-specific state for a case analysis on top of the default one: a keyed info map with
 * run details and a list of seeds. The constructor fills the map with default values. copy and
 * clearResults handle the map and seeds together with the base results. getHTMLInfo reads the map
 * together with the parameters to render a summary. editOptions edits a clone of the parameters
 * and copies it back only on confirmation, and getNumberOfStories picks the run count from the
 * same parameters.
 */
package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;

import Cvt.Document;

import Moca.MocaOptions;
import Moca.ResMoca;

import Util.Collection.CvtCollections;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Case d'analyse d'un reseau Moca
 */
public abstract class MocaCaseAnalysis extends DefaultCaseAnalysis {
  public static final int NB_TYPE_STAT = 9;

  public static final String INFO_NET_NAME = "Net-Name";
  public static final String INFO_SEED_BEGIN = "Seed-Begin";
  public static final String INFO_SEED_CURRENT = "Seed-Current";
  public static final String INFO_HISTO_DELAY = "Histo-Delay";
  public static final String INFO_TIMER_TOTAL = "Timer-Total";
  public static final String INFO_TIMER_USER = "Timer-User";
  public static final String INFO_LOTS = "Info-Lots";

  /**
   * Liste des germes
   */
  private List<Long> _seeds;

  public MocaCaseAnalysis() {
    super();
    // Each key starts with a typed default so getHTMLInfo has a value to print before any run; the
    // lots entry is an empty list, which getHTMLInfo treats as present but empty.
    addInfo(INFO_NET_NAME, "");
    addInfo(INFO_SEED_BEGIN, new Long(0));
    addInfo(INFO_SEED_CURRENT, new Long(0));
    addInfo(INFO_HISTO_DELAY, new Double(0));
    addInfo(INFO_TIMER_TOTAL, "");
    addInfo(INFO_TIMER_USER, "");
    addInfo(INFO_LOTS, new ArrayList<>());
    _seeds = new ArrayList<>();
  }

  /**
   * Copie
   */
  @Override
  public void copy(CaseAnalysis src) {
    super.copy(src);

    // copie Moca
    MocaCaseAnalysis Src = ((MocaCaseAnalysis) src);
    CvtCollections.shallowCopy(Src._infos, _infos);
    CvtCollections.shallowCopy(Src._seeds, _seeds);
  }

  /**
   * @see Computation.Case.CaseAnalysis#getDefaultDataType()
   */
  @Override
  protected int getDefaultDataType() {
    return -1;
  }

  @Override
  public boolean equalsComputationOptions(CaseAnalysis ca) {
    List<String> idToSkip = new ArrayList<>();
    idToSkip.add("FileToStore");
    // Two cases count as having equal options when all parameters match except the one with id
    // FileToStore.
    return this.getParams().equalsBut(ca.getParams(), idToSkip);
  }

  /**
   * @return Returns the seeds.
   */
  public List<Long> getSeeds() {
    // Returns the live list, so callers that modify it change this case's seeds.
    return _seeds;
  }

  /**
   * @see Computation.Case.DefaultCaseAnalysis#clearResults()
   */
  @Override
  public void clearResults() {
    super.clearResults();
    _seeds.clear();
    // Clearing also removes the constructor's default infos, so afterwards getInfo returns null
    // for every key, getHTMLInfo prints "null" on those lines, and it skips the lots section.
    _infos.clear();
  }

  /**
   * Edition des options de la case
   * 
   * @param parent : fenetre parent
   * @param doc : document
   */
  @Override
  public boolean editOptions(Window parent, Document doc) {
    Moca12DataBoxForCase box = null;
    // Any parent that is not a JFrame is cast to JDialog, so other Window types throw
    // ClassCastException.
    if (parent instanceof JFrame)
      box = new Moca12DataBoxForCase((JFrame) parent);
    else
      box = new Moca12DataBoxForCase((JDialog) parent);

    // The dialog works on a clone, so cancelling leaves this case's parameters unchanged.
    box._options = getParams().cloneoption();
    box.setDoc(doc);
    if (box.DoModal()) {
      // Ajout des parametres specifiques MOCA
      getParams().copy(box._options, true);
      return true;
    }
    return false;
  }

  private Map<String, Object> _infos = new HashMap<>();

  public void addInfo(String key, Object val) {
    _infos.put(key, val);
  }

  public Object getInfo(String key) {
    return _infos.get(key);
  }

  public long getNumberOfStories() {
    long nbStory = -1;
    if (getParams().isProperty("Moca", "ActivateTries")) {
      // The chosen property must hold a Long. For example, with ActivateTries set and NbrTries
      // equal to 500, the result is 500 and NbrHistory is not read.
      nbStory = ((Long) getParams().getProperty("Moca", "NbrTries")).longValue();
    } else {
      nbStory = ((Long) getParams().getProperty("Moca", "NbrHistory")).longValue();
    }
    return nbStory;
  }

  public String getHTMLInfo() {
    StringBuffer sb = new StringBuffer();
    boolean withTries = MocaOptions.isTriesActivate(getParams());
    boolean isMultiProc = ((Boolean) getParams().getProperty("Moca", "MultiProc")).booleanValue();

    sb.append("<html>");
    // la date
    if (_lastComputing != null) {
      sb.append(ResMoca.getString("DLG_INFO_DATE"));
      sb.append(" ");
      sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(_lastComputing));
      sb.append("<br>");
    }
    // le nom du reseau
    sb.append(ResMoca.getString("DLG_INFO_NET_NAME"));
    sb.append(" ");
    sb.append(getInfo(MocaCaseAnalysis.INFO_NET_NAME));
    sb.append("<br>");

    // The count label depends on whether tries are active, but the value printed after it always
    // comes from NbHstDone.
    if (withTries) {
      sb.append(ResMoca.getString("DLG_INFO_TRIES_DONE"));
    } else {
      sb.append(ResMoca.getString("DLG_INFO_HISTO_DONE"));
    }
    sb.append(" ");
    sb.append(getParams().getProperty("Moca", "NbHstDone"));
    sb.append("<br>");

    // la graine de depart
    sb.append(ResMoca.getString("DLG_INFO_SEED_BEGIN"));
    sb.append(" ");
    sb.append(getInfo(MocaCaseAnalysis.INFO_SEED_BEGIN));
    sb.append("<br>");

    // la graine courante
    sb.append(ResMoca.getString("DLG_INFO_SEED_CURRENT"));
    sb.append(" ");
    sb.append(getInfo(MocaCaseAnalysis.INFO_SEED_CURRENT));
    sb.append("<br>");

    // le delai des histoires
    sb.append(ResMoca.getString("DLG_INFO_HISTO_DELAY"));
    sb.append(" ");
    sb.append(getInfo(MocaCaseAnalysis.INFO_HISTO_DELAY));
    sb.append("<br>");

    sb.append(ResMoca.getString("DLG_INFO_TIMER_TOTAL"));
    sb.append(" ");
    sb.append(getInfo(MocaCaseAnalysis.INFO_TIMER_TOTAL));
    sb.append("<br>");
    sb.append(ResMoca.getString("DLG_INFO_TIMER_USER"));
    sb.append(" ");
    sb.append(getInfo(MocaCaseAnalysis.INFO_TIMER_USER));
    sb.append("<br>");

    List<MocaLot> lots = (List<MocaLot>) getInfo(MocaCaseAnalysis.INFO_LOTS);
    if (lots != null) {
      sb.append("<br>lots<br>");
      for (MocaLot mocaLot : lots) {
        mocaLot.getHTMLInfo(sb, withTries);
      }
      // The synthesis is produced once, by the first lot over the whole list, and only when there
      // is at least one lot.
      if (!lots.isEmpty()) {
        ((MocaLot) lots.get(0)).getHTMLSynthesis(sb, lots);
      }
    }
    sb.append("</html>");

    return sb.toString();
  }

}
