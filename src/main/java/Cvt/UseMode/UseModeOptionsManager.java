/*
 * Keeps use-mode options and document options in step by listening to the option tools of the
 * current document. changeDocument moves that listener from the previous document to the new one.
 * A change to the use-mode choice triggers an immediate reapply through the centralised mode.
 * Other changes whose key belongs to an available mode are queued, and a later
 * doAfterOptionChanged call drains the queue: property changes go to the log manager, and option
 * values are copied to the document side. defineOptionsTab runs first, to register every mode's
 * defaults and to build either a selector or a fixed single-mode setup.
 */
package Cvt.UseMode;

import Cvt.Document;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Bean.CvtPair;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This object is listening to all modification on option
 * and propagates them between the use modes and the document options.
 */
public class UseModeOptionsManager implements OptionsToolsListener
{
	private final CentralisedUseMode _centralisedMode;
	private final UseModeLogPropManager _logManager;
	/**
	 * Document whose option tools currently carry this listener; null means this object is
	 * registered nowhere.
	 */
	private Document _doc;
	public UseModeOptionsManager(CentralisedUseMode modeManager, UseModeLogPropManager logManager)
	{
		_centralisedMode = modeManager;
		_logManager = logManager;
	}
	public void changeDocument(Document doc)
	{
		// Unregistering from the previous document first stops its later changes from being queued
		// against the new one.
		if (_doc != null)
			_doc.getDocOptions().removeOptionsToolsListener(this);
		_doc = doc;
		if (_doc != null)
			_doc.getDocOptions().addOptionsToolsListener(this);
	}
	/**
	 * (old, new) option pairs queued by optionChanged and kept until doAfterOptionChanged replays
	 * them or clearOptions discards them.
	 */
	private final Collection<CvtPair<OptionToolsInterface, OptionToolsInterface>> _optionsChanged = new ArrayList<>();
	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
	{
		// A change of UseMode/UseModeChoice reapplies everything at once instead of being queued;
		// any other change is kept only if it touches the key of some available mode.
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "UseMode", "UseModeChoice"))
			applyChanded();
		else if (concernProperty(oldOpt, newOpt))
			_optionsChanged.add(new CvtPair<>(oldOpt, newOpt));
	}

	public void doAfterOptionChanged(OptionProvider provider, OptionsTools oldOpt, OptionsTools newOpt)
	{
		// Replays each queued pair against the given provider, then empties the queue; the oldOpt
		// and newOpt arguments of this overload are not read.
		_optionsChanged.forEach(e -> doAfterOptionChanged(provider, e.getE1(), e.getE2()));
		_optionsChanged.clear();
	}

	private void doAfterOptionChanged(OptionProvider provider, OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
	{
		// Only the currently selected mode is consulted for both lookups below.
		UseMode mode = _centralisedMode.getMode();
		DefaultProperty property = getConcernedProperty(mode, oldOpt, newOpt);
		if (provider != null && property != null && newOpt != null)
		{
			// The log manager is told only when the provider is a Document; other providers still
			// get the option copy below.
			if (provider instanceof Document)
			{
				_logManager.applyChanded((Document) provider, property, newOpt);
			}
		}
		// The new value is written under the document key and ID of the matching default option;
		// when newOpt is null, nothing is copied.
		DefaultOption option = getConcernedOption(mode, oldOpt, newOpt);
		if (option != null && newOpt != null)
			applyChandedOnDoc(provider, option, newOpt.getProperty());
	}
	@Override
	public void optionsChanged()
	{
		applyChanded();
	}
	/**
	 * True when either side's key equals the option key of any available mode; a null side is
	 * skipped.
	 */
	private boolean concernProperty(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
	{
		for (UseMode m : _centralisedMode.getAvailableModes())
		{
			if (newOpt != null && m.getOptKey().equals(newOpt.getKey()))
				return true;
			if (oldOpt != null && m.getOptKey().equals(oldOpt.getKey()))
				return true;
		}
		return false;
	}
	/**
	 * Returns the first default property of the mode that the change concerns, or null when none
	 * does.
	 */
	private DefaultProperty getConcernedProperty(UseMode m, OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
	{
		for (DefaultProperty prop : m.getDefaultProperties())
		{
			if (OptionToolsInterface.concernProperty(oldOpt, newOpt, prop.getOptKey(), prop.getOptID()))
			{
				return prop;
			}
		}
		return null;
	}
	/**
	 * Builds the full ID from the new option when it belongs to the mode's key, otherwise from the
	 * old one; returns null when neither belongs.
	 */
	public DefaultOption getConcernedOption(UseMode mode, OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
	{
		if (newOpt != null && mode.getOptKey().equals(newOpt.getKey()))
		{
			return mode.getOption(OptionsTools.getfullID(newOpt.getKey(), newOpt.getID()));
		}
		else if (oldOpt != null && mode.getOptKey().equals(oldOpt.getKey()))
		{
			return mode.getOption(OptionsTools.getfullID(oldOpt.getKey(), oldOpt.getID()));
		}
		return null;
	}
	void applyChanded()
	{
		_centralisedMode.applyChanged();
	}
	/**
	 * Locked default options push the value stored under the mode's key into the document option;
	 * unlocked ones copy the document's current value back into the use-mode option.
	 */
	void applyChanded(UseMode mode, Document doc)
	{
		if (doc == null)
			return;
		mode.getDefaultOptions().forEach(p ->
		{
			if (p.isLocked())
				applyChandedOnDoc(doc, p, doc.getDocOptions().getProperty(mode.getOptKey(), DefaultOption.getOptId(p.getDocOptKey(), p.getDocOptID())));
			else
				applyChandedOnUseMode(doc, p, doc.getDocOptions().getProperty(p.getDocOptKey(), p.getDocOptID()));
		});
	}
	/**
	 * Writes into the option tools for the item's option type, under the option item's own key and
	 * ID, which is the use-mode side.
	 */
	private void applyChandedOnUseMode(OptionProvider provider, DefaultOption option, Object newValue)
	{
		if (provider == null || option == null)
			return;
		int optionType = option.getOptionItem().getOptionType();
		OptionsToolsInterface opts = provider.getOptionsTools(optionType);
		opts.defineProperty(option.getOptionItem().getKey(), option.getOptionItem().getID(), newValue);
	}
	/**
	 * Same lookup as applyChandedOnUseMode, but writes under the document key and ID, which is the
	 * document side.
	 */
	private static void applyChandedOnDoc(OptionProvider provider, DefaultOption option, Object newValue)
	{
		if (provider == null || option == null)
			return;
		int optionType = option.getOptionItem().getOptionType();
		OptionsToolsInterface opts = provider.getOptionsTools(optionType);
		opts.defineProperty(option.getDocOptKey(), option.getDocOptID(), newValue);
	}

	public void defineOptionsTab(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions, UseMode... possibleModes)
	{
		if (possibleModes == null)
			return;
		// Every mode registers its default properties before any option item is built.
		for (UseMode mode : possibleModes)
			mode.defineDefaultProperties(optionManager);
		// A non-null ordering produces a checkbox over its first two modes; otherwise several
		// modes get a combo, and a single mode gets no selector.
		UseMode[] orderedModes = OptionItemUseModeCheckBox.getOrderedUseMode(possibleModes);
		if (orderedModes != null)
		{
			int optionType = 2;
			optionManager.setTabDescription("OPTION_TAB_004_USEMODE", "OPTION_OPTION_USEMODE");
			OptionItem optUseMode = new OptionItemUseModeCheckBox(optionManager, optionType, orderedModes[0], orderedModes[1]);
			optUseMode.setDocDescription("OPTION_OPTION_USEMODE_DESC");
			optionManager.addOption(optUseMode, orderedModes[0].getOptKey(), true);
		}
		else if (possibleModes.length > 1)
		{
			int optionType = 2;
			optionManager.setTabDescription("OPTION_TAB_004_USEMODE", "OPTION_OPTION_USEMODE");
			OptionItem optUseMode = new OptionItemUseModeCombo(optionManager, optionType, possibleModes);
			optUseMode.setDocDescription("OPTION_OPTION_USEMODE_DESC");
			optionManager.addOption(optUseMode, possibleModes[0].getOptKey(), true);
		}
		else if (possibleModes.length > 0)
		{
			// With exactly one mode, the choice is stored directly and each default option is
			// applied to the document without any selector item.
			int optionType = 1;
			OptionsTools opts = (OptionsTools) optionManager.getOptionProvider().getOptionsTools(optionType);
			opts.defineProperty("UseMode", "UseModeChoice", possibleModes[0].getOptKey());
			UseMode mode = possibleModes[0];
			mode.getDefaultOptions().forEach(e ->
			{
				OptionItem useModeItem = e.getOptionItem();
				useModeItem.getKey();
				String docOptKeyId = useModeItem.getID();
				// The item ID is split into the key and ID of the external document option item;
				// defaults whose item is not found are skipped.
				String[] optsKeyId = DefaultOption.getDocOptKeyID(docOptKeyId);
				OptionItem externalOptionItem = optionManager.getOptionItem(optsKeyId[0], optsKeyId[1]);
				if (externalOptionItem == null)
					return;
				// A locked default hides the document's own option item, so only unlocked ones
				// stay editable.
				externalOptionItem.setVisible(!e.isLocked());
				applyChandedOnDoc(optionManager.getOptionProvider(), e, e.getValue());
			});
		}
	}

	public void clearOptions()
	{
		// Drops queued changes without applying them.
		_optionsChanged.clear();
	}
}
