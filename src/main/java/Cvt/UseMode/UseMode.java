/*
 * Describes one use mode: the default values it imposes on logical properties, grouped by logical
 * class, the option items it shows, and the editor panels for those defaults. Entries are
 * registered through the protected add methods, which assert they run on the Swing event thread,
 * and define clears all four collections. defineDefaultProperties sets this mode's option key on
 * every default property and defines initial values in the option stores. Lookups such as
 * getProperty and getDefaultOr find a property by walking from a logical's class up to Logical,
 * then read its value from the document options through the property's conversion.
 */
package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Swing.WithToolTip;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class UseMode implements WithToolTip {
	/**
	 * Inner class, so each instance belongs to a UseMode; it ties a temporary logical, the panel
	 * that edits it and the properties the panel covers, and OptionItemUseModeDelegate moves
	 * values between options and that logical.
	 */
	public class DefaultPropertyEditor {

		private final Logical _logTmp;
		private final DefaultProperty[] _properties;
		private final PanelLogModifierWithDelegates _panel;

		public DefaultPropertyEditor(final Logical logTmp, PanelLogModifierWithDelegates panel, final DefaultProperty... properties) {
			_logTmp = logTmp;
			_properties = properties;
			_panel = panel;
		}

		public Logical getLogTmp() {
			return _logTmp;
		}

		public DefaultProperty[] getProperties() {
			return _properties;
		}

		public PanelLogModifierWithDelegates getPanel() {
			return _panel;
		}
	}

	/**
	 * Indexed first by the exact logical class a property was registered for, then by property
	 * key; class registration order is kept.
	 */
	protected final Map<Class<? extends Logical>, Map<String, DefaultProperty>> _defaultProperties = new LinkedHashMap<>();
	protected final List<DefaultPropertyEditor> _defaultValueEditors = new ArrayList<>();
	/**
	 * Keyed by each option's getOptKeyID, so a second option with the same key replaces the first.
	 */
	protected final Map<String, DefaultOption> _defaultOptions = new LinkedHashMap<>();
	/**
	 * Only the entry under key 0 is read, by getAvailableLaws.
	 */
	protected final Map<Integer, Set<Integer>> _availableLaws = new LinkedHashMap<>();
	private final String _descKey, _tipKey, _optKey;

	public UseMode(final String descKey, final String tipKey, final String optKey) {
		this._descKey = descKey;
		this._tipKey = tipKey;
		this._optKey = optKey;
	}

	public void define() {
		_defaultProperties.clear();
		_defaultValueEditors.clear();
		_defaultOptions.clear();
		_availableLaws.clear();
	}

	@Override
	public String getToolTip() {
		return ResCvt.getString(_tipKey);
	}

	public String getDescKey() {
		return _descKey;
	}

	@Override
	public String toString() {
		return ResCvt.getString(_descKey);
	}

	/**
	 * Returns null when no default property applies to the logical's class or no document is open;
	 * otherwise the current document's option value is converted to the logical's form.
	 */
	public Object getProperty(final Logical log, final String key) {
		final Class<? extends Logical> cl = log.getClass();
		final DefaultProperty prop = getDefaultPropertyForAssignable(cl, key);
		if (prop == null)
			return null;
		final Appl appl = Appl.getAppl ();
		final Document doc = appl.getDocument ();
		if (doc == null)
			return null; // Not ready yet
		final Object optValue = doc.getDocOptions ().getProperty (prop.getOptKey (), prop.getOptID ());
		return prop.convertOptionToLogProp (optValue);
	}
	
	/**
	 * Checks the exact class first, then recurses to the superclass. Example: for C extends B
	 * extends Logical, the maps for C, B and then Logical are checked, and the first non-null
	 * entry wins.
	 */
	private DefaultProperty getDefaultPropertyForAssignable (final Class<? extends Logical> cl, final String propKey) {
		Map<String, DefaultProperty> props = _defaultProperties.get (cl);
		if (props != null && props.get (propKey) != null)
			return props.get (propKey);
		final Class<?> parent = cl.getSuperclass ();
		if (Logical.class.equals (parent)) {
			// it's the last loop
			props = _defaultProperties.get (parent);
			if (props != null && props.get (propKey) != null)
				return props.get (propKey);
			else
				return null;
		}
		return getDefaultPropertyForAssignable ((Class<? extends Logical>) parent, propKey);		
	}
	
	
	/**
	 * Climbs the hierarchy, adding a key to childProps only when it is absent, so a subclass entry
	 * hides the same key registered for a superclass or Logical; the result is childProps' value
	 * view.
	 */
	public Collection<DefaultProperty> getDefaultPropertiesForAssignable (final Class<? extends Logical> cl, final Map<String, DefaultProperty> childProps) {
		Map<String, DefaultProperty> props = _defaultProperties.get (cl);
		if (props != null) 
			// Priority for this class
			props.forEach ((k,v) -> { if (! childProps.containsKey (k)) childProps.put (k, v); });
		final Class<?> parent = cl.getSuperclass ();
		if (Logical.class.equals (parent)) {
			// it's the last loop
			props = _defaultProperties.get (parent);
			if (props != null)
				props.forEach ((k,v) -> { if (! childProps.containsKey (k)) childProps.put (k, v); });
			return childProps.values ();
		} else 
			return getDefaultPropertiesForAssignable ((Class<? extends Logical>) parent, childProps);
	}
	
	/**
	 * Union over all classes; the HashSet keeps one copy of a property object registered twice and
	 * does not keep registration order.
	 */
	public Collection<DefaultProperty> getDefaultProperties () {
		final Set<DefaultProperty> props = new HashSet<> ();
		_defaultProperties.values ().forEach (m -> props.addAll (m.values ()));
		return props;		
	}
	
	public boolean isUnmodifiableProperty(final Logical log, final String key) {
		final DefaultProperty prop = getDefaultPropertyForAssignable(log.getClass(), key);
		return (prop != null && prop.isLockedForLog());
	}
	
	/**
	 * Gives defaultValue when no property applies, the mode's own initial value when doc is null,
	 * and otherwise the document's option value converted for the logical.
	 */
	public Object getDefaultOr(final Document doc, final Class<? extends Logical> cl, final String key, final Object defaultValue) {
		final DefaultProperty prop = getDefaultPropertyForAssignable(cl, key);
		if (prop == null)
			return defaultValue;
		final Object modeValue = prop.getInitValue ();
		if (doc == null)
            return modeValue;
        final Object optValue = doc.getDocOptions().getProperty(prop.getOptKey(), prop.getOptID());
        return prop.convertOptionToLogProp(optValue);
	}

	/**
	 * A later property with the same logical class and key replaces the earlier one.
	 */
	protected final void addDefaultProperty(final DefaultProperty value) {
        assert EventQueue.isDispatchThread();
        final Map<String, DefaultProperty> props = _defaultProperties
                .computeIfAbsent(value.getLogClass(), k -> new HashMap<>());
        props.put(value.getPropKey(), value);
    }

	/**
	 * Exact-class lookup with no superclass walk; cl must already have an entry in
	 * _defaultProperties.
	 */
	protected final DefaultProperty getDefaultProperty(final Class<? extends Logical> cl, final String propKey) {
		return _defaultProperties.get(cl).get(propKey);
	}

	public final List<DefaultPropertyEditor> getDefaultValueEditors() {
		return _defaultValueEditors;
	}

	public final Collection<DefaultOption> getDefaultOptions() {
		return _defaultOptions.values();
	}
	
	public final Collection<Integer> getAvailableLaws() {
		return _availableLaws.get(0);
	}

	public DefaultOption getOption(final String optFullID) {
		return _defaultOptions.get(optFullID);
	}
	
	protected final void addDefaultValueEditor(final DefaultPropertyEditor editor) {
		assert EventQueue.isDispatchThread();
		_defaultValueEditors.add(editor);
	}

	protected final void addDefaultOption(final DefaultOption defaultOption) {
		assert EventQueue.isDispatchThread();
		_defaultOptions.put(defaultOption.getOptKeyID(), defaultOption);
	}

	public void apply(Appl appl) {
	}

	public void reset(Appl appl) {
	}

	public final String getOptKey() {
		return _optKey;
	}

	public boolean canBeActive(final Document doc, GRIFMessages diffs) {
		return true;
	}

	/**
	 * Sets this mode's option key on each default property, which the document lookups in this
	 * class then use. The initial value is converted to option form and defined under that key and
	 * the property's option ID, and skipped when the conversion gives null.
	 */
	public void defineDefaultProperties(final OptionManager optionManager) {
		assert EventQueue.isDispatchThread();
		final int optionType = 2;
		final OptionsTools opts = (OptionsTools) optionManager.getOptionProvider()
				.getOptionsTools(optionType);

		final String optKey = getOptKey();
		_defaultProperties.forEach((cl, props) -> props.forEach((propKey, propEntry) -> {
			propEntry.setOptKey(optKey);
			final String optID = propEntry.getOptID();
			final Object logValue = propEntry.getInitValue();
			final Object optValue = propEntry.convertLogPropToOption(logValue);
			if (optValue == null)
				return;
			opts.defineProperty(optKey, optID, optValue);
		}));

		// Default options are defined in the option tools matching each item's own option type,
		// under the item's key and ID, not in the tools fetched above.
		_defaultOptions.forEach((key, value) -> {
			final OptionItem useModeItem = value.getOptionItem();
			final OptionsTools optsOfValue = (OptionsTools) optionManager.getOptionProvider().getOptionsTools(useModeItem.getOptionType());
			optsOfValue.defineProperty(useModeItem.getKey(), useModeItem.getID(), value.getValue());
		});
	}
	
	protected static boolean isCurrent (final Document doc, final String optKey) {
		final UseMode mode = UseMode.getMode (doc);
		return optKey.equals (mode.getOptKey ());
	}

	/**
	 * The system mode overrides everything. Otherwise the document's UseModeChoice option, a name
	 * mapped by valueOf, decides, and without a document the central mode is returned.
	 */
	public static UseMode getMode (final Document doc) {
		final CentralisedUseMode modeManager = Appl.getAppl ().getCentralisedUseMode ();
		if (modeManager.getMode () == UseModeSystem.get ()) 
			return modeManager.getMode ();
		if (doc != null) {
			final String mode = (String) doc.getDocOptions().getProperty ("UseMode", "UseModeChoice");
			return modeManager.valueOf (mode);
		} else
			return modeManager.getMode ();
	}
	
	/**
	 * Ignores this instance: the static call takes properties from the mode that was central
	 * before it switches to the system value, and the returned command is discarded here.
	 */
	public void applyModifications (final Document doc, final Logical logical) {
		UseModeLogPropManager.applyModifications (doc, logical);
	}
	
	/**
	 * Copies each default option value into a new document's options under the option's document
	 * key and ID.
	 */
	public void applyOnCreateDoc(final OptionsTools opts) {
    	for (final DefaultOption option : getDefaultOptions())
    		opts.setProperty(option.getDocOptKey(), option.getDocOptID(), option.getValue());
	}
}
