/*
 * Shows one line per output retail-price target of a case analysis: a description, a checkbox, a
 * price field and a unit label. A ticked checkbox means the user sets the price, stored in the
 * case parameters under group "Moca" and key "CostsPrice." plus the target's engine ID. An
 * unticked checkbox means the computed price from the output's "ComputedFlows" value is shown
 * read-only and the parameter is removed. copyToCtrl loads the lines from the parameters after
 * doCreate has built them. Toggling the checkbox or leaving the field writes the line back and
 * notifies the options listener. The field's text is evaluated as a JavaScript expression.
 */
package Petro.Computation.Ihm.Cost;

import Computation.Case.CAParams;
import Computation.Case.CATarget;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Option.OptionDoubleNullable;

import Petro.Computation.CATargetOutputRetailPrice;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsListener;
import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class 	OPanelCostsPrices
extends BoxDialogEXPanel {
private OMocaCaseAnalysis			_ca;
private OptionsToolsListener		_listener;
/**
 * Lines are kept in build order; the list size at build time gives each line its grid row.
 */
private List<FlowLineCtrl>		_flowLines = new ArrayList<FlowLineCtrl>();

private class FlowLineCtrl {
	public OLogBlocProcessOutput _output;
	public OLogFlow _flow;
	public String _optKey;

	public JLabel		_descLbl;
	public JCheckBox	_defineCtrl;
	public OptionTxtField	_retailPriceCtrl;
	public JLabel			_retailPriceUnitLbl;
}
public OPanelCostsPrices(OMocaCaseAnalysis aCA, OptionsToolsListener listener) {
	_ca = aCA;
	_listener = listener;
}
public void doCreate() {
	// Retail Price
	setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE")));
	setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE_TOOLTIP"));

	// Select the retail price targets
	List<CATargetOutputRetailPrice> tgtRetailPrices = new ArrayList<CATargetOutputRetailPrice>();
	Collection<CATarget> tgts = _ca.getAllTargets(100);
	for (CATarget tgt : tgts)
		if (CATargetOutputRetailPrice.class.equals(tgt.getClass()))
			tgtRetailPrices.add((CATargetOutputRetailPrice)tgt);
	if (tgts.isEmpty())
		return;
	// Sorted by the targets' natural ordering, so the rows appear in that order.
	Collections.sort(tgtRetailPrices);

	// Build a line by target found
	for (CATargetOutputRetailPrice tgt : tgtRetailPrices) {
		
		FlowLineCtrl lineCtrl = new FlowLineCtrl();
		lineCtrl._output = (OLogBlocProcessOutput)tgt.getLogical();
		lineCtrl._flow = tgt.getFlow();
		lineCtrl._optKey = tgt.getEngineID();
		// The description reads as the output's export text, " - ", then the flow's export text.
		lineCtrl._descLbl = new JLabel(lineCtrl._output.getExport()+" - " + lineCtrl._flow.getExport());
		lineCtrl._defineCtrl = new JCheckBox();
		lineCtrl._defineCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE_TOOLTIP"));
		lineCtrl._retailPriceCtrl = new OptionTxtField(lineCtrl);
		lineCtrl._retailPriceCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE_TOOLTIP"));
		// The unit is the currency over the flow's volume unit, e.g. "EUR" and "m3" give "EUR/m3".
		lineCtrl._retailPriceUnitLbl = new JLabel(getCurrency()+"/"+
				lineCtrl._flow.getProperty("VolUnit").toString());
		
		// The first target goes to row 0, the next to row 1, and so on.
		int y = _flowLines.size();

		add(lineCtrl._descLbl, new GBC(0, y).setInsets(0,5,0,5).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setWeight(0, 0));
		add(lineCtrl._defineCtrl, new GBC(1, y).setInsets(0,5,0,0).setFill(GBC.NONE).setAnchor(GBC.NORTHEAST).setWeight(0, 0));
		add(lineCtrl._retailPriceCtrl, new GBC(2, y).setInsets(2,2,2,5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHEAST).setWeight(100, 0));
		add(lineCtrl._retailPriceUnitLbl, new GBC(3, y).setInsets(0,5,0,5).setFill(GBC.NONE).setAnchor(GBC.NORTHEAST).setWeight(0, 0));
		
		_flowLines.add(lineCtrl);
		
		lineCtrl._defineCtrl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switchMode(lineCtrl);
			}}
			);
	}
}
public String getCurrency() {
	return (String)_ca.getParams().getProperty("Moca", "Currency");
}
/**
 * Does nothing until doCreate has filled _flowLines.
 */
public void copyToCtrl() {
	for (FlowLineCtrl l : _flowLines)
		copyToLineCtrl(l);
}
private void switchMode(FlowLineCtrl lineCtrl) {
	updateLineEnableState(lineCtrl);
	boolean userValue = lineCtrl._defineCtrl.isSelected();
	// When switched back to computed, the field first shows the computed value again;
	// copyFromLineCtrl then drops the stored price.
	if (!userValue)
		lineCtrl._retailPriceCtrl.setText(lineCtrl._output.getAssocValue(
				"ComputedFlows", 
				lineCtrl._flow).toString());
	copyFromLineCtrl(lineCtrl);
	
}
private void updateLineEnableState(FlowLineCtrl lineCtrl) {
	boolean userValue = lineCtrl._defineCtrl.isSelected();
	lineCtrl._retailPriceCtrl.setEditable(userValue);
	lineCtrl._retailPriceCtrl.setEnabled(userValue);
}
public void copyFromCtrl() throws DialogException {
}
public void copyToLineCtrl(FlowLineCtrl lineCtrl) {
	CAParams opts = _ca.getParams();

	// Whether this property exists is what marks the price as user-defined.
	OptionDoubleNullable value = (OptionDoubleNullable)opts.getProperty("Moca", "CostsPrice."+lineCtrl._optKey);
	if (value !=null) {
		lineCtrl._defineCtrl.setSelected(true);
		lineCtrl._retailPriceCtrl.setText(String.valueOf(value.getValue()));
	} else {
		lineCtrl._defineCtrl.setSelected(false);
		// Display the computed retail price
		lineCtrl._retailPriceCtrl.setText(lineCtrl._output.getAssocValue(
				"ComputedFlows", 
				lineCtrl._flow).toString());
	}
	// Run after setting the checkbox so the field's editable state matches the loaded mode.
	updateLineEnableState(lineCtrl);
}
public void copyFromLineCtrl(FlowLineCtrl lineCtrl) {
	CAParams opts = _ca.getParams();
	boolean useComputedValue = !lineCtrl._defineCtrl.isSelected();
	if (useComputedValue) {
		// We remove the defined retail price
		opts.removeProperty("Moca", "CostsPrice."+lineCtrl._optKey);
	} else {
		// getValue yields NaN when the text does not evaluate to a number.
		double r = lineCtrl._retailPriceCtrl.getValue();
		OptionDoubleNullable opt = new OptionDoubleNullable(r);
		opts.defineProperty("Moca", "CostsPrice."+lineCtrl._optKey, opt);
	}
	// The listener is told after either branch, so both removing and defining a price are
	// reported.
	_listener.optionsChanged();
}
private class OptionTxtField extends CvtJTextField {
	private FlowLineCtrl _lineCtrl;
	public OptionTxtField(FlowLineCtrl lineCtrl) {
		// The field is 6 columns wide.
		super(6);
		_lineCtrl = lineCtrl;
		setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				// Returning false keeps focus in the field while its text does not evaluate to a
				// number.
				double d = getValue();
				return !Double.isNaN(d);
			}});
		addFocusListener(new CvtFocusAdapter() {
			public void focusReallyLost(FocusEvent e) {
				// Leaving the field stores its current value, or removes it if the checkbox is
				// unticked.
				copyFromLineCtrl(_lineCtrl);
			}});
	}
	public double getValue() {
		String txt = getText();
		try {
			// A new engine is created on each call; e.g. "1+2" evaluates to 3, and its text is
			// then parsed to 3.0.
			ScriptEngineManager mgr = new ScriptEngineManager();
			ScriptEngine engine = mgr.getEngineByName("JavaScript");
			Object res = engine.eval(txt);
			// A script that yields no value gives NaN, which the verifier rejects.
			if (res == null)
				return Double.NaN;
			return CvtNumber.parseDouble(res.toString());
		} catch (ScriptException | NumberFormatException e) {
			return Double.NaN;
		}
	}
}
}
