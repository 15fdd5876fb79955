/*
 * Swing editor for a set of conditions, one row per condition: a subject (a component, another
 * logical, or the DeltaPotentielItem entry), a variable of that subject, a comparison operator and
 * a value. makeNewLine builds each row's controls and wires listeners so that choosing the subject
 * decides which of three variable panels is shown and refills the combos that depend on it.
 * addLineToPanel places the row in the shared grid. addNewLine loads a saved LineConditionProcess
 * into a row, selecting the subject first and its dependents after. getLineModel reads a row back,
 * throwing DialogException at the first invalid control. The _allComponents flag, set in init
 * before the base init runs, decides whether candidate subjects must share the edited component's
 * utility flag.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.LogComparator.LogComparatorNode;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.ComponentCheck;
import Petro.Util.ConditionUser.DeltaPotentielItem;
import Petro.Util.ConditionUser.LineCondition;
import Petro.Util.ConditionUser.LineConditionProcess;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.ConditionUser.OModelVarConnect;
import Petro.Util.ConditionUser.OModelVarDelta;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

//----------------------------------------------------------------------------
public class OPanelEditConditions extends OPanelEditCondition
{
	//------------------------------------------------------------------------
	private boolean _allComponents;

	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	private class LineConditionCtrl
		extends OPanelEditDataSet.LineCtrl
	{

		/**
		 * Subject chooser for the row; its action listener decides which variable panel below is
		 * visible, so most other controls depend on its selection.
		 */
		public JComboBox _logsCombo;

		/**
		 * Shown when the subject is an OLogBloc; holds the bloc variable combo.
		 */
		public CvtJPanel _blocVarsPanel;
		public JComboBox _blocVarCombo;

		/**
		 * Shown when the subject is an OLogConnect: the user picks a neighbouring node, then a
		 * variable whose direction follows from that node.
		 */
		public CvtJPanel _connectVarsPanel;
		public JLabel _connectVarToLbl;
		public JComboBox _connectVarToCombo;

		public JComboBox _connectVarCombo;

		/**
		 * Shown for the DeltaPotentielItem subject: an input end, a downstream node of that end
		 * when it is a connector, an output end and the flow variable.
		 */
		public CvtJPanel _deltaVarsPanel;

		public JLabel _deltaLbl;
		public JLabel _deltaLbl2;
		public JComboBox _deltaComboOutput;
		public JComboBox _deltaComboInput;
		public JComboBox _deltaVarCombo;

		public JLabel _deltaInputToLbl;
		public JComboBox _deltaInputToCombo;
		
		public JComboBoxForEnum _opCtrl;
		/**
		 * Holds the text value and the state list in the same cell; the listeners show one and
		 * hide the other, and getValue reads whichever is visible.
		 */
		public CvtJPanel _valuesPanel;
		public CvtJTextField _valueCtrl;
		public JComboBoxForEnum _stateComboBox;		
		

		//--------------------------------------------------------------------
		//--------------------------------------------------------------------
		private LineConditionCtrl()
		{
			super();
		}
		//--------------------------------------------------------------------
		public Component[] getChilds()
		{
			// Top-level controls in column order; the value field and state list are not listed
			// because they sit inside _valuesPanel.
			return new Component[] {
					_lineIdxLbl,
					_logsCombo,
					_blocVarsPanel,
					_connectVarsPanel,
					_deltaVarsPanel,
					_opCtrl,
					_valuesPanel,
					_delButton
			};
		}
	}
	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	public void init(DataManager mng, Logical log, OConditionSet condSet, CmdArray otherCmds)
	{
		// Defaults to offering every component, so the edited logical need not be an OComponent.
		init(mng, log, condSet, otherCmds, true);
	}
	//------------------------------------------------------------------------
	public void init(DataManager mng, Logical log, OConditionSet condSet, CmdArray otherCmds,
			boolean allComponents)
	{
		// With allComponents false, makeNewLine compares utility flags against the edited logical,
		// which must then be an OComponent.
		assert allComponents || (!allComponents && log instanceof OComponent);
		// Stored before delegating so the flag is already set if the base init builds rows.
		_allComponents = allComponents;
		
		super.init(mng, log, condSet, otherCmds);
	}
	//------------------------------------------------------------------------
	protected List<LineModel> computeLines(LogPropWithFormatLogicalsExpression set)
	{
		// The cast means this panel only accepts OConditionSet data; any other set type fails with
		// ClassCastException.
		return LineConditionProcess.computeLines((OConditionSet)set);
	}
	//------------------------------------------------------------------------
	protected List<FormatLogicals> computeFLs(List<LineModel> lines)
	{
		return LineConditionProcess.computeConditions(lines);
	}
	//------------------------------------------------------------------------
	@Override
	protected OPanelEditDataSet.LineCtrl newLineCtrlInstance()
	{
		// Rows created through the base class are LineConditionCtrl instances, which is what makes
		// the casts in makeNewLine, addLineToPanel, addNewLine and getLineModel hold.
		return new LineConditionCtrl();
	}
	//------------------------------------------------------------------------
	@Override
	protected void makeNewLine(OPanelEditDataSet.LineCtrl lineCtrl)
	{
		// Base setup runs first so the inherited row parts exist before the condition controls are
		// added.
		super.makeNewLine(lineCtrl);
		
		final LineConditionCtrl lineCondition = (LineConditionCtrl)lineCtrl;
		
		// Candidates are the components, other than the edited logical, that have model variables;
		// unless _allComponents is set, only those whose utility flag matches the edited one are
		// kept, and a non-OComponent edited logical counts as false. Each element is cast to
		// OComponent, so the component types must only yield OComponent instances.
		Collection<Logical> allLogicals = _mng.logicals(PetroManager.getComponentTypes());
		List<Logical> logicals = new ArrayList<Logical>();
		boolean isUtility = false;
		if (_log instanceof OComponent)
		{
			isUtility = ((OComponent)_log).isUtility();
		}
		for (Logical log : allLogicals)
		{
			OComponent comp = (OComponent) log;
			if (log != _log && comp.withModelVar()
					&& (_allComponents || comp.isUtility() == isUtility))
			{
				logicals.add(log);
			}
		}
		Collections.sort(logicals, new LogComparatorName());
		
		// This second group is sorted by name on its own and appended after the components, so the
		// combo shows two alphabetical blocks rather than one merged list.
		List<Logical> vars = new ArrayList<Logical>(_mng.logicals(100));
		Collections.sort(vars, new LogComparatorName());
		logicals.addAll(vars);
		
		// The edited logical could also be in the appended group; removing its first occurrence
		// keeps a condition from referring to its own logical.
		logicals.remove(_log);
		
		// creation du modèle de combo boite
		OLogComboModelEditable logsCbModel =
			new OLogComboModelEditable(_mng, logicals.toArray(new Logical[0]), new int[0])
			{
				@Override
				public void setSelectedItem(Object anObject)
				{
					if (anObject != null && anObject instanceof String)
					{
						Logical log = getLogical((String)anObject, 20, 21, 100);
						if (log != null)
						{
							super.setSelectedItem(log);
							return;
						}
					}
					super.setSelectedItem(anObject);
				}
			};
		// The DeltaPotentielItem entry always comes last, after all real logicals.
		logsCbModel.addElement(DeltaPotentielItem.instance());
			
		// creation controle
		lineCondition._logsCombo = new JComboBoxWithUndef(logsCbModel);
		lineCondition._opCtrl = new JComboBoxForEnum(LineCondition.Op.SUP.getValues());
		lineCondition._valuesPanel = new CvtJPanel();
		lineCondition._valueCtrl = new CvtJTextField(4);
		CvtTextComponentFactory.init(lineCondition._valueCtrl, _mng);
		
		lineCondition._stateComboBox = new JComboBoxForEnum(OComponentWithAttributs.ComponentState.values());
		
		// The value field and the state list are both placed at cell (0,0) of the values panel;
		// visibility, not position, decides which one the user sees.
		lineCondition._valuesPanel.add(lineCondition._valueCtrl, new GBC(
				0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(
				100, 0).setInsets(5));

		lineCondition._valuesPanel.add(lineCondition._stateComboBox, new GBC(
				0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(
				100, 0).setInsets(5));
		
		// creation controle de variable de bloc
		lineCondition._blocVarsPanel = new CvtJPanel();
		lineCondition._blocVarCombo = new JComboBox();
		lineCondition._blocVarsPanel.add(lineCondition._blocVarCombo, new GBC(
				0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(
				100, 0).setInsets(5));
		lineCondition._blocVarCombo.setRenderer(new OModelVarRenderer(lineCondition._logsCombo));
		// A bloc variable named after the state variable swaps the free-text value for the
		// ComponentState list; any other variable shows the text field. Because JComboBox fires an
		// action event on every setSelectedItem call, the explicit selections made elsewhere also
		// run this switch.
		lineCondition._blocVarCombo.addActionListener(new ActionListener()
		{
			//------------------------------------------------------------------------
			public void actionPerformed(ActionEvent e)
			{
				OModelVar var = (OModelVar) lineCondition._blocVarCombo.getSelectedItem();
				if (var.getVar().equals(OComponentWithAttributs.ComponentVar.state.name()))
				{
					lineCondition._valueCtrl.setVisible(false);
					lineCondition._stateComboBox.setVisible(true);
				}
				else
				{
					lineCondition._valueCtrl.setVisible(true);
					lineCondition._stateComboBox.setVisible(false);
				}
			}
		});

		// creation controle de variable de connecteur
		lineCondition._connectVarsPanel = new CvtJPanel();
		lineCondition._connectVarToLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_CONNECTOR_OUT"));
		lineCondition._connectVarToCombo = new JComboBoxWithUndef();
		lineCondition._connectVarCombo = new JComboBox();
		lineCondition._connectVarsPanel.add(lineCondition._connectVarToLbl, new GBC(
				0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
		lineCondition._connectVarsPanel.add(lineCondition._connectVarToCombo, new GBC(
				1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		lineCondition._connectVarsPanel.add(lineCondition._connectVarCombo, new GBC(
				2, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		
		// Connector variables are rendered with the subject combo as context, as bloc variables
		// are.
		lineCondition._connectVarCombo.setRenderer(new OModelVarRenderer(lineCondition._logsCombo));
		
		// creation controle de variable de delta
		lineCondition._deltaVarsPanel = new CvtJPanel();
		lineCondition._deltaLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_BETWEEN"));
		lineCondition._deltaLbl2 = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_AND"));
		
		// recherche des connecteurs ayant une seule entree
		List<Logical> logicalsInput = new ArrayList<Logical>();
		// recherche des connecteurs ayant une seule sortie
		List<Logical> logicalsOutput = new ArrayList<Logical>();
		for (Logical log : logicals)
		{
			if (log instanceof OLogConnect)
			{
				OLogConnect conn = (OLogConnect) log;
				List<LogNode> amontNodes = conn.getPreviousNodes();
				List<LogNode> avalNodes = conn.getNextNodes();
				// les connecteurs a une entree
				if (amontNodes.size() == 1 && avalNodes.size() > 1)
				{
					logicalsInput.add(log);
				}
				else if (amontNodes.size() > 1 && avalNodes.size() == 1)
				{
					logicalsOutput.add(log);
				}
			}
			else if (log instanceof OLogBlocWithFlow)
			{
				OLogBlocWithFlow bloc = (OLogBlocWithFlow)log;
				// Flow blocs are classified by two boolean properties: without "Tgt" one may be an
				// input end, without "Src" an output end, so a bloc lacking both appears in both
				// lists.
				if (!bloc.getBoolProperty("Tgt"))
					logicalsInput.add(log);
				if (!bloc.getBoolProperty("Src"))
					logicalsOutput.add(log);
			}
		}
		// creation du modèle de combo boite
		lineCondition._deltaComboInput = 
			new JComboBoxWithUndef(
				new OLogComboModelEditable(
					_mng, logicalsInput.toArray(new Logical[0]),
					new int[] {20, 21}));
		lineCondition._deltaInputToLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_CONNECTOR_OUT"));
		lineCondition._deltaInputToCombo = new JComboBoxWithUndef();
		
		lineCondition._deltaComboOutput = 
			new JComboBoxWithUndef(
				new OLogComboModelEditable(
						_mng, logicalsOutput.toArray(new Logical[0]),
						new int[] {20, 21}));
		lineCondition._deltaVarCombo = new JComboBox();
		// gridx is advanced after each add, laying the delta panel out left to right:
		// between-label, input end, its downstream label and combo, and-label, output end, then
		// the variable.
		int gridx = 0;
		lineCondition._deltaVarsPanel.add(lineCondition._deltaLbl, new GBC(
				gridx++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(
				0, 0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaComboInput, new GBC(
				gridx++, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(
				100, 0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaInputToLbl, new GBC(
				gridx++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(
				0, 0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaInputToCombo, new GBC(
				gridx++, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(
				100, 0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaLbl2, new GBC(
				gridx++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(
				0, 0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaComboOutput, new GBC(
				gridx++, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(
				100, 0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaVarCombo, new GBC(
				gridx++, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(
				100, 0).setInsets(5));
		
		// Delta variables are rendered against the input-end combo, the end getConditionalVarDelta
		// builds them from.
		lineCondition._deltaVarCombo.setRenderer(new OModelVarRenderer(
				lineCondition._deltaComboInput));
		
		// ajout du renderer pour la premiere combo
		lineCondition._logsCombo.setRenderer(new BasicComboBoxRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				// The super call resets the label's colours from the selection state on each call,
				// so the blue and magenta set below do not carry over to other entries.
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
				if (value != null)
				{
					if (value instanceof OComponent)
					{
						lbl.setText(value.toString());
						lbl.setToolTipText(ResPetro.getString("MENU_NET_COMPONENT"));
					}
					else if (value instanceof OLogVar)
					{
						lbl.setText(value.toString());
						lbl.setToolTipText(ResPetro.getString("GLOBAL_VARIABLE"));
						lbl.setForeground(Color.BLUE);
					}
					else if (value instanceof DeltaPotentielItem)
					{
						lbl.setText(value.toString());
						lbl.setToolTipText(((DeltaPotentielItem)value).getToolTip());
						lbl.setForeground(Color.MAGENTA);
					}
				}
				return lbl;
			}
		});

		lineCondition._logsCombo.addActionListener(new ActionListener()
		{
			//------------------------------------------------------------------------
			public void actionPerformed(ActionEvent e)
			{
				Object o = lineCondition._logsCombo.getSelectedItem();
				// masque tout
				lineCondition._blocVarsPanel.setVisible(false);
				lineCondition._connectVarsPanel.setVisible(false);
				lineCondition._deltaVarsPanel.setVisible(false);
				
				lineCondition._valueCtrl.setVisible(true);
				lineCondition._stateComboBox.setVisible(false);
				
				if (o instanceof OLogBloc)
				{
					OLogBloc log = (OLogBloc) o;
					List<OModelVar> modelVars = log.getModelVar();

					// The list returned by getModelVar is sorted in place before being copied into
					// the combo model.
					Collections.sort(modelVars, new OModelVarSorter(lineCondition._logsCombo));

					DefaultComboBoxModel varCbModel = new DefaultComboBoxModel(modelVars
							.toArray(new OModelVar[0]));
					lineCondition._blocVarCombo.setModel(varCbModel);
					// Selecting the first variable explicitly fires the bloc variable listener, so
					// the value field or state list is switched to match it.
					lineCondition._blocVarCombo.setSelectedItem(varCbModel.getElementAt(0));
					lineCondition._blocVarsPanel.setVisible(true);
				}
				else if (o instanceof OLogVar)
				{
					// une variable globale n'a pas de sous-variable
				}
				else if (o instanceof OLogConnect)
				{
					OLogConnect log = (OLogConnect) o;
					List<LogNode> avals = log.getNextNodes();
					List<LogNode> amonts = log.getPreviousNodes();
					// Downstream and upstream nodes are merged and sorted together; the user picks
					// any neighbour and the direction is derived afterwards in the neighbour
					// listener.
					List<LogNode> all = new ArrayList<LogNode>();
					all.addAll(avals);
					all.addAll(amonts);
					Collections.sort(all, new LogComparatorNode());

					DefaultComboBoxModel specCbModel =
						new OLogComboModelEditable(
							_mng, all.toArray(new Logical[0]),
							new int[] {20, 21});
					lineCondition._connectVarToCombo.setModel(specCbModel);
					lineCondition._connectVarsPanel.setVisible(true);
					// The model is set before this selection so the neighbour listener, fired by
					// it, fills the connector variable combo for that node.
					lineCondition._connectVarToCombo.setSelectedItem(specCbModel.getElementAt(0));
				}
				else if (o instanceof DeltaPotentielItem)
				{
					lineCondition._deltaVarsPanel.setVisible(true);
					// The first candidate of each list becomes the default end; selecting the
					// input end also fires the input combo's listener.
					if (logicalsInput.size() > 0)
					{
						lineCondition._deltaComboInput.setSelectedItem(logicalsInput.get(0));
					}
					if (logicalsOutput.size() > 0)
					{
						lineCondition._deltaComboOutput.setSelectedItem(logicalsOutput.get(0));
					}
					// The delta variables are built from the input end chosen here; the input
					// combo's own listener also rebuilds this list whenever its selection changes.
					OComponentWithFlow log = (OComponentWithFlow)lineCondition._deltaComboInput
							.getSelectedItem();
					if (log != null)
					{
						List<OModelVar> modelVars = getConditionalVarDelta(log);
						DefaultComboBoxModel varCbModel = new DefaultComboBoxModel(modelVars
							.toArray(new OModelVar[0]));
						lineCondition._deltaVarCombo.setModel(varCbModel);
						lineCondition._deltaVarCombo.setSelectedItem(varCbModel.getElementAt(0));
					}
					else
					{
						// No input end is available, so the variable list is emptied and both the
						// input end and the variable are left unselected.
						DefaultComboBoxModel varCbModel = new DefaultComboBoxModel();
						lineCondition._deltaComboInput.setSelectedItem(null);
						lineCondition._deltaVarCombo.setModel(varCbModel);
						lineCondition._deltaVarCombo.setSelectedItem(null);
					}
				}
			}
		});

		lineCondition._connectVarToCombo.addActionListener(new ActionListener()
		{
			//------------------------------------------------------------------------
			public void actionPerformed(ActionEvent e)
			{
				Object src = lineCondition._logsCombo.getSelectedItem();
				assert (src instanceof OLogConnect);
				OLogConnect log = (OLogConnect) src;

				Object dest = lineCondition._connectVarToCombo.getSelectedItem();
				assert (dest instanceof LogNode);
				LogNode nodeDest = (LogNode) dest;

				OComponentWithFlow.FlowDir direction = null;
				// The direction depends on which side of the connector the chosen node lies: a
				// node among the next nodes gives AVAL, anything else AMONT. Example: for next
				// nodes [B, C] and previous node [A], choosing C lists AVAL variables and choosing
				// A lists AMONT ones.
				if (log.getNextNodes().contains(nodeDest))
				{
					direction = OComponentWithFlow.FlowDir.AVAL;
				}
				else
				{
					direction = OComponentWithFlow.FlowDir.AMONT;
				}
				List<OModelVar> modelVars = log.getModelVar(direction);

				DefaultComboBoxModel varCbModel = new DefaultComboBoxModel(modelVars
						.toArray(new OModelVar[0]));
				lineCondition._connectVarCombo.setModel(varCbModel);
				lineCondition._connectVarCombo.setSelectedItem(varCbModel.getElementAt(0));
			}
		});

		lineCondition._deltaComboInput.addActionListener(new ActionListener()
		{
			//------------------------------------------------------------------------
			public void actionPerformed(ActionEvent e)
			{
				// Only a connector input end needs a downstream node: its next nodes fill the "to"
				// combo, which is shown; for other ends the "to" label and combo are hidden.
				// getOConditionalVar likewise reads that combo only for connector ends.
				OComponentWithFlow log = (OComponentWithFlow)lineCondition._deltaComboInput.getSelectedItem();
				if (log instanceof OLogConnect)
				{
					List<LogNode> avals = ((OLogConnect) log).getNextNodes();

					DefaultComboBoxModel specCbModel = 
						new OLogComboModelEditable(
							_mng, avals.toArray(new Logical[0]),
							new int[] {20, 21});
					lineCondition._deltaInputToCombo.setModel(specCbModel);
					lineCondition._deltaInputToLbl.setVisible(true);
					lineCondition._deltaInputToCombo.setVisible(true);
				}
				else
				{
					lineCondition._deltaInputToLbl.setVisible(false);
					lineCondition._deltaInputToCombo.setVisible(false);
				}
				if (log != null)
				{
					// The variable list follows the input end: one entry per flow of the selected
					// component.
					List<OModelVar> modelVars = getConditionalVarDelta(log);
					DefaultComboBoxModel varCbModel = new DefaultComboBoxModel(modelVars
						.toArray(new OModelVar[0]));
					lineCondition._deltaVarCombo.setModel(varCbModel);
					lineCondition._deltaVarCombo.setSelectedItem(varCbModel.getElementAt(0));
				}
			}
		});

		// Selecting the first subject fires the subject listener once, so a new row opens with the
		// right panel shown and its dependent combos filled.
		if (lineCondition._logsCombo.getModel().getSize() > 0)
		{
			lineCondition._logsCombo.setSelectedItem(lineCondition._logsCombo.getModel()
					.getElementAt(0));
		}
		
	}
	//------------------------------------------------------------------------
	@Override
	protected void addLineToPanel(OPanelEditDataSet.LineCtrl line, int y)
	{
		final LineConditionCtrl lineCondition = (LineConditionCtrl)line;

		// Each row at y uses columns 0 to 5: index label, subject, variable area, operator, value,
		// delete button. The three variable panels share column 2 and rely on the subject listener
		// to keep at most one visible.
		_conditionsPane.add(lineCondition._lineIdxLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(
				GBC.NONE).setWeight(0, 0).setInsets(5));
		_conditionsPane.add(lineCondition._logsCombo, new GBC(1, y).setAnchor(GBC.WEST).setFill(
				GBC.NONE).setWeight(0, 0).setInsets(5));
		_conditionsPane.add(lineCondition._blocVarsPanel, new GBC(2, y).setAnchor(GBC.WEST).setFill(
				GBC.HORIZONTAL).setWeight(100, 0));
		_conditionsPane.add(lineCondition._connectVarsPanel, new GBC(2, y).setAnchor(GBC.WEST)
				.setFill(GBC.HORIZONTAL).setWeight(100, 0));
		_conditionsPane.add(lineCondition._deltaVarsPanel, new GBC(2, y).setAnchor(GBC.WEST)
				.setFill(GBC.HORIZONTAL).setWeight(100, 0));
		_conditionsPane.add(lineCondition._opCtrl, new GBC(3, y).setAnchor(GBC.WEST).setFill(
				GBC.NONE).setWeight(0, 0).setInsets(5));
		_conditionsPane.add(lineCondition._valuesPanel, new GBC(4, y).setAnchor(GBC.WEST).setFill(
				GBC.HORIZONTAL).setWeight(100, 0));
		_conditionsPane.add(lineCondition._delButton, new GBC(5, y).setAnchor(GBC.EAST).setFill(
				GBC.NONE).setWeight(0, 0).setInsets(5));
	}
	//------------------------------------------------------------------------
	private List<OModelVar> getConditionalVarDelta(OComponentWithFlow comp)
	{
		// Builds one OModelVarDelta per flow of the component, across all flow types, each naming
		// output flow P and carrying the flow's index from the manager. The four end fields stay
		// null here and are filled by getOConditionalVar when the row is read. Example: a
		// component with three flows gives three entries differing only in their index.
		List<OLogFlow> flows = comp.getFlows(OComponentWithFlow.ComponentFlowType.ALL);
		List<OModelVar> vars = new ArrayList<OModelVar>();
		for (OLogFlow flow : flows)
		{
			int flowIdx = _mng.indice(89, flow);
			vars.add(new OModelVarDelta(OComponentWithFlow.OutputFlow.P.name(), flowIdx, null, null, null, null));
		}
		return vars;
	}
	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	@Override
	protected void addNewLine(LineModel lineCond)
	{
		// The subject is always selected first, because its listener replaces the models of the
		// dependent combos; any dependent selected earlier would be overwritten.
		LineConditionProcess line = (LineConditionProcess) lineCond;

		// The row is created by the base class and built by makeNewLine, so all its controls exist
		// before being filled.
		LineConditionCtrl lCtrl = (LineConditionCtrl) addNewLine();

		if (line._var == null)
		{
			lCtrl._logsCombo.setSelectedItem(line._log);
			lCtrl._opCtrl.setSelectedItem(line._op);
			lCtrl._valueCtrl.setText(line._value);
		}
		else if (line._var instanceof OModelVarBloc)
		{
			OModelVarBloc va = (OModelVarBloc) line._var;


			lCtrl._logsCombo.setSelectedItem(line._log);
			if (line._log instanceof OLogConnect)
			{
				// A bloc variable saved on a connector subject: the neighbour is cleared and the
				// variable is selected directly in the connector variable combo.
				lCtrl._connectVarToCombo.setSelectedItem(null);
				lCtrl._connectVarCombo.setSelectedItem(va);
			}
			else
			{
				// A non-editable JComboBox only selects an item equal to one in its model, so this
				// takes effect only if the saved variable equals one rebuilt by the subject
				// listener.
				lCtrl._blocVarCombo.setSelectedItem(va);
			}
			lCtrl._opCtrl.setSelectedItem(line._op);

			// State values are stored as the integer of a ComponentState, the form getValue
			// writes; Integer.parseInt throws NumberFormatException on any other text.
			if (va.getVar().equals(OComponentWithAttributs.ComponentVar.state.name()))
			{
				lCtrl._stateComboBox.setSelectedItem(OComponentWithAttributs.ComponentState.getComponentState(
						Integer.parseInt(line._value)));
			}
			else
			{
				lCtrl._valueCtrl.setText(line._value);
			}
		}
		else if (line._var instanceof OModelVarConnect)
		{
			OModelVarConnect va = (OModelVarConnect) line._var;

			lCtrl._logsCombo.setSelectedItem(line._log);
			// The destination is selected before the variable because this fires the neighbour
			// listener, which rebuilds the variable list for that direction.
			lCtrl._connectVarToCombo.setSelectedItem(va.getDestComponent());
			lCtrl._connectVarCombo.setSelectedItem(va);
			lCtrl._opCtrl.setSelectedItem(line._op);
			lCtrl._valueCtrl.setText(line._value);
		}
		else if (line._var instanceof OModelVarDelta)
		{
			OModelVarDelta va = (OModelVarDelta) line._var;

			// Each step fires a listener that refills the next combo: the delta entry sets default
			// ends, the saved input end rebuilds the downstream list and the variables, then the
			// downstream node, output end and variable are restored in that order.
			lCtrl._logsCombo.setSelectedItem(DeltaPotentielItem.instance());
			lCtrl._deltaComboInput.setSelectedItem(va.getDelta1());
			// getOConditionalVar stores a downstream node only for connector input ends, so a null
			// here means there is nothing to restore.
			if (va.getAvalDelta1() != null)
				lCtrl._deltaInputToCombo.setSelectedItem(va.getAvalDelta1());
			lCtrl._deltaComboOutput.setSelectedItem(va.getDelta2());
			lCtrl._deltaVarCombo.setSelectedItem(va);
			lCtrl._opCtrl.setSelectedItem(line._op);
			lCtrl._valueCtrl.setText(line._value);
		}
	}
	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	@Override
	protected LineCondition getLineModel(OPanelEditDataSet.LineCtrl lineCond)	throws DialogException
	{
		LineConditionCtrl line = (LineConditionCtrl)lineCond;
		// Arguments are evaluated left to right, so the first invalid control, in subject,
		// variable, operator, value order, is the one the DialogException reports.
		return new LineConditionProcess(
				getLogical(line),
				getOConditionalVar(line),
				getOp(line),
				getValue(line));
	}
	//------------------------------------------------------------------------
	private Logical getSelectedLogical(JComboBox combo)
		throws DialogException
	{
		// Delegates to the base class's selected-data lookup and casts the result to Logical.
		return (Logical)super.getSelectedData(combo);
	}
	//------------------------------------------------------------------------
	private Logical getLogical(LineConditionCtrl line)
		throws DialogException
	{
		JComboBox combo = line._logsCombo;

		Object o = combo.getSelectedItem();
		// The DeltaPotentielItem entry is not a Logical; a delta condition carries no subject, its
		// ends travel inside the OModelVarDelta instead.
		if (o instanceof DeltaPotentielItem)
		{
			return null;
		}
		else
		{
			return getSelectedLogical(combo);
		}
	}
	//------------------------------------------------------------------------
	private OModelVar getOConditionalVar(LineConditionCtrl line)
			throws DialogException
	{
		// The panel the subject listener left visible decides which kind of variable this row
		// holds.
		if (line._blocVarsPanel.isVisible())
		{
			OModelVarBloc var = (OModelVarBloc) line._blocVarCombo.getSelectedItem();
			if (var == null)
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._blocVarCombo);
			return var;
		}
		else if (line._connectVarsPanel.isVisible())
		{
			Logical log = getSelectedLogical(line._connectVarToCombo);
			OModelVar var = (OModelVar) line._connectVarCombo.getSelectedItem();
			if (var == null)
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._connectVarCombo);
			// The chosen neighbour is written into the selected variable object itself, so that
			// combo entry now carries this destination.
			if (var instanceof OModelVarConnect)
			{
				((OModelVarConnect) var).setDestComponent((LogNode) log);
			}
			return var;
		}
		else if (line._deltaVarsPanel.isVisible())
		{
			// delta1
			Logical delta1  = getSelectedLogical(line._deltaComboInput);
			Logical delta1To = null;
			// Only a connector input end has a user-chosen downstream node; for any other end it
			// stays null.
			if (delta1 instanceof OLogConnect)
			{
				delta1To = getSelectedLogical(line._deltaInputToCombo);
			}

			// delta2
			Logical delta2 = getSelectedLogical(line._deltaComboOutput);

			Logical delta2To = null;
			// For a connector output end the downstream node is derived, not chosen: the connector
			// must have exactly one next node. Example: next nodes [D] give D; [D, E] or none
			// reject the row at the output combo.
			if (delta2 instanceof OLogConnect)
			{
				OLogConnect connect = (OLogConnect) delta2;
				List<LogNode> avals = connect.getNextNodes();
				if (avals == null || avals.size() != 1)
					throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._deltaComboOutput);
				delta2To = (LogNode) avals.get(0);
				if (delta2To == null)
					throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._deltaComboOutput);
			}
			
			OModelVarDelta var = (OModelVarDelta) line._deltaVarCombo.getSelectedItem();
			if (var == null)
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._deltaVarCombo);
			// All four ends are stored on the selected variable object, completing the fields
			// getConditionalVarDelta left null.
			var.setDelta1(delta1);
			var.setDelta2(delta2);
			var.setAvalDelta1(delta1To);
			var.setAvalDelta2(delta2To);
			return var;
		}
		// Reached when no variable panel is shown, as for an OLogVar subject, which has no
		// sub-variable.
		return null;
	}
	//------------------------------------------------------------------------
	private LineCondition.Op getOp(LineConditionCtrl line)
		throws DialogException
	{
		// A row without an operator is rejected at the operator combo.
		LineCondition.Op log = (LineCondition.Op) line._opCtrl.getSelectedItem();
		if (log == null)
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._opCtrl);
		return log;
	}
	//------------------------------------------------------------------------
	private String getValue(LineConditionCtrl line)
		throws DialogException
	{
		JTextField jtf = line._valueCtrl;
		// The text field is visible unless a state variable was chosen; its text is checked by
		// ComponentCheck.checkVariable against the manager and the other commands, then returned
		// as typed.
		if (jtf.isVisible())
		{
			ComponentCheck.checkVariable(_mng, _otherCmds, jtf);
			return jtf.getText();
		}
		// Otherwise the state list is showing, and its ComponentState is returned as its integer
		// value in text, the form addNewLine parses back. Example: a state whose getValue() is 2
		// yields "2".
		OComponentWithAttributs.ComponentState state =
			(OComponentWithAttributs.ComponentState) line._stateComboBox.getSelectedItem();
		return String.valueOf(state.getValue());
	}
}
//----------------------------------------------------------------------------
