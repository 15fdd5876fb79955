/*
 * Builds an XY chart with one curve per selected node, placed beside the selection. Each curve is
 * tied to the displayed case and reads its values through a result path of node results, result
 * type and node target. createLogical does the building once the base class has created the chart
 * logical.
 */
package Bool.Cmd;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Doc.DagVariable;

import Computation.Case.CaseAnalysis;
import Computation.ComputeType;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Logical.Logical;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Creates a chart beside the selected nodes with one curve per node: its result of the given
 * type (probability, failure intensity) over time, in the case displayed by the document (the
 * curves follow the displayed case).
 */
public class CmdCreateCurvesFromNodes extends CmdCreateLogicalUtil {

	/**
	 * The order of this list gives the curve IDs, 1 for the first node.
	 */
	private final List<DagVariable> _nodes;
	private final ComputeType _type;

	/**
	 * @param nodes the nodes of the curves, in their order
	 * @param bounds the bounds of the selection, the chart is placed at its right
	 */
	public CmdCreateCurvesFromNodes(Document doc, List<DagVariable> nodes, ComputeType type, Rectangle2D bounds) {
		super(doc, new ToolCourbe());
		_nodes = nodes;
		_type = type;
		// The chart sits 40 units right of the selection, level with its top; a selection with
		// maxX 100 and y 50 gives a chart at (140, 50), sized 400 by 250.
		_tg.setCoord(bounds.getMaxX() + 40, bounds.getY());
		_tg.setWidth(400);
		_tg.setHeight(250);
	}

	@Override
	protected Logical createLogical() {
		Logical log = super.createLogical();
		// When the tool creates something other than a chart, it is returned without curves.
		if (!(log instanceof CourbeControleur))
			return log;
		CourbeControleur chart = (CourbeControleur) log;
		chart.setStyle(CourbesStyle.createStyle(CourbesStyle.TYPE_XY));
		// The case is the one displayed now; setLinkToCaDisplayed keeps each curve following the
		// displayed case.
		CaseAnalysis ca = _doc.getResultBank().getDisplayedCase();
		// The connections map is built before getTarget asks the case for node targets.
		ca.createConnectionsMap(_doc.getLogicalManager().getComputeHelper());
		int id = 1;
		for (DagVariable node : _nodes) {
			CourbeCA curve = new CourbeCA();
			curve.setID(id++);
			// The cast needs every DagVariable given to be a Logical; its export name becomes the
			// legend.
			curve.setLegend(((Logical) node).getExport());
			curve.setDoc(_doc);
			curve.setCA(ca);
			curve.setLinkToCaDisplayed(true);
			curve.setResultPath(new Object[] { BDDDefaultCaseAnalysis.NODES, _type, getTarget(ca, node) });
			chart.addData(curve);
		}
		// Notifies the chart once, after all curves are added, rather than once per curve.
		chart.fireCourbeDataChanged();
		return chart;
	}

	/** @return the target of the node in the case (its name when the case knows none) */
	private Object getTarget(CaseAnalysis ca, DagVariable node) {
		try {
			return ca.getTarget(_doc.getLogicalManager().getComputeHelper(), BDDDefaultCaseAnalysis.NODES, node.getVariableName());
		} catch (WrongResultsComputationException e) {
			// When the case cannot resolve the node, the variable name with its quotes removed
			// stands in as the target.
			return AlbiziaEngineManager.unQuote(node.getVariableName());
		}
	}
}
