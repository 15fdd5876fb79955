/*
 * Places a chart tool below the graphic of a SIF and attaches to it a new chart of five empty
 * curves. firstdo looks up the SIF's graphic through the mediator, sizes and places the tool from
 * that graphic, builds the chart with createChart and registers it as a new logical. It then hands
 * over to redo, so the first run and every later redo restore the graphic the same way. undo
 * removes the tool and chart again, and the same _tool and _chart instances are reused across undo
 * and redo.
 */
package SIL.Cmd;

import Cvt.Cmd.Command;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Res.ResSIL;

/**
 * Creates the chart of a SIF under its graphic: the curves (IDs 1 to 5) of the SIF, of its
 * average, of its actuators, solvers and sensors, filled by SCmdConfigureSIF from the case
 * analysis of the SIF.
 */
public class SCmdCreateSToolCourbe extends Command {

	/** Legend keys of the curves, by ID from 1 */
	private static final String[] LEGENDS = { "DLG_SIF_CURVE_SIF", "DLG_SIF_CURVE_SIF_AVG", "DLG_SIF_CURVE_ACTUATORS",
		"DLG_SIF_CURVE_SOLVERS", "DLG_SIF_CURVE_SENSORS" };

	private final SSIF _sif;
	/**
	 * Set only by firstdo, and stays null when the SIF has no graphic; the command is then without
	 * effect.
	 */
	private SToolCourbe _tool;
	private CourbeControleur _chart;

	public SCmdCreateSToolCourbe(Document doc, SSIF sif) {
		super(doc);
		_sif = sif;
	}

	/** @return the chart created */
	public SToolCourbe getToolCourbe() {
		return _tool;
	}

	/** @return a chart of the SIF curves, without case analysis */
	public static CourbeControleur createChart(Document doc) {
		CourbeControleur chart = new CourbeControleur();
		chart.setStyle(CourbesStyle.createStyle(CourbesStyle.TYPE_XY));
		// IDs follow the order of LEGENDS, so curve i+1 gets the legend LEGENDS[i]; for example,
		// curve 3 gets DLG_SIF_CURVE_ACTUATORS.
		for (int i = 0; i < LEGENDS.length; i++) {
			CourbeCA curve = new CourbeCA();
			curve.setID(i + 1);
			curve.setLegend(ResSIL.getString(LEGENDS[i]));
			curve.setLinkToCaDisplayed(false);
			curve.setDoc(doc);
			chart.addData(curve);
		}
		return chart;
	}

	@Override
	public void firstdo() {
		ToolGraph toolSif = _doc.getMediator().getGraph(_sif);
		// The SIF has no graphic to anchor the chart to, so nothing is built and the command
		// records no effect.
		if (toolSif == null) {
			withoutEffect = true;
			return;
		}
		_tool = new SToolCourbe();
		_tool.setParentDoc(_doc);
		_tool.setParentPage(toolSif.getParentPage());
		// Same x as the SIF graphic, 20 units below its bottom edge: a graphic at y=100 with
		// height 80 gives y=200.
		_tool.setCoord(toolSif.getX(), toolSif.getY() + toolSif.getHeight() + 20);
		// The width is at least 450 and follows the SIF graphic when that is wider: a graphic 600
		// wide gives 600, one 300 wide gives 450.
		_tool.setWidth(Math.max(450, toolSif.getWidth()));
		_tool.setHeight(260);
		_chart = createChart(_doc);
		SCmdCreateComponent.initNewLogical(_doc, _chart, "PFD", false);
		redo();
	}

	@Override
	public void undo() {
		removeGraph(_tool, _chart);
		refresh(false);
	}

	@Override
	public void redo() {
		restoreGraph(_tool, _chart);
		_tool.updateRessources(null);
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
