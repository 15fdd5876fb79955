/*
 * Lays out the description tab of a machine as one scrolled grid and loads and reads its nested
 * capacity, flow, image and contribution panels. `_headerPane` and `_filePane` must be set before
 * `doCreate`, which places every control. `init` then shows the capacity field of a utility, or
 * the capacity and flow panels of a process component, and refills the image list. `CapacityPanel`
 * keeps its values in public fields. `copyToCtrl` pushes those fields into its controls, and
 * `copyFromCtrl` checks the controls and stores them back. `ContribPanel` rebuilds its label from
 * the document's contributors each time it is initialised.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Images.DocImage;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Associable;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogContrib;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.ComponentCheck;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Tab of the description of a machine: its name and ID (the header), its model, description,
 * capacity (relative to other capacities or not, and on which flows), cost, priority of repair,
 * the options of its behaviour, the image shown for it and the conditions of its contributions.
 */
public class OPanelEditDescription extends OPanelEditTab
{
	/** Given before doCreate */
	public JComponent _headerPane;
	public OPanelEditFileWithDefaultModel _filePane;

	public CvtJTextArea _ctrlDesc = new CvtJTextArea(3, 20);
	public CvtJTextField _nkUtilityCtrl = field();
	public CapacityPanel _capacityPanelForProcess = new CapacityPanel();
	public FlowPanel _flowPanel = new FlowPanel();
	public CvtJTextField _costCtrl = field();
	public CvtJTextField _priorityCtrl = field();
	public JCheckBox _perfectComponentCtrl = check("DLG_EDIT_TAB_DESCRIPTION_PERFECT_COMPONENT");
	public JCheckBox _ageingCompCtrl = check("DLG_EDIT_AGEING");
	public JCheckBox _withCFCtrl = check("DLG_EDIT_TAB_CRITICAL_FAILURE");
	public JCheckBox _withDegradedFailureCtrl = check("DLG_EDIT_TAB_DEGRADED_FAILURE");
	public JCheckBox _withCCFCtrl = check("DLG_EDIT_TAB_DESCRIPTION_WITH_CCF");
	public JCheckBox _withHiddenFailureCtrl = check("TABLEMODEL_ROTATINGMACHINE_WITH_HF");
	public JCheckBox _withAdditionalFailureCtrl = check("TABLEMODEL_ROTATINGMACHINE_WITH_AF");
	public JCheckBox _withTeethingProblemsCtrl = check("DLG_EDIT_TAB_DESCRIPTION_WITH_TEETHING");
	public JCheckBox _withBPCtrl = check("TABLEMODEL_ROTATINGMACHINE_WITH_BP");
	public JCheckBox _withPMCtrl = check("TABLEMODEL_ROTATINGMACHINE_WITH_PM");
	public JCheckBox _withUtilitiesCtrl = check("TABLEMODEL_ROTATINGMACHINE_WITH_UTILITIES");
	public JCheckBox _withSIMOPSCtrl = check("DLG_EDIT_TAB_SIMOPS");
	public ImagePanel _panelOverrideImg = new ImagePanel();
	public ContribPanel _condToContribPanel = new ContribPanel();

	@Override
	public void doCreate()
	{
		// `row` places a labelled row at index y and returns the next free row, so y is threaded
		// through the whole layout.
		CvtJPanel pane = scrolled();
		// The header and the file panel each span the three columns of rows 0 and 1, so the rows
		// of fields start at 2.
		pane.add(_headerPane, new GBC(0, 0, 3, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));
		pane.add(_filePane, new GBC(0, 1, 3, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));
		int y = row(pane, 2, "GLOBAL_DESC", new JScrollPane(_ctrlDesc));
		y = row(pane, y, "DLG_EDIT_BLOC_NK", _nkUtilityCtrl);
		// Panels added directly take a single row, hence `y++` rather than the return value of
		// `row`.
		pane.add(_capacityPanelForProcess, new GBC(0, y++, 3, 1).setFill(GBC.HORIZONTAL));
		pane.add(_flowPanel, new GBC(0, y++, 3, 1).setFill(GBC.HORIZONTAL));
		y = row(pane, y, "DLG_EDIT_EQUIPMENT_COST_TOOLTIP", _costCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_DESCRIPTION_PRIO_TITLE", _priorityCtrl);
		CvtJPanel options = titled(pane, y++, "DLG_EDIT_OPTIONS");
		JCheckBox[] checks = { _perfectComponentCtrl, _ageingCompCtrl, _withCFCtrl, _withDegradedFailureCtrl, _withCCFCtrl, _withHiddenFailureCtrl,
				_withAdditionalFailureCtrl, _withTeethingProblemsCtrl, _withBPCtrl, _withPMCtrl, _withUtilitiesCtrl, _withSIMOPSCtrl };
		// The twelve boxes fill a three-column grid: box i goes to column i % 3 and row i / 3, so
		// `_withCCFCtrl` (index 4) lands at column 1, row 1, and the grid has four rows.
		for (int i = 0; i < checks.length; i++)
			options.add(checks[i], new GBC(i % 3, i / 3).setAnchor(GBC.WEST).setWeight(100, 0));
		pane.add(_panelOverrideImg, new GBC(0, y++, 3, 1).setFill(GBC.HORIZONTAL));
		titled(pane, y++, "DLG_EDIT_CONDITION_TO_CONTRIB").add(_condToContribPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		// `end` is given the first unused row.
		end(pane, y);
	}

	/** A utility gives its capacity only; a process component its capacity and flows. */
	@Override
	public void init(DataManager mng, Logical log, CmdArray otherCmds)
	{
		super.init(mng, log, otherCmds);
		// The cast requires the edited logical to be an `OComponent`; any other type throws a
		// `ClassCastException` here.
		boolean utility = ((OComponent) log).isUtility();
		// `setRowVisible` hides the whole row, including its label, not only the field.
		setRowVisible(_nkUtilityCtrl, utility);
		_capacityPanelForProcess.setVisible(!utility);
		_flowPanel.setVisible(!utility);
		// The image list is rebuilt on every `init`, so images added to the document since the
		// last edit appear.
		_panelOverrideImg.init();
	}

	/**
	 * Capacity of a process component: a capacity, or a percentage of the capacity of its
	 * neighbours, of a component, or of the subsystem enclosing it at some level.
	 */
	public class CapacityPanel extends CvtJPanel
	{
		/**
		 * These public fields are the model of the panel: `copyToCtrl` reads them and
		 * `copyFromCtrl` overwrites them.
		 */
		public String nk, nkRel;
		/**
		 * -1 means relative to components, and 0 to 4 are the group levels offered by
		 * `_relToCtrl`.
		 */
		public long nkRelTo;
		public boolean withNkRel;
		public OComponentWithFlow.FlowDir specDir;
		public Logical specComp;
		public CapacityRelativeToUtils.ComputeMode computeMode;

		private final JRadioButton _absCtrl = new JRadioButton(ResPetro.getString("DLG_EDIT_BLOC_NK"));
		private final JRadioButton _relCtrl = new JRadioButton(ResPetro.getString("DLG_EDIT_BLOC_NK_REL"));
		private final CvtJTextField _nkCtrl = field(), _nkRelCtrl = field();
		private final JComboBox<String> _relToCtrl = new JComboBox<String>();
		private final JComboBoxForEnum _specDirCtrl = new JComboBoxForEnum(OComponentWithFlow.FlowDir.values());
		private final JComboBox<Object> _specCompCtrl = new JComboBox<Object>();
		private final JComboBoxForEnum _modeCtrl = new JComboBoxForEnum(CapacityRelativeToUtils.ComputeMode.values());

		public CapacityPanel()
		{
			ButtonGroup group = new ButtonGroup();
			group.add(_absCtrl);
			group.add(_relCtrl);
			_relToCtrl.addItem(ResPetro.getString("DLG_EDIT_CAPACITY_REL_COMPONENTS"));
			// Five group levels follow the first entry, so the combo holds six items: index 0 for
			// components and indexes 1 to 5 for levels 0 to 4.
			for (int i = 0; i < 5; i++)
				_relToCtrl.addItem(ResCvt.msgFormat("DLG_EDIT_CAPACITY_REL_GROUP", i));
			int y = row(this, 0, null, _absCtrl, _nkCtrl);
			y = row(this, y, null, _relCtrl, _nkRelCtrl, _relToCtrl);
			row(this, y, "DLG_EDIT_CAPACITY_REFERENCE", _specDirCtrl, _specCompCtrl, _modeCtrl);
			// The two radios share a group, so selecting either one changes the state of
			// `_absCtrl`; this single listener covers both.
			_absCtrl.addItemListener(e -> updateCtrls());
			_relToCtrl.addActionListener(e -> updateCtrls());
		}

		private void updateCtrls()
		{
			boolean rel = _relCtrl.isSelected();
			_nkCtrl.setEnabled(!rel);
			OPanelEditTab.setEnabled(rel, _nkRelCtrl, _relToCtrl);
			// The reference direction, component and mode only apply when the capacity is relative
			// to components (index 0).
			OPanelEditTab.setEnabled(rel && _relToCtrl.getSelectedIndex() == 0, _specDirCtrl, _specCompCtrl, _modeCtrl);
		}

		public void copyToCtrl()
		{
			// Offers every other component with attributes, excluding the one being edited, sorted
			// by name, with null first for none.
			List<Logical> comps = new ArrayList<Logical>();
			for (Object o : _mng.logicals(PetroManager.getComponentTypes()))
				if (o instanceof OComponentWithAttributs && o != _log)
					comps.add((Logical) o);
			Collections.sort(comps, new LogComparatorName());
			comps.add(0, null);
			_specCompCtrl.setModel(new DefaultComboBoxModel<Object>(comps.toArray()));
			_nkCtrl.setText(nk);
			_nkRelCtrl.setText(nkRel);
			// Clamps `nkRelTo + 1` to the item range: -1 gives 0, 2 gives 3, 7 gives min(8, 5) =
			// 5, and -3 gives 0; the cast to int is only done after clamping.
			_relToCtrl.setSelectedIndex((int) Math.max(0, Math.min(nkRelTo + 1, _relToCtrl.getItemCount() - 1)));
			_specDirCtrl.setSelectedItem(specDir);
			_specCompCtrl.setSelectedItem(specComp);
			_modeCtrl.setSelectedItem(computeMode);
			(withNkRel ? _relCtrl : _absCtrl).setSelected(true);
			// A radio that is already selected fires no item event, so the enabled states are
			// recomputed explicitly.
			updateCtrls();
		}

		public void copyFromCtrl() throws DialogException
		{
			// `withNkRel` is stored before the check, so on a `DialogException` it alone already
			// holds the new choice while the other fields keep their old values. Only the active
			// field is checked: the percentage as a constant, or the capacity as a variable.
			withNkRel = _relCtrl.isSelected();
			if (withNkRel)
				ComponentCheck.checkConstant(_mng, _otherCmds, _nkRelCtrl);
			else
				ComponentCheck.checkVariable(_mng, _otherCmds, _nkCtrl);
			// Both texts are kept whatever the mode, so the inactive value survives a switch back.
			nk = _nkCtrl.getText();
			nkRel = _nkRelCtrl.getText();
			// This is the inverse of the mapping in `copyToCtrl`: index 0 gives -1, and index 3
			// gives group level 2.
			nkRelTo = _relToCtrl.getSelectedIndex() - 1;
			specDir = (OComponentWithFlow.FlowDir) _specDirCtrl.getSelectedItem();
			specComp = (Logical) _specCompCtrl.getSelectedItem();
			computeMode = (CapacityRelativeToUtils.ComputeMode) _modeCtrl.getSelectedItem();
		}
	}

	/** Flows the capacity is given for: one flow, or the flows of a type */
	public class FlowPanel extends CvtJPanel
	{
		public JRadioButton _withCapacityFlowCtrl = new JRadioButton(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW"));
		public JRadioButton _withCapacityFlowTypeCtrl = new JRadioButton(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TYPE"));
		public LogCombo _capacityFlowCtrl = logCombo(89);
		public JComboBoxForEnum _capacityFlowTypeCtrl = new JComboBoxForEnum(OComponentWithFlow.ComponentFlowType.values());

		public FlowPanel()
		{
			ButtonGroup group = new ButtonGroup();
			group.add(_withCapacityFlowCtrl);
			group.add(_withCapacityFlowTypeCtrl);
			// The inner `row` returns the next free row, which becomes the y of the second radio's
			// row.
			row(this, row(this, 0, null, _withCapacityFlowCtrl, _capacityFlowCtrl), null, _withCapacityFlowTypeCtrl, _capacityFlowTypeCtrl);
			// One listener is enough, since the grouped radios toggle together.
			_withCapacityFlowCtrl.addItemListener(e -> updateRadios());
		}

		/** Enables the choice of the radio selected. */
		public void updateRadios()
		{
			_capacityFlowCtrl.setEnabled(_withCapacityFlowCtrl.isSelected());
			_capacityFlowTypeCtrl.setEnabled(!_withCapacityFlowCtrl.isSelected());
		}
	}

	/** Image of the document shown instead of the icon of the machine, and its zoom (percent) */
	public class ImagePanel extends CvtJPanel
	{
		public CvtJTextField _zoomCtrl = field();
		private final JComboBox<Object> _imageCtrl = new JComboBox<Object>();

		public ImagePanel()
		{
			row(this, 0, "DLG_EDIT_IMAGE", _imageCtrl, new JLabel(ResPetro.getString("DLG_EDIT_IMAGE_ZOOM")), _zoomCtrl);
		}

		void init()
		{
			// A copy of the document's images is taken, with null at its head meaning no image, so
			// `getImage` returns null when that first entry is chosen.
			List<Object> images = new ArrayList<Object>(_mng.getDoc().getGenInfo().getImages());
			images.add(0, null);
			_imageCtrl.setModel(new DefaultComboBoxModel<Object>(images.toArray()));
		}

		public void setImage(DocImage image)
		{
			_imageCtrl.setSelectedItem(image);
		}

		public DocImage getImage()
		{
			return (DocImage) _imageCtrl.getSelectedItem();
		}
	}

	/** The conditions on which the machine contributes to the losses, in each contributor (edited in their table) */
	public class ContribPanel extends CvtJPanel
	{
		private final JLabel _lbl = new JLabel();

		public ContribPanel()
		{
			row(this, 0, null, _lbl);
		}

		public void init(DataManager mng, Logical log, CmdArray otherCmds)
		{
			// Lists one HTML line per contributor that has a value for this machine, in the form
			// "export : value"; with none the label is empty.
			StringBuilder sb = new StringBuilder("<html>");
			for (Object o : mng.logicals(93))
			{
				// The edited logical is used as the key into each contributor's association map; a
				// null result means no condition in that contributor.
				AssocValue value = ((AssocValues) ((OLogContrib) o).getProperty(OLogContrib.PROP_CONTRIBUTORS)).get((Associable) log);
				if (value != null)
					sb.append(((Logical) o).getExport()).append(" : ").append(value.getProperty(AssocValue.PROP_VALUE)).append("<br>");
			}
			_lbl.setText(sb.append("</html>").toString());
		}
	}
}
