/*
 * Points a SIF chart's curves at the results of a case analysis. When no chart is given, firstdo
 * finds the first SToolCourbe on the SIF's page and takes its logical. The case analysis is the
 * one given, else the one shown by the chart's first curve, else the bank entry named after the
 * variable. redo and undo share one path: the curves read PR results with PFD labels or UFI
 * results with PFH labels, depending on isPFD, and undo passes the case analysis the chart showed
 * before. Curves are found by IDs 1 to 5.
 */
package SIL.Cmd;

import Bool.Computation.BDDComputeTypes;

import Computation.Case.CaseAnalysis;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.Command;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Doc.WithReportProp;

import Util.Logging.Loggeur;

/**
 * Command which configure the chart to display in a right way
 * the curves corresponding to the computation done
 * {@link CaseAnalysis} to a <code>SIF</code>,<br/>
 * either in PFH or PFD.<br/>
 */
public class SCmdConfigureSIF extends Command {
	
	/**
	 * Case analysis of the chart's first curve when firstdo ran; null when the chart was empty or
	 * that curve is not a CourbeCA, in which case undo leaves the curves unchanged but still
	 * refreshes.
	 */
	private CaseAnalysis _oldCA = null;
	private CaseAnalysis _newCA;
	private WithReportProp _log;
	/**
	 * When null, firstdo looks the chart up from the SIF's page.
	 */
	private CourbeControleur _chart;
	
	public SCmdConfigureSIF(Document doc, CaseAnalysis caDest, 
			WithReportProp log, CourbeControleur chart) {
		super(doc);
		_newCA = caDest;
		_log = log;
		_chart = chart;
	}
	public SCmdConfigureSIF(Document doc, CaseAnalysis caDest, SSIF sif) {
		this(doc,caDest,sif,null);
	}
	
	public SCmdConfigureSIF(Document doc, SSIF sif) {
		this(doc,null,sif,null);
	}
	
	public void firstdo() {
		if (_chart == null) {
			ToolSIF toolSIF = (ToolSIF) 
				_doc.getMediator().getGraph((Logical)_log);
			SToolCourbe toolChart = null;
			for (ToolGraph tg : toolSIF.getParentPage()) {
				if (tg instanceof SToolCourbe) {
					toolChart = (SToolCourbe) tg;
					break;
				}
			}
			if (toolChart == null) {
				Loggeur.log(Loggeur.WARNING, 
						"There is no SToolCourbe for SIF "
						+((Logical)_log).getUserUnderstandableName());
				withoutEffect = true;
				return;
			}
			_chart = (CourbeControleur) 
				_doc.getMediator().getLogical(toolChart);
		}
		// Also catches the mediator returning no logical for the found tool.
		if (_chart == null) {
			Loggeur.log(Loggeur.WARNING, 
					"There is no CourbeControleur for SIF "
					+((Logical)_log).getUserUnderstandableName());
			withoutEffect = true;
			return;
		}
		// Only the first curve is read to learn which case analysis the chart showed.
		if (!_chart.isEmpty()) {
			CourbeData data = _chart.getDataByIndex(0);
			if (data instanceof CourbeCA)
				_oldCA = ((CourbeCA)data).getCA();
		}
		// Example: with no case analysis given and the chart showing C, the new one is C, so redo
		// reapplies C; with an empty chart, the bank entry named after the variable is used.
		if (_newCA == null) {
			_newCA = _oldCA;
			if (_newCA == null)
				_newCA = _doc.getResultBank()
				.getCaseAnalysis(_log.getVariableName());
		}

		if (_newCA == null) {
			Loggeur.log(Loggeur.WARNING, 
					"There is no CaseAnalysis for name "
					+_log.getVariableName());
			withoutEffect = true;
			return;
		}
		
		// The first application goes through redo, so later redos repeat exactly the same steps.
		redo();
	}
	
	public void undo() {
		if (_log.isPFD()) {
			configureChartPFD(_oldCA, _log, _chart);
		} else {
			configureChartPFH(_oldCA, _log, _chart);
		}
		_chart.fireCourbeDataChanged();
		// Marks the chart's graphic area for redraw before the refresh.
		addClipArea(_doc.getMediator().getGraph(_chart));
		refresh(false);
	}
	
	public void redo() {
		if (_log.isPFD()) {
			configureChartPFD(_newCA, _log, _chart);
		} else {
			configureChartPFH(_newCA, _log, _chart);
		}
		_chart.fireCourbeDataChanged();
		addClipArea(_doc.getMediator().getGraph(_chart));
		refresh(false);
	}
	
	public boolean isUndoable() {
		return true;
	}
	
	/**
	 * Every curve gets the path {0, PR, target}, with X index 0. The mean curve reads Y index 2
	 * and the others read 1. Part curves exist only for an SSIF. A
	 * WrongResultsComputationException is logged; curves set before it keep their new settings and
	 * later ones stay as they were.
	 */
	private void configureChartPFD(CaseAnalysis ca, 
			WithReportProp log, 
			CourbeControleur chart) {
		if (ca == null)
			return;
		try {
			//	sensor(?), solver, actuator,system
			CourbeCA sisCurveAvg = getSIFMeanCurve(chart);
			sisCurveAvg.setCA(ca);
			sisCurveAvg.setResultPath(new Object[] { 
					0,
					BDDComputeTypes.PR,
					ca.getTarget(_doc.getLogicalManager().
							getComputeHelper(),
							log.getVariableName()),
			});
			sisCurveAvg.setXidx(0);
			sisCurveAvg.setYidx(2); // index in resultPath of the component
			sisCurveAvg.setLegend(replacePFHByPFD(sisCurveAvg.getLegende()));
			
			CourbeCA sisCurve = getSIFCurve(chart);
			sisCurve.setCA(ca);
			sisCurve.setResultPath(new Object[] { 
					0,
					BDDComputeTypes.PR,
					ca.getTarget(_doc.getLogicalManager().
							getComputeHelper(),
							log.getVariableName()),
			});
			sisCurve.setXidx(0);
			sisCurve.setYidx(1); // index in resultPath of the component
			sisCurve.setLegend(replacePFHByPFD(sisCurve.getLegende()));
			
			if (log instanceof SSIF) {
				SSIF sif = (SSIF) log;
				
				CourbeCA actuCurve = getActuCurve(chart);
				actuCurve.setCA(ca);
				actuCurve.setResultPath(new Object[] { 
						0,
						BDDComputeTypes.PR,
						ca.getTarget(_doc.getLogicalManager().
								getComputeHelper(),
								sif.getPart(SPart.PartID.ACTUATORS).getVariableName()),
				});
				actuCurve.setXidx(0);
				actuCurve.setYidx(1); // index in resultPath of the component
				actuCurve.setLegend(replacePFHByPFD(actuCurve.getLegende()));
				
				CourbeCA sensorsCurve = getSensorCurve(chart);
				sensorsCurve.setCA(ca);
				sensorsCurve.setResultPath(new Object[] { 
						0,
						BDDComputeTypes.PR,
						ca.getTarget(_doc.getLogicalManager().
								getComputeHelper(),
								sif.getPart(SPart.PartID.SENSORS).getVariableName()),
				});
				sensorsCurve.setXidx(0);
				sensorsCurve.setYidx(1); // index in resultPath of the component
				sensorsCurve.setLegend(replacePFHByPFD(sensorsCurve.getLegende()));
				
				CourbeCA solverCurve = getSolverCurve(chart);
				solverCurve.setCA(ca);
				solverCurve.setResultPath(new Object[] { 
						0,
						BDDComputeTypes.PR,
						ca.getTarget(_doc.getLogicalManager().
								getComputeHelper(),
								sif.getPart(SPart.PartID.SOLVERS).getVariableName()),
				});
				solverCurve.setXidx(0);
				solverCurve.setYidx(1); // index in resultPath of the component
				solverCurve.setLegend(replacePFHByPFD(solverCurve.getLegende()));
			}
			
			// The chart name is relabelled too, so the title matches the curves.
			String oldLegend = (String) chart.getProperty("Name");
			chart.setProperty("Name", replacePFHByPFD(oldLegend));
			
		} catch (WrongResultsComputationException e) {
			Loggeur.log(e);
		}
	}
	
	/**
	 * Each pfh in any mix of cases becomes PFD, for example "Mean pfh" becomes "Mean PFD".
	 */
	private String replacePFHByPFD(String withPFH) {
		return withPFH.replaceAll("[p|P][f|F][h|H]","PFD");
	}
	
	/**
	 * Same structure as configureChartPFD, but the path reads UFI results and the labels are
	 * switched to PFH.
	 */
	private void configureChartPFH(CaseAnalysis ca, 
			WithReportProp log, 
			CourbeControleur chart) {
		if (ca == null)
			return;
		try {
			//	sensor(?), solver, actuator,system
			CourbeCA sisCurveAvg = getSIFMeanCurve(chart);
			sisCurveAvg.setCA(ca);
			sisCurveAvg.setResultPath(new Object[] { 
					0,
					BDDComputeTypes.UFI,
					ca.getTarget(_doc.getLogicalManager().
							getComputeHelper(),
							log.getVariableName()),
			});
			sisCurveAvg.setXidx(0);
			sisCurveAvg.setYidx(2); // index in resultPath of the component
			sisCurveAvg.setLegend(replacePFDByPFH(sisCurveAvg.getLegende()));
			
			CourbeCA sisCurve = getSIFCurve(chart);
			sisCurve.setCA(ca);
			sisCurve.setResultPath(new Object[] { 
					0,
					BDDComputeTypes.UFI,
					ca.getTarget(_doc.getLogicalManager().
							getComputeHelper(),
							log.getVariableName()),
			});
			sisCurve.setXidx(0);
			sisCurve.setYidx(1); // index in resultPath of the component
			sisCurve.setLegend(replacePFDByPFH(sisCurve.getLegende()));
			
			if (log instanceof SSIF) {
				SSIF sif = (SSIF) log;
				
				CourbeCA actuCurve = getActuCurve(chart);
				actuCurve.setCA(ca);
				actuCurve.setResultPath(new Object[] { 
						0,
						BDDComputeTypes.UFI,
						ca.getTarget(_doc.getLogicalManager().
								getComputeHelper(),
								sif.getPart(SPart.PartID.ACTUATORS).getVariableName()),
				});
				actuCurve.setXidx(0);
				actuCurve.setYidx(1); // index in resultPath of the component
				actuCurve.setLegend(replacePFDByPFH(actuCurve.getLegende()));
				
				CourbeCA sensorsCurve = getSensorCurve(chart);
				sensorsCurve.setCA(ca);
				sensorsCurve.setResultPath(new Object[] { 
						0,
						BDDComputeTypes.UFI,
						ca.getTarget(_doc.getLogicalManager().
								getComputeHelper(),
								sif.getPart(SPart.PartID.SENSORS).getVariableName()),
				});
				sensorsCurve.setXidx(0);
				sensorsCurve.setYidx(1); // index in resultPath of the component
				sensorsCurve.setLegend(replacePFDByPFH(sensorsCurve.getLegende()));
				
				CourbeCA solverCurve = getSolverCurve(chart);
				solverCurve.setCA(ca);
				solverCurve.setResultPath(new Object[] { 
						0,
						BDDComputeTypes.UFI,
						ca.getTarget(_doc.getLogicalManager().
								getComputeHelper(),
								sif.getPart(SPart.PartID.SOLVERS).getVariableName()),
				});
				solverCurve.setXidx(0);
				solverCurve.setYidx(1); // index in resultPath of the component
				solverCurve.setLegend(replacePFDByPFH(solverCurve.getLegende()));
			}
			
			String oldLegend = (String) chart.getProperty("Name");
			chart.setProperty("Name", replacePFDByPFH(oldLegend));
			
		} catch (WrongResultsComputationException e) {
			Loggeur.log(e);
		}
	}
	
	/**
	 * Each pfd in any mix of cases becomes PFH, for example "PFD avg" becomes "PFH avg".
	 */
	private String replacePFDByPFH(String withPFD) {
		return withPFD.replaceAll("[p|P][f|F][d|D]","PFH");
	}
	
	/**
	 * Curve IDs: 1 is the SIF, 2 the SIF mean, 3 the actuators, 4 the solvers and 5 the sensors. A
	 * missing ID returns null when assertions are off, and a match must be a CourbeCA or the cast
	 * throws.
	 */
	private CourbeCA getSIFCurve(CourbeControleur chart) {
		for (CourbeData data : chart.getDatas()) {
			if (data.getID()
					== 1L) {
				return (CourbeCA) data;
			}
		}
		assert false;
		return null;
	}
	private CourbeCA getSIFMeanCurve(CourbeControleur chart) {
		for (CourbeData data : chart.getDatas()) {
			if (data.getID()
					== 2L) {
				return (CourbeCA) data;
			}
		}
		assert false;
		return null;
	}
	private CourbeCA getActuCurve(CourbeControleur chart) {
		for (CourbeData data : chart.getDatas()) {
			if (data.getID()
					== 3L) {
				return (CourbeCA) data;
			}
		}
		assert false;
		return null;
	}
	private CourbeCA getSolverCurve(CourbeControleur chart) {
		for (CourbeData data : chart.getDatas()) {
			if (data.getID()
					== 4L) {
				return (CourbeCA) data;
			}
		}
		assert false;
		return null;
	}
	private CourbeCA getSensorCurve(CourbeControleur chart) {
		for (CourbeData data : chart.getDatas()) {
			if (data.getID()
					== 5L) {
				return (CourbeCA) data;
			}
		}
		assert false;
		return null;
	}
}
