/*
 * Holds the current use mode, chosen from a list of available modes, and switches it when the
 * "UseMode"/"UseModeChoice" option changes. The constructor builds the log-property manager before
 * the options manager, because the options manager is given it, then installs the modes so that
 * the first becomes both default and current. changeDocument points both managers at the new
 * document, forces the system mode and then reads the option again through applyChanged. A switch
 * resets the old mode, applies the new one, lets both managers apply it and fires a state change.
 * Option-tab and option-change calls are passed to the options manager.
 */
package Cvt.UseMode;

import Cvt.Appl;
import Cvt.CentralisedData;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionProvider;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

public class CentralisedUseMode extends CentralisedData {
	private Document _doc;
	private UseMode _currentMode = null;
	/**
	 * Marks the state right after a document change; applyChanged skips its confirmation dialogs
	 * when the current mode is this one.
	 */
	private final UseMode _systemMode = UseModeSystem.get();
	private UseMode _defaultMode;

	// available mode
	private final List<UseMode> _availableModes = new ArrayList<UseMode>();

	// manage global and mode specific options bind
	private final UseModeOptionsManager _optionsManager;

	// manage logical specific properties bind
	private final UseModeLogPropManager _logsManager;

	public CentralisedUseMode(UseMode... availableModes) {
		_logsManager = new UseModeLogPropManager(this);
		_optionsManager = new UseModeOptionsManager(this, _logsManager);
		setAvailableModes(availableModes);
	}

	public void setAvailableModes(UseMode... availableModes) {
		_availableModes.clear();
		if (availableModes != null) {
			for (UseMode m : availableModes) {
				_availableModes.add(m);
			}
		}
		// Example: with no modes, UseModeDefault.get() becomes default and current but is not
		// added to _availableModes, so valueOf always falls back to it; with (A, B), A is default
		// and current.
		_defaultMode = availableModes == null || availableModes.length <= 0 ? UseModeDefault.get() : availableModes[0];
		_currentMode = _defaultMode;
	}

	/**
	 * Get current use mode, never null
	 */
	public final UseMode getMode() {
		return _currentMode;
	}
	public List<UseMode> getAvailableModes() {
		// Returns the live list, not a copy, so edits by callers change what valueOf and
		// defineModes see.
		return _availableModes;
	}

	public UseMode getDefaultMode() {
		return _defaultMode;
	}

	@Override
	public void setValue(Object value) {
		// Values that are not a UseMode, null included, are ignored and the current mode is kept.
		if (value instanceof UseMode) {
			_currentMode = (UseMode) value;
		}
	}

	/**
	 * Set current use mode to system value
	 * 
	 * @return old use mode (from {@link #getMode()})
	 */
	public UseMode setSystemValue() {
		UseMode old = _currentMode;
		setValue(_systemMode);
		return old;
	}

	public void changeDocument(Document doc) {
		_doc = doc;
		_optionsManager.changeDocument(doc);
		_logsManager.changeDocument(doc);
		// Setting the system mode first makes applyChanged treat the option's mode as a change,
		// unless the option's mode is the system mode itself, and makes it switch without the
		// confirmation dialogs.
		setSystemValue();
		applyChanged();
	}

	/**
	 * @return UseMode (optined by key {@link UseMode#getOptKey()} or default use mode (see {@link #getDefaultMode()}) if not found
	 */
	public UseMode valueOf(String optKey) {
		if (optKey == null) {
			return _defaultMode;
		}
		// The first mode whose option key matches wins; an unknown key gives the default mode, as
		// a null key does.
		for (UseMode m : _availableModes) {
			if (m.getOptKey().equals(optKey)) {
				return m;
			}
		}
		return _defaultMode;
	}

	/**
	 * call only once {@link UseMode#define()}
	 */
	public void defineModes() {
		for (UseMode m : _availableModes) {
			m.define();
		}
	}

	/**
	 * An option changed, update use mode and things related to
	 */
	void applyChanged() {
		// Uses the document's options while a document is set, otherwise the application's
		// options.
		OptionsTools opts = _doc != null ? _doc.getDocOptions() : Appl.getAppl().getApplOptions();
		String opt = (String) opts.getProperty("UseMode", "UseModeChoice");
		UseMode mode = valueOf(opt);
		// Modes are compared by identity; if the option still names the current mode, nothing is
		// reset, applied or fired.
		if (_currentMode != mode) {
			if (_currentMode != _systemMode) {
				GRIFMessages diffs = new GRIFMessages();

				// A mode that reports it cannot be active shows its messages; a nonzero answer is
				// taken as a refusal, so the old key is written back into the options, listeners
				// are refreshed and the mode stays as it was.
				if (!mode.canBeActive(_doc, diffs)) {
					int ret = GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), diffs, ResCvt.getString("USEMODE_LOG_MODIF_TITLE"));
					if (ret != 0) {
						opts.setProperty("UseMode", "UseModeChoice", _currentMode.getOptKey());
						fireChangeState();
						return;
					}
				}

				// Collects the changes to logical properties that the switch would make; if there
				// are any, the user confirms them in the same way.
				_logsManager.getModifications(mode, _doc, diffs);
				if (!diffs.isEmpty()) {
					int ret = GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), diffs,
							ResCvt.getString("USEMODE_LOG_MODIF_TITLE"), ResCvt.getString("USEMODE_LOG_MODIF_INTRO")
					);
					if (ret != 0) {
						opts.setProperty("UseMode", "UseModeChoice", _currentMode.getOptKey());
						fireChangeState();
						return;
					}
				}
			}

			// The old mode is reset before the new one is applied, so the old mode's effects are
			// removed before the new mode's take hold.
			_currentMode.reset(Appl.getAppl());
			_currentMode = mode;
			_currentMode.apply(Appl.getAppl());
			_logsManager.applyChanded(mode, _doc);
			_optionsManager.applyChanded(mode, _doc);
			fireChangeState();
		}
	}

	/**
	 * Start work on document global or document default options
	 */
	public void doAfterOptionChanged(OptionProvider provider,
			OptionsTools oldOpt, OptionsTools newOpt) {
		_optionsManager.doAfterOptionChanged(provider, oldOpt, newOpt);
	}

	public void clearOptions() {
		_optionsManager.clearOptions();
	}

	public void defineOptionsTab(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions) {
		UseMode[] modes = getAvailableModes().toArray(new UseMode[0]);
		_optionsManager.defineOptionsTab(optionManager, applOptions, docDefaultOptions, modes);
	}
}
