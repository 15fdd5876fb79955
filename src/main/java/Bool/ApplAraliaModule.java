/*
 * Shared base for the boolean modules whose drawing tools come from a callback. When the framework
 * asks for law managers, the boolean engine's laws are added after the inherited ones. When it
 * asks for modes, one creation mode is built and handed to the callback to fill. Table panels come
 * from createPanelEditLog, which wraps a given table model in a panel with a preset size.
 */
package Bool;

import Bool.Law.ArlLawManager;

import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Law.LawManager;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;

import java.awt.Dimension;
import java.util.function.Consumer;

/**
 * Base of the boolean modules drawn with their own tools (fault trees, event trees, risk graphs,
 * block diagrams, networks):
 * the laws of the boolean engine, one creation mode filled by the module, and the panels of the
 * module's tables.
 */
public abstract class ApplAraliaModule extends ApplAralia {

	/** Puts the module's tools in the creation mode */
	private final Consumer<ToolsMode> _fillModes;

	protected ApplAraliaModule(Consumer<ToolsMode> fillModes) {
		_fillModes = fillModes;
	}

	@Override
	protected void defineManager() {
		// The inherited managers are registered first, and the boolean engine's law manager is
		// added after them.
		super.defineManager();
		LawManager.addManager(ArlLawManager.getInstance());
	}

	@Override
	protected void createModes() {
		CentralizedMode modes = getModes();
		ToolsMode create = new ToolsMode(ToolsMode.CREATE_MODE, "MENU_MODE_EDIT", modes);
		// The mode is registered before the callback fills it, so the tools go into a mode the
		// centralized modes already hold.
		modes.addMode(create);
		_fillModes.accept(create);
	}

	/** @return the panel, initialised, at the size of the tables */
	protected static PanelEditLog init(PanelEditLog res) {
		res.init();
		// The default size is stored as a client property under the key "Cvt.Frame.defSize".
		res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 400));
		return res;
	}

	/** @return a table panel of the model */
	protected static PanelEditLog createPanelEditLog(Appl appl, final ModelTableLogDocListener model) {
		return init(new PanelEditLog(appl) {
			@Override
			protected void createModelLog() {
				// Installs the captured model as the panel's log model instead of building one.
				m_modelLog = model;
			}
		});
	}
}
