/*
 * Builds a stack of SILPanel editors for one SIF component, chosen by the component's concrete
 * class, and passes them the logical, manager, command register, refresh, language and validation
 * calls. setComponent rebuilds the stack only when the component's class changes. It then binds
 * every panel to the new component and document and reloads their values. The other public methods
 * loop over the current panels. The command register is kept in _cmdRegister so that panels built
 * later get the same register as the panels already shown.
 */
package SIL.Ihm;

import Cvt.Document;

import SIL.ActuatorsType;
import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Ihm.SComp.ConfigAdvancedPanelParams;
import SIL.Ihm.SComp.ConfigAdvancedPanelPartialTests;
import SIL.Ihm.SComp.IdentificationPanel;
import SIL.Ihm.UI.CmdRegister;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Ihm.UI.WithUpdateLog;
import SIL.Res.ResSIL;
import SIL.SensorsType;
import SIL.SolverType;

import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Editor of a component of a SIF: its identification, its rates and tests, its advanced test
 * parameters and its partial tests, one panel under the other. The panels are built for the kind
 * of the component shown.
 */
public class SPanelForBDDVariable extends CvtJPanel implements WithUpdateLog, LanguageChangeListener {

	/**
	 * Panels in top-to-bottom order; empty while no component is shown, so every forwarding loop
	 * then does nothing.
	 */
	private final List<SILPanel> _panels = new ArrayList<SILPanel>();
	private SLogComponent _comp;
	/**
	 * Concrete class of the last component shown, null when none; setComponent compares it by
	 * identity to decide whether the panels must be rebuilt.
	 */
	private Class<?> _kind;
	/**
	 * Register handed to each panel; kept here so that a register set through setCmdRegister also
	 * reaches panels built after that call.
	 */
	private CmdRegister _cmdRegister = CmdRegister.DOC_REGISTER;

	/** Rates and tests of a component */
	private static class DataPanel extends SILPanel {
		private final boolean _solver;
		/**
		 * Grid row of the next line added; each label and field row advances it by one.
		 */
		private int _y = 0;

		/**
		 * _solver is assigned before createLayout runs, since it chooses between the four solver
		 * fields and the law plus rate and test fields.
		 */
		DataPanel(boolean solver) {
			_solver = solver;
			createLayout();
		}

		/**
		 * Adds one labelled numeric field on row _y, registered under the property key; the
		 * resource keys come from its upper-cased form, so "T1" reads DLG_SIF_T1 and
		 * DLG_SIF_T1_TOOLTIP.
		 */
		private void addFL(String key, Interval interval, CvtDimension dim, Object unit) {
			STextFieldVerifFL field = new STextFieldVerifFL(key, "DLG_SIF_" + key.toUpperCase() + "_TOOLTIP", interval, dim);
			__keyComponentMap.put(key, field);
			add(new JLabel(ResSIL.getString("DLG_SIF_" + key.toUpperCase())), new GBC(0, _y).setAnchor(GBC.WEST).setInsets(2, 5, 0, 0));
			add(field, new GBC(1, _y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 0, 0));
			// A time field whose unit is a String gets a non-editable combo of the usual time
			// units, bound to that unit property (for T1, the property T1Unit) and registered
			// under that key so it is refreshed like the field.
			if (dim == CvtDimension.TIME && unit instanceof String) {
				SComboboxForEnum combo = new SComboboxForEnum(TimeUnit.getUsualUnits(), (String) unit);
				combo.setEditable(false);
				__keyComponentMap.put((String) unit, combo);
				field.setUnitComponent(combo);
				add(combo, new GBC(2, _y).setInsets(2, 5, 0, 5));
			}
			else if (unit != null) {
				JLabel lbl = new JLabel(unit.toString());
				field.setUnitComponent(lbl);
				add(lbl, new GBC(2, _y).setAnchor(GBC.WEST).setInsets(2, 5, 0, 5));
			}
			_y++;
		}

		@Override
		protected void createLayout() {
			setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_TEST")));
			// A solver shows only its PFD and PFH values, normal and safe, with no law, rate or
			// test fields.
			if (_solver) {
				addFL("SolverPFD", Interval.PROBABILITY, CvtDimension.PROBABILITY, null);
				addFL("SolverPFH", Interval.POSITIV_OR_NULL_INTERVAL, CvtDimension.RATE, "/h");
				addFL("SolverPFDSafe", Interval.PROBABILITY, CvtDimension.PROBABILITY, null);
				addFL("SolverPFHSafe", Interval.POSITIV_OR_NULL_INTERVAL, CvtDimension.RATE, "/h");
				return;
			}
			// The law combo spans columns 1 and 2 since it has no unit; the _y++ inside its GBC
			// moves to the next row after this line.
			SComboboxForEnum law = new SComboboxForEnum(new Object[] { LawType.TESTUNITSTOP, LawType.TESTUNITWORK, LawType.EXP },
				"LawType");
			law.setEditable(false);
			__keyComponentMap.put("LawType", law);
			add(new JLabel(ResSIL.getString("DLG_SIF_LAW")), new GBC(0, _y).setAnchor(GBC.WEST).setInsets(2, 5, 0, 0));
			add(law, new GBC(1, _y++, 2, 1).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 5));
			addFL("Lambda", Interval.POSITIV_OR_NULL_INTERVAL, CvtDimension.RATE, "/h");
			addFL("Dff", Interval.PERCENTAGE, CvtDimension.OTHER, "%");
			addFL("DC", Interval.PERCENTAGE, CvtDimension.OTHER, "%");
			addFL("DCs", Interval.PERCENTAGE, CvtDimension.OTHER, "%");
			addFL("T1", Interval.POSITIV_INTERVAL, CvtDimension.TIME, "T1Unit");
			addFL("T0", Interval.POSITIV_OR_NULL_INTERVAL, CvtDimension.TIME, "T0Unit");
			addFL("MTTR", Interval.POSITIV_OR_NULL_INTERVAL, CvtDimension.TIME, "MTTRUnit");
			addFL("Gamma", Interval.PROBABILITY, CvtDimension.PROBABILITY, null);
		}

		@Override
		protected boolean updateVisibleState() {
			return updateVisibleStateFor(true, true, true);
		}

		@Override
		public void refreshUI() {
			// The border title is read again from the resources so that a language change also
			// renames the border.
			super.refreshUI();
			((TitledBorder) getBorder()).setTitle(ResSIL.getString("DLG_SIF_TEST"));
		}
	}

	/** Advanced test parameters of the sensors: their diagnostics only raising an alarm */
	private static class SensorParams extends ConfigAdvancedPanelParams {
		/**
		 * Adds the DCAlarmedOnly percentage row at yStartIdx and returns the next free row, so
		 * rows placed after it do not overlap.
		 */
		@Override
		protected int addOtherTestParams(CvtJPanel paramPanel, int yStartIdx) {
			STextFieldVerifFL field = new STextFieldVerifFL("DCAlarmedOnly", "DLG_SIF_DC_ALARMED_ONLY_TOOLTIP", Interval.PERCENTAGE,
				CvtDimension.OTHER);
			__keyComponentMap.put("DCAlarmedOnly", field);
			paramPanel.add(new JLabel(ResSIL.getString("DLG_SIF_DC_ALARMED_ONLY")),
				new GBC(0, yStartIdx).setAnchor(GBC.WEST).setInsets(2, 5, 0, 0));
			paramPanel.add(field, new GBC(1, yStartIdx).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 0, 0));
			return yStartIdx + 1;
		}
	}

	/** @return the types of instrument of a kind of component */
	private static EnumWithDesc[] getInstruments(SLogComponent comp) {
		// Anything that is neither a sensor nor a solver gets the actuator types.
		if (comp instanceof SLogComponentSensor)
			return SensorsType.values();
		if (comp instanceof SLogComponentSolver)
			return SolverType.values();
		return ActuatorsType.values();
	}

	/** @return the component shown */
	public SLogComponent getComponent() {
		return _comp;
	}

	/** Shows a component (null for none), building the panels of its kind. */
	public void setComponent(SLogComponent comp, Document doc) {
		// The component is stored even when its class is unchanged; in that case only the binding
		// loop below runs.
		_comp = comp;
		Class<?> kind = (comp == null) ? null : comp.getClass();
		// Example: going from one sensor to another keeps the panels, going from a sensor to a
		// solver rebuilds them, and null to null keeps the empty stack.
		if (kind != _kind) {
			_kind = kind;
			removeAll();
			_panels.clear();
			// Every component gets the identification and data panels; actuators and sensors
			// (SLogComponentActuSensor) also get advanced parameters and partial tests, sensors
			// with the extra DCAlarmedOnly row.
			if (comp != null) {
				_panels.add(new IdentificationPanel(getInstruments(comp), this));
				_panels.add(new DataPanel(comp instanceof SLogComponentSolver));
				if (comp instanceof SLogComponentActuSensor) {
					_panels.add(comp instanceof SLogComponentSensor ? new SensorParams() : new ConfigAdvancedPanelParams());
					_panels.add(new ConfigAdvancedPanelPartialTests());
				}
			}
			int y = 0;
			for (SILPanel panel : _panels) {
				// New panels get the current register before any value can be changed through
				// them.
				panel.setCmdRegister(_cmdRegister);
				add(panel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0).setInsets(2));
			}
			// An empty label taking all the extra weight pushes the panels to the top.
			add(new JLabel(), new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 100));
			revalidate();
			repaint();
		}
		// Runs on every call, rebuilt or not, so the panels always edit the component and document
		// just passed; with no document the manager is null.
		for (SILPanel panel : _panels) {
			panel.setLogicalManager(doc == null ? null : doc.getLogicalManager());
			panel.setLogical(comp);
		}
		updateFromLog();
	}

	public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
		// Passed on at once so that panels already built also switch register.
		for (SILPanel panel : _panels)
			panel.setCmdRegister(cmdRegister);
	}

	/** A property of the component changed. */
	public void refreshParameter(String key) {
		for (SILPanel panel : _panels)
			panel.refreshParameter(key);
	}

	@Override
	public void updateFromLog() {
		for (SILPanel panel : _panels)
			panel.updateFromLog();
	}

	@Override
	public void refreshUI() {
		for (SILPanel panel : _panels)
			panel.refreshUI();
	}

	/** Checks the values typed. */
	public void forceValidation() throws DialogException {
		// Stops at the first panel whose check throws; the later panels are not checked.
		for (SILPanel panel : _panels)
			panel.forceValidation();
	}
}
