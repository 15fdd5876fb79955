/*
 * Cell editor that opens a plug-in's edit panel in a box. createBox makes a fresh panel, and
 * initialiseDialogBox fills it through the value function. retrieveObjectFromDialogBox reads the
 * edited value back. createBox must run before the other two, which use the panel it stored.
 */
package Cvt.Plugin.Table;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Exception.DialogException;

import java.awt.Window;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import javax.swing.JDialog;

/**
 * Edits the plug-in's value of a logical in the plug-in's panel, in a box; the panel starts from
 * the value given by the logical's property and the logical.
 */
public class PluginValueEditor extends DialogLogTableCellEditor {
	private final String _key;
	private final Supplier<IPluginLogPropsValueEditPanel> _newPanel;
	private final BiFunction<Object, Logical, PluginLogPropsValue> _value;
	private IPluginLogPropsValueEditPanel _panel;

	public PluginValueEditor(TableModelWithDataManager model, String propKeyPlugin, Supplier<IPluginLogPropsValueEditPanel> newPanel,
			BiFunction<Object, Logical, PluginLogPropsValue> value) {
		super(model);
		_key = propKeyPlugin;
		_newPanel = newPanel;
		_value = value;
	}

	@Override
	protected JDialog createBox(Window win) {
		_panel = _newPanel.get();
		return new DefaultBoxDialogEx(win, _panel) {
			@Override
			protected void copyFromCtrl() throws DialogException {
				super.copyFromCtrl();
				// Fired only after the controls were copied without a DialogException; a thrown
				// one leaves the edit open.
				fireEditionStopped();
			}

			@Override
			protected void onCancel() {
				super.onCancel();
				fireEditionCanceled();
			}
		};
	}

	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		// The panel starts from the logical's own property read under the plug-in key, and the
		// logical is passed along with it.
		_panel.setValue(_value.apply(logical.getProperty(_key), logical));
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		return _panel.getValue();
	}
}
