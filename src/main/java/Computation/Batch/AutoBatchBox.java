/*
 * Dialog that gathers a batch definition: a name, a number of varying parameters from 1 to 15, and
 * for each parameter either a from/to/step range or a comma-separated list of values. Each line's
 * widgets live in parallel lists indexed by line number. Lines are created on demand and kept when
 * the count is lowered, so index i in every list always refers to the same line. updateLine
 * refreshes a line's value count whenever its fields change. copyFromCtrl validates all shown
 * lines before the caller reads the result through getBatchName, getParam, getValueVariations and
 * withAllCombinations.
 */
package Computation.Batch;

import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.GridBagConstraints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AutoBatchBox extends BoxDialogEX {
	private JTextField _batchNameJTF;

	/**
	 * Item at index i means i+1 parameter lines.
	 */
	private JComboBox _numberOfParams;
	/**
	 * When unchecked, every line must produce as many values as the first line; when checked,
	 * counts may differ (see copyFromCtrl).
	 */
	private JCheckBox _allCombinaisonCheck;
	/**
	 * These lists only ever grow, so a line hidden by lowering the count keeps its widgets and
	 * typed values.
	 */
	private final List<JComboBox>  _paramCombos = new ArrayList<JComboBox>();
	private final List<JCheckBox>  _manualCheckboxs = new ArrayList<JCheckBox>();
	private final List<JPanel>     _fromToStepPanels = new ArrayList<JPanel>();
	private final List<JTextField> _fromJTFs = new ArrayList<JTextField>();
	private final List<JTextField> _toJTFs = new ArrayList<JTextField>();
	private final List<JTextField> _stepsJTFs = new ArrayList<JTextField>();
	private final List<JTextField> _manualValuesJTFs = new ArrayList<JTextField>();
	private final List<JLabel>     _numberOfValuesLabels = new ArrayList<JLabel>();

	private final List<JPanel> _linesList = new ArrayList<JPanel>();
	private JPanel _linesPanel;
	
	private final DataManager _mng; 

	/*******************************************************************************************************************************/
	/**
	 * Constructeur
	 */
	/*******************************************************************************************************************************/
	public AutoBatchBox(JFrame parent,DataManager mng) {
		super(parent);
		_mng=mng;
	}

	/*******************************************************************************************************************************/
	/**
	 * Crée le panel
	 */
	/*******************************************************************************************************************************/
	@Override
	protected void doCreate() {
		JPanel main = new CvtJPanel();
		
		_batchNameJTF = new CvtJTextField("Batch");
		
		JLabel name = new JLabel(ResCvt.getString("DLG_BATCH_NAME"));
		main.add(name,new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0, 0));
		main.add(_batchNameJTF,new GBC(1,0,2,1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5).setWeight(100, 0));

		List<Object> batchs = new ArrayList<Object>();
		// Offers the counts 1 to 15 as strings; the selected index, not the text, is used
		// afterwards.
		for(int i=1;i<=15;i++) {
			batchs.add(String.valueOf(i));
		}
		_numberOfParams = new JComboBox(batchs.toArray());
		_numberOfParams.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				ensureLigneNumber(_numberOfParams.getSelectedIndex()+1);
			}
		});

		JLabel nbParamxLbl = new JLabel(ResCvt.getString("DLG_AUTOBATCH_NB_PARAMS"));
		main.add(nbParamxLbl,new GBC(0,1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(5).setWeight(0, 0));
		main.add(_numberOfParams,new GBC(1,1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(5));

		_allCombinaisonCheck = new JCheckBox(ResCvt.getString("DLG_AUTOBATCH_ALL_COMBINAISON"));
		_allCombinaisonCheck.setToolTipText(ResCvt.getString("DLG_AUTOBATCH_ALL_COMBINAISON_TOOLTIP"));
		main.add(_allCombinaisonCheck,new GBC(2,1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(5));
		
		_linesPanel = new CvtJPanel();
		// Starts with one line, matching the combo's first item.
		ensureLigneNumber(1);
		
		main.add(_linesPanel,new GBC(0,2,3,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.WEST).setInsets(5));
				
		classicInit(main);
	}

	/*******************************************************************************************************************************/
	/**
	 * Ensure that the line number is equal to the parameter
	 */
	/*******************************************************************************************************************************/
	private void ensureLigneNumber(final int nbLine) {
		for(int i=_linesList.size();i<nbLine;i++) {
			JPanel line = createLinePanel(i);
			_linesList.add(line);
		}
		
		// The lines panel is emptied and refilled, so exactly the first nbLine lines are shown,
		// each refreshed by updateLine.
		_linesPanel.removeAll();
		for(int i=0;i<nbLine;i++) {
			_linesPanel.add(_linesList.get(i),new GBC(0,i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL));
			updateLine(i);
		}
		repaint();
		// pack resizes the dialog to fit the new number of rows.
		pack();
	}
	
	/*******************************************************************************************************************************/
	/**
	 * Create one line
	 */
	/*******************************************************************************************************************************/
	private JPanel createLinePanel(final int idx) {
		
		// idx must equal the current size of the per-line lists, because every widget made here is
		// appended and later fetched by that same index.
		JPanel line = new CvtJPanel();

		JComboBox parametersCombo = new JComboBox();
		parametersCombo.setModel(new DataComboBoxModelLog(_mng,false,101));
		_paramCombos.add(parametersCombo);
		
		JCheckBox manuelcbx = new JCheckBox(ResCvt.getString("DLG_AUTOBATCH_MANUAL_VARIATION"));
		manuelcbx.setToolTipText(ResCvt.getString("DLG_AUTOBATCH_MANUAL_VARIATION_TOOLTIP"));
		manuelcbx.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateLine(idx);
			}
		});
		_manualCheckboxs.add(manuelcbx);
		
		JPanel fromToStepPanel = new CvtJPanel();
		
		JLabel fromLbl = new JLabel(ResCvt.getString("GLOBAL_FROM"));
		JTextField fromJTF = new CvtJTextField(6);
		// These defaults give nine values: (0.0009 - 0.0001) / 0.0001 + 1 rounds to 9.
		fromJTF.setText("0.0001");
		_fromJTFs.add(fromJTF);
		
		JLabel toLbl = new JLabel(ResCvt.getString("GLOBAL_TO"));
		JTextField toJTF = new CvtJTextField(6);
		toJTF.setText("0.0009");
		_toJTFs.add(toJTF);
		
		JLabel stepLbl = new JLabel(ResCvt.getString("GLOBAL_STEP"));
		JTextField stepJTF = new CvtJTextField(6);
		stepJTF.setText("0.0001");
		_stepsJTFs.add(stepJTF);
		
		int x=0;
		fromToStepPanel.add(fromLbl,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5));
		fromToStepPanel.add(fromJTF,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(100,0).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
		fromToStepPanel.add(toLbl,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5));
		fromToStepPanel.add(toJTF,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(100,0).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
		fromToStepPanel.add(stepLbl,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5));
		fromToStepPanel.add(stepJTF,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(100,0).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
		
		_fromToStepPanels.add(fromToStepPanel);
		
		JTextField manualvalueJTF = new CvtJTextField(25);
		// The manual default parses to three values.
		manualvalueJTF.setText("1E-5, 1E-4, 1E-3");
		_manualValuesJTFs.add(manualvalueJTF);
		
		// All four editable fields refresh this line's count when they change.
		addLineModifListener(fromJTF,idx);
		addLineModifListener(toJTF,idx);
		addLineModifListener(stepJTF,idx);
		addLineModifListener(manualvalueJTF,idx);
		
		x=0;
		
		// Shows 0 until the first updateLine computes the real count.
		JLabel numberOfValueLbl = new JLabel("0");
		_numberOfValuesLabels.add(numberOfValueLbl);
		
		JLabel valueLbl = new JLabel(ResCvt.getString("DLG_AUTOBATCH_VALUES"));
			
		line.add(parametersCombo,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5));
		line.add(manuelcbx,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5));

		// The manual field and the range panel share the same grid column, and x advances only
		// after the second of them; updateLine keeps just one of the two visible.
		line.add(manualvalueJTF,new GBC(x,0).setAnchor(GridBagConstraints.WEST).setWeight(100,0).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
		line.add(fromToStepPanel,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(100,0).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
		
		line.add(numberOfValueLbl,new GBC(x++,0).setAnchor(GridBagConstraints.EAST).setWeight(1,0).setInsets(5));
		line.add(valueLbl,new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5));
		
		return line;
	}
	
	/*******************************************************************************************************************************/
	/**
	 * add a listener
	 */
	/*******************************************************************************************************************************/
	private void addLineModifListener(JComponent comp,final int idx) {
		// Both a key release and a focus loss trigger a refresh, so the count follows typing as
		// well as leaving the field.
		comp.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateLine(idx);
			}			
		});
		comp.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				updateLine(idx);
			}
		});
	}
	
	/*******************************************************************************************************************************/
	/**
	 * Update every parts of a line
	 */
	/*******************************************************************************************************************************/
	private void updateLine(int idx) {
		boolean manual = _manualCheckboxs.get(idx).isSelected();
		_fromToStepPanels.get(idx).setVisible(!manual);
		_manualValuesJTFs.get(idx).setVisible(manual);
		
		// Strict parsing, so any bad token or invalid range yields null rather than a partial
		// list.
		List<Double> pts = getValueVariations(idx,true);
		
		// On success the label shows the count, and its tooltip lists every value formatted with
		// the document's formatter, wrapped as HTML at 50 characters.
		if(pts != null && ! pts.isEmpty()) {
			int n=pts.size();
			_numberOfValuesLabels.get(idx).setText(String.valueOf(n));
			StringBuilder sb = new StringBuilder();
			DigitsFormater df = _mng.getDoc().getDocOptions().getFormater();
			for(int i=0;i<n;i++) {
				sb.append(df.format(pts.get(i)));
				if(i+1<n)
					sb.append(", ");
			}
			_numberOfValuesLabels.get(idx).setToolTipText(TextWrapper.wrapToHtml(sb.toString(), 50));
			
		} else {
			// Otherwise the count is recomputed straight from the three range fields, without the
			// 1..1000 limit. For example, from 0 to 1 with step 0.0001 shows 10001. If a field
			// does not parse, the label shows 0.
			try {
				double from     = Double.parseDouble(_fromJTFs .get(idx).getText());
				double to       = Double.parseDouble(_toJTFs   .get(idx).getText());
				double step     = Double.parseDouble(_stepsJTFs.get(idx).getText());
				long   nbValue  = Math.round((to-from)/step+1);
				_numberOfValuesLabels.get(idx).setText(String.valueOf(nbValue));
			} catch(Exception e) {
				_numberOfValuesLabels.get(idx).setText(String.valueOf(0));
			}
		}
		
		
	}
	
	/*******************************************************************************************************************************/
	/**
	 * @see Util.BoxDialog.BoxDialogEX#copyToCtrl()
	 */
	/*******************************************************************************************************************************/
	protected void copyToCtrl() {
		super.copyToCtrl();
	}

	/*******************************************************************************************************************************/
	/**
	 * @see Util.BoxDialog.BoxDialogEX#copyFromCtrl()
	 */
	/*******************************************************************************************************************************/
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		
		// The name is checked after trimming. It is rejected when blank or when the result bank
		// already has a node of that name.
		String batchName = _batchNameJTF.getText().trim();
		if(batchName.length()==0) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"),_batchNameJTF);
		} else if (_mng.getDoc().getResultBank().getNode(batchName)!=null) {
			throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"),_batchNameJTF);
		}
		
		List<Double> ptsOfFirstParam = getValueVariations(0,true);
		
		// Only the shown lines are checked, in order. The first failure throws and points the
		// dialog at that line's parameter combo, with a 1-based line number in the message.
		for(int i=0;i<getLineNumber();i++) {
			LogCst cst = getParam(i);
			if(cst==null) {
				throw new DialogException(ResCvt.msgFormat("DLG_MSG_AUTOBATCH_BAD_PARAM_AT_LINE_MF",i+1),_paramCombos.get(i));
			}
			List<Double> pts = getValueVariations(i,true);
			if(pts == null || pts.size()==0) {
				throw new DialogException(ResCvt.msgFormat("DLG_MSG_AUTOBATCH_BAD_VALUES_AT_LINE_MF",i+1),_paramCombos.get(i));
			}
			// For example, without all combinations, a first line with 9 values and a second line
			// with 3 is rejected.
			if(! withAllCombinations() && pts.size()!=ptsOfFirstParam.size()) {
				throw new DialogException(ResCvt.getString("DLG_MSG_AUTOBATCH_NB_OF_VARIATION_MUST_BE_EQUALS"),_paramCombos.get(i));
			}
		}
	}

	public int getLineNumber() {
		// Counts only the shown lines, even when more lines were created earlier.
		return _numberOfParams.getSelectedIndex()+1;
	}
	public LogCst getParam(int idx) {
		// Returns null when no item is selected, which copyFromCtrl reports as a bad parameter.
		return (LogCst)_paramCombos.get(idx).getSelectedItem();
	}
	
	/*******************************************************************************************************************************/
	/**
	 * Gets the values of a line, either typed manually or built from from/to/step
	 */
	/*******************************************************************************************************************************/
	public List<Double> getValueVariations(int idx,boolean strictVerif) {
		// With strictVerif true, any parse failure makes the method return null; with it false,
		// failures are skipped and whatever parsed is returned.
		List<Double> paramValues = new ArrayList<Double>();
		
		JCheckBox chbx = _manualCheckboxs.get(idx);
		
		if(chbx.isSelected()) {	
			String values = _manualValuesJTFs.get(idx).getText();

			// A comma is the only separator and each token is trimmed before parsing. Text "1, x,
			// 3" gives [1.0, 3.0] when not strict and null when strict. Empty text gives an empty
			// list.
			StringTokenizer st = new StringTokenizer(values,",");

			while(st.hasMoreElements()) {
				try {
					String value = (String)st.nextElement();
					paramValues.add(new Double(value.trim()));
				} catch(Exception e) {
					if(strictVerif)
						return null;
				}
			}
		} else {
			try {
				double from     = Double.parseDouble(_fromJTFs .get(idx).getText());
				double to       = Double.parseDouble(_toJTFs   .get(idx).getText());
				double step     = Double.parseDouble(_stepsJTFs.get(idx).getText());

				// Each generated value is printed with at most ten fraction digits in scientific
				// form, using English symbols so the decimal point parses back. Re-parsing it
				// drops binary drift: 0.1 + 0.2 * 1 = 0.30000000000000004 becomes "3E-1", which
				// reads back as 0.3.
				DecimalFormat format = new DecimalFormat("0.##########E0");
				format.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("en")));

				// Both ends are counted and the ratio is rounded, so a slightly inexact division
				// still gives the right count, e.g. 9 for the default range.
				long   nbValue  = Math.round((to-from)/step+1);

				// Counts of zero or less, such as when to is below from with a positive step, and
				// counts above 1000 are both sent to the catch. There the method returns null when
				// strict, or an empty list otherwise.
				if(nbValue<=0)
					throw new NumberFormatException();

				if(nbValue>1000)
					throw new NumberFormatException();

				for(int valIdx=0;valIdx<nbValue;valIdx++) {
					String formatedValue = format.format(from+step*valIdx);
					paramValues.add(new Double(formatedValue));
				}

			} catch(Exception e) {
				if(strictVerif)
					return null;
			}
		}
		return paramValues;
	}

	public String getBatchName() {
		// Returns the raw field text, without the trimming applied during validation.
		return _batchNameJTF.getText();
	}
	
	public boolean withAllCombinations() {
		return _allCombinaisonCheck.isSelected();
	}
	
	/**
	 * Standalone entry point that only prints 0.3 times 6 in double arithmetic; it does not touch
	 * the dialog.
	 */
	public static void main(String[] args) {
		
		double factor     = 0.3;
		double multiplier = 6;
		double product	  = factor * multiplier;
		System.out.println(product);
	}
}
