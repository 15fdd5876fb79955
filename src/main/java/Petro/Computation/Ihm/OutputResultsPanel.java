/*
 * Groups the output targets of one output element by flow and builds its display. When one flow
 * has results, its panel is returned directly. Otherwise each flow gets its own tab, in the order
 * set by the flow comparator. Each flow holds up to three targets, one per kind: nominal,
 * reference and plain. A panel is built only when the plain target exists, and it is compared
 * against the reference target, or the nominal one if there is no reference. The _isCompared flag
 * picks between the single-case panel and the compared panel, and every panel built is appended to
 * the shared exportable list.
 */
package Petro.Computation.Ihm;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.Logical;

import Petro.Computation.CATargetOutput;
import Petro.Computation.CATargetOutputNominal;
import Petro.Computation.CATargetOutputRef;
import Petro.Computation.Ihm.Compared.OPanelOutputResultCompared;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogFlow;

import Util.DigitsFormater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/** Pane d'affichage des resultats de production.
 * Le principe est le suivant :
 * <ul>
 * <li>si un seul flux, l'onglet affiche directement les resultats de ce flux (sans onglet) avec nom du flux
 * <li>si plusieurs flux, chaque resultat est affiche dans un sous-onglet
 * </ul>
 */
public class OutputResultsPanel implements Comparable<OutputResultsPanel> {
  
  private Logical _output;
  private Map<OLogFlow, FlowResults> flowResults = new HashMap<OLogFlow, FlowResults>();
  /**
   * Indexes the same FlowResults by the flow's toString. A flow from another document with the
   * same text then reuses the existing entry.
   */
  private Map<String, FlowResults> flowResultsMultiDoc = new HashMap<String, FlowResults>();
  private Comparator<String> _comparator;
  private Comparator _flowComparator;
  private Document _doc;
  private OMocaCaseAnalysis _ca;
  private Map<Document, List<OMocaCaseAnalysis>> _caseAnalysis;
  private boolean _isCompared;
  private DigitsFormater _df;
  private DigitsFormater _dfPercent;
  private List<XLSExportable> _exportablePanes;
  
  class FlowResults {
    
    OLogFlow flow;
    CATargetOutput tgtsProd;
    CATargetOutput tgtsProdN;
    CATargetOutput tgtsProdRef;
    OPanelOutputResult panel;
    
    public FlowResults(OLogFlow flow)  {
      this.flow = flow;
    }
    
    public void setResult(CATargetOutput tgtOutput) {
      // The target's class selects its slot, and a later target of the same kind replaces the
      // earlier one.
      if (tgtOutput instanceof CATargetOutputNominal)
        tgtsProdN = tgtOutput;
      else if (tgtOutput instanceof CATargetOutputRef)
        tgtsProdRef = tgtOutput;
      else
        tgtsProd = tgtOutput;
    }

    /**
     * Returns null when no plain target was added; the outer createPanel then drops that flow.
     */
    public JComponent createPanel() {
      if (tgtsProd == null)
        return null;
      if (!_isCompared) {
        OPanelOutputResult pane = new OPanelOutputResult(_doc, _ca, _df, _dfPercent,
                                                         tgtsProd, (tgtsProdRef != null) ? tgtsProdRef : tgtsProdN);
        _exportablePanes.add(pane);
        return pane;
      } else {
        OPanelOutputResultCompared pane = new OPanelOutputResultCompared(_caseAnalysis, _df, _dfPercent,
                                                                         tgtsProd, (tgtsProdRef != null) ? tgtsProdRef : tgtsProdN);
        _exportablePanes.add(pane);
        return pane;
      }
    }
    
    public String getTitle() {
      return (String)flow.getProperty("Name");
    }
  }
  
  public OutputResultsPanel(Logical log, Document doc, DigitsFormater df, DigitsFormater dfPercent,
                            Comparator<String> comparator, Comparator flowComparator,
                            List<XLSExportable> exportablePanes, boolean isCompared)  {
    _output= log;
    _doc = doc;
    _isCompared = isCompared;
    _df = df;
    _dfPercent = dfPercent;
    _exportablePanes = exportablePanes;
    _comparator = comparator;
    _flowComparator = flowComparator;
  }
  
  public OutputResultsPanel(Logical log, Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df, DigitsFormater dfPercent,
                            Comparator<String> comparator, Comparator flowComparator,
                            List<XLSExportable> exportablePanes, boolean isCompared)  {
    // The document is the first key in the map's iteration order, or null for an empty map. The
    // map itself is kept afterwards for building compared panels.
    this(log, ca.keySet().stream().findFirst().orElse(null), df, dfPercent, comparator, flowComparator, exportablePanes, isCompared);
    _caseAnalysis = ca;
  }
  
  public OutputResultsPanel(Logical log, Document doc, OMocaCaseAnalysis ca, DigitsFormater df, DigitsFormater dfPercent,
                            Comparator<String> comparator, Comparator flowComparator,
                            List<XLSExportable> exportablePanes, boolean isCompared)  {
    this(log, doc, df, dfPercent, comparator, flowComparator, exportablePanes, isCompared);
    _ca = ca;
  }

  /**
   * First call with flow A creates an entry in both maps. A later flow A2 from another document
   * whose toString equals A's finds no entry by identity but matches by text, so it reuses A's
   * entry. A2 itself is never added to flowResults, so tab count and order depend only on A.
   */
  public void addFlowResult(OLogFlow flow, CATargetOutput tgtOutput) {
    FlowResults flowRes = flowResults.get(flow);
    boolean flowResMultiDocExist = flowResults.keySet().stream().anyMatch(f -> f.toString().equals(flow.toString()));
    if (flowRes == null && !flowResMultiDocExist) {
      flowRes = new FlowResults(flow);
      flowResults.put(flow, flowRes);
      flowResultsMultiDoc.put(flow.toString(), flowRes);
    }
    else if (flowRes == null) {
      flowRes = flowResultsMultiDoc.get(flow.toString());
    }
    flowRes.setResult(tgtOutput);
  }

  public JComponent createPanel() {
    // With exactly one flow, its panel is returned without tabs. It is null if that flow has no
    // plain target.
    if (flowResults.size() == 1)
      return flowResults.values().iterator().next().createPanel();
    
    List<OLogFlow> orderedFlows = new ArrayList<OLogFlow>(flowResults.keySet());
    Collections.sort(orderedFlows, _flowComparator);
    Map<OLogFlow, JComponent> panels = new LinkedHashMap<OLogFlow, JComponent>();
    for (OLogFlow flow: orderedFlows) {
      FlowResults flowRes = flowResults.get(flow);
      JComponent panel = flowRes.createPanel();
      if (panel != null)
        panels.put(flow, panel);
      else
        flowResults.remove(flow);
    }
    // If only one flow is left after removing those without a panel, it is shown without tabs.
    if (flowResults.size() == 1)
      return panels.values().iterator().next();

    JTabbedPane panes = new JTabbedPane();
    // Tab titles come from each flow's "Name" property. The LinkedHashMap keeps the comparator's
    // order.
    panels.forEach((x, y) -> panes.add((String)x.getProperty("Name"), y));
    return panes;
  }
  
  public String getTitle() {
    // With a single flow, an output named O1 with flow F1 gives "O1 (F1)".
    if (flowResults.size() == 1)
      return _output.getProperty("Name") + " ("+ flowResults.values().iterator().next().getTitle() + ")";
    return (String)_output.getProperty("Name");
  }
  

  @Override
  public int compareTo(OutputResultsPanel o) {
    // Sorts both flow sets with this object's comparator and compares the first flow of each. On a
    // tie, it compares the titles with the string comparator.
    List<OLogFlow> orderedFlows1 = new ArrayList<OLogFlow>(flowResults.keySet());
    Collections.sort(orderedFlows1, _flowComparator);
    List<OLogFlow> orderedFlows2 = new ArrayList<OLogFlow>(o.flowResults.keySet());
    Collections.sort(orderedFlows2, _flowComparator);
    int c = _flowComparator.compare(orderedFlows1.get(0), orderedFlows2.get(0));
    if (c != 0)
      return c;
    return _comparator.compare(getTitle(), o.getTitle());
  }
}
