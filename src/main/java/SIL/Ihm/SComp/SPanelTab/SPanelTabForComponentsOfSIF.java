/*
 * Tab showing one component of the current page's SIF in the shared component editor. A combo
 * lists every component of that SIF for switching. getVariableToShow chooses which component
 * follows a change of page or selection. A change to the shown component refreshes only the
 * affected parameter in the editor. When the SIF has no component, a message replaces the list.
 */
package SIL.Ihm.SComp.SPanelTab;

import Cvt.Appl;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Ihm.SPanelTabForBDDVariable;
import SIL.Res.ResSIL;

import Util.Swing.CvtComboBox;
import Util.Swing.GBC;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Tab of the components of the SIF of the current page: the component selected in the view (or
 * chosen in the list of the components of the SIF) is shown by the editor of the components.
 */
public class SPanelTabForComponentsOfSIF extends SPanelTabForBDDVariable {

	private final CvtComboBox<Object> _components = new CvtComboBox<Object>();
	private final SPanelForBDDVariable _editor = new SPanelForBDDVariable();
	private final JLabel _noComponent = new JLabel(ResSIL.getString("DLG_SIL_NO_COMPONENT"));

	public SPanelTabForComponentsOfSIF(Appl appl, SLogComponent comp) {
		super(appl);
		_keyTitle = "DLG_SIL_CONTAINT";
		add(_components, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(_noComponent, new GBC(0, 1).setAnchor(GBC.NORTHWEST).setInsets(5));
		add(new JScrollPane(_editor), new GBC(0, 2).setFill(GBC.BOTH).setWeight(100, 100));
		_components.addUserActionListener(e -> {
			Object item = _components.getSelectedItem();
			// Switches only when the user picks a component other than the one already shown.
			if (item instanceof SLogComponent && item != _currentVar)
				setBDDVariable((SLogComponent) item, _doc);
		});
		// A given component is shown at once with its own document.
		if (comp != null)
			setBDDVariable(comp, comp.getDoc());
	}

	/** The component selected, or the one shown when it is still in the SIF, or its first one. */
	@Override
	protected LogSILBDDVariable getVariableToShow(SSIF sif, Logical selection) {
		// Preference order: the selected component if it belongs to this SIF, then the one already
		// shown if still there, then the first component. An empty SIF gives null.
		List<SLogComponent> comps = sif.getAllComponentsRec(false);
		if (selection instanceof SLogComponent && comps.contains(selection))
			return (SLogComponent) selection;
		if (comps.contains(_currentVar))
			return _currentVar;
		return comps.isEmpty() ? null : comps.get(0);
	}

	@Override
	protected void reconstruct() {
		SLogComponent comp = (_currentVar instanceof SLogComponent) ? (SLogComponent) _currentVar : null;
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
		// The list holds the components of the shown component's SIF, and is empty when no
		// component is shown.
		SSIF sif = (comp == null) ? null : comp.getSif();
		if (sif != null)
			for (SLogComponent c : sif.getAllComponentsRec(false))
				model.addElement(c);
		model.setSelectedItem(comp);
		_components.setModel(model);
		// Either the list or the no-component message is visible, never both.
		_components.setVisible(comp != null);
		_noComponent.setVisible(comp == null);
		_editor.setComponent(comp, _doc);
		revalidate();
		repaint();
	}

	@Override
	protected boolean modified(LogSILBDDVariable log, String property) {
		if (log == _currentVar) {
			// Only the changed parameter is refreshed in the editor; the tab is not rebuilt.
			_editor.refreshParameter(property);
			if ("Name".equals(property))
				_components.repaint();
			return false;
		}
		// Changes to other variables go to the base tab's handling.
		return super.modified(log, property);
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		_noComponent.setText(ResSIL.getString("DLG_SIL_NO_COMPONENT"));
		_editor.refreshUI();
	}
}
