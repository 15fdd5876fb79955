/*
 * Dialog for editing a barrier variable. It builds a header from the inherited fields plus mode
 * and type selectors, a one-field probability panel, and tabs for law, attributes and advanced
 * behaviour. The selected mode decides which parts are shown: BARRIER shows the type selector and
 * the tabs, and any other mode shows only the probability field. copyToCtrl loads the public
 * _type, _mode and _behavior fields and the inherited law into the controls. copyFromCtrl reads
 * them back and, for a non-BARRIER mode, replaces the law with law ID 23 built from the typed
 * value.
 */
package Risk.Box;

import Bool.ComponentCheck;
import Bool.Doc.ComputeBehavior;
import Bool.Res.ResAralia;

import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw.BarrierType;

import Risk.Res.ResRisk;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DBoxEditBarrier extends DBoxEditVarAralia {
	// Controls
	protected JComboBoxForEnum _typeCtrl;
	/**
	 * Barrier type passed in and out of the dialog; copyFromCtrl overwrites it with EXISTING
	 * whenever the mode is not BARRIER.
	 */
	public BarrierType _type;
	protected JComboBoxForEnum _modeCtrl;
	/**
	 * Must be set before copyToCtrl runs, since that method calls equals on it to choose which
	 * panels to show.
	 */
	public BarrierMode _mode;
	/**
	 * Created with the object rather than in createPanel, because the mode listener in
	 * createHeader toggles it.
	 */
	private JTabbedPane _allTabs = new JTabbedPane();
	private JComboBoxForEnum _ctrlBehavior;
	public ComputeBehavior _behavior;
        /**
         * Hidden whenever the mode is not BARRIER, because the type is then forced to EXISTING.
         */
        private JPanel _typePanel;
	private CvtJTextFieldWithButton _qValueCtrl;
	/**
	 * Assigned in createPanel only after createHeader returns; getCurrentParams checks for null
	 * before using it.
	 */
	private JComponent _probaPanel;

	public DBoxEditBarrier(Window parent) {
		super(parent);
	}

	@Override
	public String getJavaHelpID() {
		return "EDIT_BARRIER";
	}

	@Override
	protected String generateAutoName() {
		// Concatenates the selected mode's base name with the current text of the ID field, so
		// changing either one changes the proposed name.
		return ((BarrierMode) _modeCtrl.getSelectedItem()).getBaseName()
				+ _ctrlID.getText();
	}

	@Override
	protected final JComponent createPanel() {
		// createHeader runs first because it calls the inherited createPanel, which builds the
		// base controls that the rest of the dialog uses.
		JComponent headerPanel = createHeader();
		JComponent descPanel = createInfoPanel();
		_probaPanel = createProba();

		JPanel info = new JPanel(new BorderLayout());
		info.add(headerPanel, BorderLayout.NORTH);
		info.add(descPanel, BorderLayout.CENTER);

		// These calls fill _lawPanel and _attributsPanel, which are added as tabs below, so they
		// must run before the tabs are built.
		createLawPanel();
		createAttributTab();

		final JPanel panel = new CvtJPanel();
		panel.add(info, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100)
				.setInsets(5));
		// the proba panel and the tabs share the same cell, only one is visible at a time
		panel.add(_probaPanel, new GBC(0, 1).setFill(GBC.BOTH)
				.setWeight(100, 100).setInsets(5));

		_allTabs.add(ResCvt.getString("GLOBAL_LAW"), _lawPanel);
		_allTabs.add(ResCvt.getString("GLOBAL_ATTRIBUTS"), _attributsPanel);
		_allTabs.add(ResCvt.getString("GLOBAL_ADVANCED"), createAdvancedTab());
		// The tabs go into the same cell (0,1) as the probability panel; the mode listener and
		// copyToCtrl make exactly one of them visible.
		panel.add(_allTabs, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100)
				.setInsets(5));
		return panel;
	}

	protected JComponent createAdvancedTab() {
		final JLabel behaviorLbl = new JLabel(
				ResAralia.getString("DLG_BEHAVIOR"));
		this._ctrlBehavior = new JComboBoxForEnum(ComputeBehavior.values());
		// Re-evaluates whether the law controls are enabled each time the user picks another
		// behaviour.
		this._ctrlBehavior.addUserActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				updateLawVisibility();
			}
		});

		final CvtJPanel advancedTab = new CvtJPanel();

		int gridy = 0;
		advancedTab.add(behaviorLbl, new GBC(0, gridy)
				.setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0)
				.setInsets(5));
		advancedTab.add(this._ctrlBehavior, new GBC(1, gridy++)
				.setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(100, 0)
				.setInsets(5));
		advancedTab.add(new JPanel(), new GBC(0, gridy++).setFill(GBC.BOTH));
		return advancedTab;
	}

	/**
	 * Enables both law editors only for ComputeBehavior.DEFAULT; any other behaviour leaves them
	 * visible but disabled.
	 */
	private void updateLawVisibility() {
		this._lawDetailedCtrl
				.setEnabled(this._ctrlBehavior.getSelectedItem() == ComputeBehavior.DEFAULT);
		this._lawSimplifiedCtrl
				.setEnabled(this._ctrlBehavior.getSelectedItem() == ComputeBehavior.DEFAULT);

	}

	protected JComponent createHeader() {
		// Stacks three rows: the inherited panel, then the mode row, then the type row.
		JComponent header = super.createPanel();

		_typeCtrl = new JComboBoxForEnum(BarrierType.values());

		_typeCtrl.setToolTipText(ResRisk.getString("DLG_BARRIER_TYPE_TOOLTIP"));
                _typePanel = new JPanel(new GridLayout(1, 2));
		_typePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); 
		JLabel lblbType = new JLabel(ResRisk.getString("DLG_BARRIER_TYPE"));
		lblbType.setToolTipText(ResRisk.getString("DLG_BARRIER_TYPE_TOOLTIP"));
		_typePanel.add(lblbType);
		_typePanel.add(_typeCtrl);

		_modeCtrl = new JComboBoxForEnum(BarrierMode.values());
                
		// A non-BARRIER mode hides the type row and tabs and shows the probability field; BARRIER
		// does the reverse. _mode and the name are updated only when automatic naming is checked.
		// pack then resizes the window to fit the newly visible content.
		_modeCtrl.addUserActionListener(event -> {
                if(!_modeCtrl.getSelectedItem().equals(BarrierMode.BARRIER)){
                    _typePanel.setVisible(false);
                    _allTabs.setVisible(false);
                    _probaPanel.setVisible(true);
                }else{
                    _typePanel.setVisible(true);
                    _allTabs.setVisible(true);
                    _probaPanel.setVisible(false);
                }
                if (_ctrlAutomaticName.isSelected()) {
                    _mode = (BarrierMode) _modeCtrl.getSelectedItem();
                    updateName();
                }
                pack();
		});

		_modeCtrl.setToolTipText(ResRisk.getString("DLG_BARRIER_MODE_TOOLTIP"));
		JPanel modePanel = new JPanel(new GridLayout(1, 2));
		modePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); 
		JLabel lblMode = new JLabel(ResRisk.getString("DLG_BARRIER_MODE"));
		lblMode.setToolTipText(ResRisk.getString("DLG_BARRIER_MODE_TOOLTIP"));
		modePanel.add(lblMode);
		modePanel.add(_modeCtrl);

		final JPanel info = new CvtJPanel();
		info.add(header, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		info.add(modePanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		info.add(_typePanel, new GBC(0, 2).setFill(GBC.HORIZONTAL)
				.setWeight(100, 0));

		return info;
	}

	protected JComponent createProba() {
		JPanel proba = new JPanel();
		JPanel probaPanel = new JPanel(new GridLayout(1, 2));
		probaPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); 
		JLabel lblProba = new JLabel(ResAralia.getString("DLG_INITIATOR_Q_SIMPLE"));
		lblProba.setToolTipText(ResAralia.getString("DLG_INITIATOR_Q_TOOLTIP"));
		// The field is 15 columns wide and accepts either a number or a named parameter, as
		// copyFromCtrl checks.
		_qValueCtrl = new CvtJTextFieldWithButton(15);
		// Every insert, removal or attribute change in the text calls updateSrcJTF.
		_qValueCtrl.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				updateSrcJTF();
			}
			public void insertUpdate(DocumentEvent e) {
				updateSrcJTF();
			}
			public void changedUpdate(DocumentEvent e) {
				updateSrcJTF();
			}
		});
		_qValueCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_Q_TOOLTIP"));
		_qValueCtrl.setEditable(true);
		probaPanel.add(lblProba);
		probaPanel.add(_qValueCtrl);

		proba.add(probaPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		return proba;
	}

	/**
	 * Copie les données à éditer dans les controles.
	 */
	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_typeCtrl.setSelectedItemCvt(_type);
		_modeCtrl.setSelectedItemCvt(_mode);
		if (_ctrlAutomaticName.isSelected()) {
			updateName();
		}
                // Applies the same visibility rule as the mode listener to the loaded mode, so the
                // dialog opens in the matching layout.
                if(!_mode.equals(BarrierMode.BARRIER)){
                    _typePanel.setVisible(false);
                    _allTabs.setVisible(false);
                    _probaPanel.setVisible(true);
                }else{
                    _typePanel.setVisible(true);
                    _allTabs.setVisible(true);
                    _probaPanel.setVisible(false);
                }
		this._ctrlBehavior.setSelectedItemCvt(_behavior);
		this.updateLawVisibility();
		// The probability field is filled only when the current law has ID 23; for any other law
		// its text is left unchanged.
		boolean withProba = _law.getID() == 23;
		// The field is bound to the manager and the dialog's undo commands before any text is set.
		_qValueCtrl.init(_mng);
		_qValueCtrl.setUndoableCmd(_innerCmds);
		DigitsFormater df = _mng.getDoc().getDocOptions().getFormater();
		if (withProba) {
			Param q = _law.getParamWithID(65);
                        
			// A numeric value is shown through the document's digit formatter; any other parameter
			// is shown through its toString.
			if (q instanceof ParamValue) {
				_qValueCtrl.setText(df.formatValue(q.getDoubleValue(null)));
			} else {
                                _qValueCtrl.setText((String) q.toString());
			}
		}
		updateSrcJTF();
		pack();

	}

	/**
	 * Copie les données des controles vers les objets à éditer.
	 */
	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_type = (BarrierType) _typeCtrl.getSelectedItem();
		_mode = (BarrierMode) _modeCtrl.getSelectedItem();
		_behavior = (ComputeBehavior) _ctrlBehavior.getSelectedItem();
                        
                // For a non-BARRIER mode the type and law chosen in the hidden tabs are discarded:
                // the type becomes EXISTING and the law is rebuilt from the probability text.
                if(!_mode.equals(BarrierMode.BARRIER)){
                    _type = BarrierType.EXISTING;

                    LawManager lawMng = LawManager.getManager("Aralia");
                    String qCode = _qValueCtrl.getText();
                    ComponentCheck.checkConstant(_mng, _innerCmds, _qValueCtrl, _qValueCtrl.getText());

                    // The text is checked against the probability interval; the cast below expects
                    // either a Double for a number or a LogCst for a named constant.
                    Object q = ComponentCheck.checkDoubleOrParam(_mng, _qValueCtrl, qCode, Interval.PROBABILITY);

                    // A fresh law ID 23 replaces the previous law. Parameter 65 gets the numeric
                    // value or the constant's export name, and parameter 66 is set to 0.
                    _law = lawMng.createLaw(23);
                    Param paramQ;
                    if (q instanceof Double) {
                            paramQ = new ParamValue(65, lawMng, ((Double) q).doubleValue());
                    } else {
                            paramQ = new ParamNamed(65, lawMng, ((LogCst) q).getExport());
                    }
                    ParamValue paramW = new ParamValue(66, lawMng, 0.);
                    _law.setParamWithID(65, paramQ);
                    _law.setParamWithID(66, paramW);
                }
	}

	@Override
	protected PanelEditLawSimplified createSimpliedLawPanel() {
		// Supplies the Q variant of the simplified law editor in place of the inherited one.
		return new PanelEditLawSimplifiedQ();
	}

        @Override
        public List<String> getCurrentParams() {
            // While the probability field is shown, returns a one-element list holding its raw
            // text; otherwise returns the inherited parameter list.
            if(_probaPanel != null && _probaPanel.isVisible()){
                List<String> currentParams = new ArrayList<String>();
                currentParams.add((String)this._qValueCtrl.getText());
		return currentParams;
		
            }else{
               return super.getCurrentParams(); 
            }
        }
}
