/*
 * Composite editor: it holds single property controls and nested PanelLogModifier panels, and each
 * of its setters forwards the logical, data manager, command register or focus-loss flag to every
 * nested panel. Loading and saving run over the controls first, then the panels, in the order they
 * were added. doCreateModifiers must be called after everything has been added, since it builds
 * the panels and attaches focus listeners only to what is present then.
 */
package Cvt.Box.Modifiers;

import SIL.Ihm.UI.CmdRegister;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * A panel made of property controls (added through a LogModifierFactory) and of other panels
 * (addModifier): the logical, the data manager and the command register are handed to them all.
 */
public abstract class PanelLogModifierWithDelegates extends PanelLogModifier {
	/**
	 * The order of addition is the order of loading, saving and lookup.
	 */
	private final List<ILogModifierWithRessource> _modifiers = new ArrayList<>();
	private final List<PanelLogModifier> _panels = new ArrayList<>();

	/** Adds a property control (laid out by the caller). */
	public void addModifier(ILogModifierWithRessource modifier) {
		_modifiers.add(modifier);
	}

	/** Adds a panel (laid out by the caller), built by doCreateModifiers. */
	public void addModifier(PanelLogModifier panel) {
		_panels.add(panel);
	}

	/** Builds the added panels, and makes the controls save on focus loss. */
	protected void doCreateModifiers() {
		for (PanelLogModifier panel : _panels) {
			panel.doCreate();
		}
		for (ILogModifierWithRessource modifier : _modifiers) {
			Component comp = modifier.getComponent();
			// For a scrolled control the listener goes on the view inside the viewport, since that
			// component, not the scroll pane, takes the focus.
			if (comp instanceof JScrollPane) {
				comp = ((JScrollPane) comp).getViewport().getView();
			}
			comp.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// The flags are read when the focus is lost, not when the listener is added,
					// so later calls to setSaveOnFocusLoss or setLogical take effect.
					if (_saveOnFocusLoss && _log != null) {
						try {
							// Only this control's property is saved, through saveValue, so an
							// unchanged value makes no command.
							saveValue(modifier.getPropKey(), modifier.getValue());
						}
						catch (DialogException ex) {
							// The error is shown against its source component and the focus change
							// goes on.
							GRIFMessagesBox.showMessages(ex.getSrc(), ex);
						}
					}
				}
			});
		}
	}

	/** @return the control of the property, null if there is none. */
	public ILogModifierWithRessource getModifierForProp(String propKey) {
		// Own controls are searched first, then nested delegating panels depth-first; with two
		// controls for the same key the first found wins. Nested panels of other kinds are not
		// searched.
		for (ILogModifierWithRessource modifier : _modifiers) {
			if (modifier.getPropKey().equals(propKey)) {
				return modifier;
			}
		}
		for (PanelLogModifier panel : _panels) {
			if (panel instanceof PanelLogModifierWithDelegates) {
				ILogModifierWithRessource modifier = ((PanelLogModifierWithDelegates) panel).getModifierForProp(propKey);
				if (modifier != null) {
					return modifier;
				}
			}
		}
		return null;
	}

	@Override
	public void setLogical(Logical log) {
		// Each nested panel also derives its data manager from the logical's document, as this
		// panel does.
		super.setLogical(log);
		for (PanelLogModifier panel : _panels) {
			panel.setLogical(log);
		}
	}

	@Override
	public void setLogicalManager(DataManager mng) {
		super.setLogicalManager(mng);
		for (PanelLogModifier panel : _panels) {
			panel.setLogicalManager(mng);
		}
	}

	@Override
	public void setCmdRegister(CmdRegister cmdRegister) {
		super.setCmdRegister(cmdRegister);
		for (PanelLogModifier panel : _panels) {
			panel.setCmdRegister(cmdRegister);
		}
	}

	@Override
	public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
		super.setSaveOnFocusLoss(saveOnFocusLoss);
		for (PanelLogModifier panel : _panels) {
			panel.setSaveOnFocusLoss(saveOnFocusLoss);
		}
	}

	@Override
	public void copyToCtrl() {
		// Each control reads its own property from the logical; copyFromCtrl follows the same
		// order.
		for (ILogModifierWithRessource modifier : _modifiers) {
			modifier.copyToCtrl(_log);
		}
		for (PanelLogModifier panel : _panels) {
			panel.copyToCtrl();
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		for (ILogModifierWithRessource modifier : _modifiers) {
			// A DialogException from one control stops the loop: controls and panels after it are
			// not saved, while earlier ones already are.
			saveValue(modifier.getPropKey(), modifier.getValue());
		}
		for (PanelLogModifier panel : _panels) {
			panel.copyFromCtrl();
		}
	}
}
