/*
 * Holds the module-specific parts as values and functions given to the constructor, so a subclass
 * per module only supplies its manager type, element lists, names and global actions, and
 * implements definePattern. initDoc wires the managers. The element lists are filled into fresh
 * lists through the consumers, and names and global actions are delegated to the functions.
 */
package Bool.Doc;

import Cvt.Box.BoxGlobalAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Base of the documents of one boolean module: it builds their managers, gives the first page the
 * module's manager type, and lists the kinds of graphics and the global actions through the
 * module's own static lists (also read by the multi-module document).
 */
abstract public class BoolModuleDoc extends BoolDocument {

	/** Manager type of the first page */
	private final int _mngType;

	/** Add all the kinds of graphics of the module, or those shown by default */
	private final Consumer<Collection<Class>> _available, _defaults;

	/** User name of a kind of graphics of the module */
	private final Function<Class, String> _names;

	/** Adds the module's renaming/merging to the global action box */
	private final Consumer<BoxGlobalAction> _globalActions;

	protected BoolModuleDoc(int mngType, Consumer<Collection<Class>> available, Consumer<Collection<Class>> defaults,
			Function<Class, String> names, Consumer<BoxGlobalAction> globalActions) {
		_mngType = mngType;
		_available = available;
		_defaults = defaults;
		_names = names;
		_globalActions = globalActions;
	}

	/** Creates the graphic and logical managers and the mediator. */
	protected abstract void definePattern();

	/** Adds the module's own listeners to the logical manager, after the graphic manager. */
	protected void addLogicalListeners() {
	}

	@Override
	public void initDoc() {
		// definePattern must run first, because the graphic and logical managers used below are
		// the ones it creates.
		definePattern();
		_graphicManager.initGraphicPattern();
		// The manager type is set after initGraphicPattern, on the page that is current at that
		// moment.
		_graphicManager.getCurrentPage().setMngType(_mngType);
		// The graphic manager is registered before the module's own listeners, and the base
		// initialisation runs last, once all listeners are in place.
		_logicalManager.addLogicalListener(_graphicManager);
		addLogicalListeners();
		super.initDoc();
	}

	@Override
	public void defineGlobalAction(BoxGlobalAction dlg) {
		// The module's actions go into the box before the base class adds its own.
		_globalActions.accept(dlg);
		super.defineGlobalAction(dlg);
	}

	@Override
	public List<Class> getAvalaibleElements() {
		List<Class> classes = new ArrayList<Class>();
		_available.accept(classes);
		return classes;
	}

	@Override
	public List<Class> getDefaultElements() {
		List<Class> classes = new ArrayList<Class>();
		_defaults.accept(classes);
		return classes;
	}

	@Override
	public String getElementName(Class eltClass) {
		return _names.apply(eltClass);
	}
}
