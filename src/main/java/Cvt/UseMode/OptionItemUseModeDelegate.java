/*
 * Builds, for each use mode, a Swing panel that edits the mode's default options and default
 * logical properties, and later moves values between that panel and the option stores.
 * createUseModePanel fills three maps keyed by mode: the panel, the option items by key, and the
 * property editors. The other public methods read those maps back for a selected mode without null
 * checks, so createUseModePanel must have run for that mode first. initForMode loads values and
 * hides the matching OptionManager items. verify checks the items and runs copyFromCtrl on each
 * editor panel bound to its temporary logical. saveProperty then writes the items and those
 * logicals out, and resetMode makes the OptionManager items visible again.
 */
package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.Modifiers.ILogModifierWithRessource;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionManager;
import Cvt.Res.ResCvt;

import SIL.Ihm.UI.CmdRegisterForBox;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OptionItemUseModeDelegate {
	/**
	 * Filled by createUseModePanel; put replaces any earlier panel stored for the same mode.
	 */
	final Map<UseMode, JComponent> configComponents = new HashMap<>();
	final Map<UseMode, Collection<UseMode.DefaultPropertyEditor>> configLogEditors = new HashMap<>();
	/**
	 * Option items per mode, keyed by option key ID; because of computeIfAbsent, building a mode a
	 * second time adds to the existing map rather than replacing it.
	 */
	final Map<UseMode, Map<String, OptionItem>> configOptEditors = new HashMap<>();
	private final OptionManager optionManager;

	public OptionItemUseModeDelegate(OptionManager optionManager) {
		this.optionManager = optionManager;
	}

	public Map<UseMode, JComponent> getConfigComponents() {
		return configComponents;
	}

	public Map<UseMode, Map<String, OptionItem>> getConfigOptEditors() {
		return configOptEditors;
	}
	
	public Map<UseMode, Collection<UseMode.DefaultPropertyEditor>> getConfigLogEditors() {
		return configLogEditors;
	}
	
	public void createUseModePanel(final UseMode mode, final OptionProvider optProvider) {
		final JPanel panelEditOpts = new CvtJPanel ();
		final Collection<DefaultOption> options = mode.getDefaultOptions ();
		
		final Map<String, OptionItem> itemsForMode = configOptEditors.computeIfAbsent (mode, k -> new HashMap<>());
		
		final Map<String, JPanel> groups = new HashMap<> ();
		// Next free grid row in panelEditOpts. It advances by two when a group is opened (spacer,
		// then group frame) and by one for an ungrouped item. Example: group A first, then an
		// ungrouped item gives spacer row 0, A row 1, item row 2, while later members of A go into
		// A's own grid.
		int i = 0;
		for (final DefaultOption e : options) {
			final OptionItem item = e.getOptionItem ();
			// Items without an OptionItem or not visible are skipped entirely, so they are neither
			// shown nor later initialised, verified or saved.
			if (item == null || ! item.isVisible ())
				continue;
			itemsForMode.put (e.getOptKeyID (), item);
			item.setOptionProvider (optProvider);
			item.createPanel ();
			final JPanel panel = item.getPanel ();
			if (panel != null) {
				// Locked options are still registered and shown, but their controls are disabled.
				item.setEnabled (!e.isLocked ());
				final String groupName = item.getGroupName ();
				if (groupName != null) {
					JPanel groupPanel = groups.get (groupName);
					// A group frame is created on the first item of that group, so frames appear
					// in the order their first items are met; title and tooltip come from the
					// resource strings.
					if (groupPanel == null) {
						groupPanel = new CvtJPanel ();
						groupPanel.setBorder (BorderFactory.createTitledBorder (ResCvt.getString (groupName)));
						groupPanel.setToolTipText (ResCvt.getString (optionManager.getGroupDescription (groupName)));
						groups.put (groupName, groupPanel);
						panelEditOpts.add (Box.createRigidArea (new Dimension (0, 10)), 
								new GBC (0, i++).setFill (2).setWeight (100.0, 0.0));
						panelEditOpts.add (groupPanel, 
								new GBC (0, i++).setFill (2).setWeight (100.0, 0.0));
					}
					// Inside a group the row comes from the item's own group index, not from i, so
					// order within a group follows getGroupIdx rather than iteration order.
					final int idx = item.getGroupIdx ();
					groupPanel.add (panel,
							new GBC (0, idx).setFill (2).setWeight (100.0, 0.0));
				} else {
					panelEditOpts.add (panel, 
							new GBC (0, i++).setFill (2).setWeight (100.0, 0.0));
				}
			}
		}
		
		JComponent panelEditLogs = null;
		final List<UseMode.DefaultPropertyEditor> editors = mode.getDefaultValueEditors ();
		// Several editors get one tab each, titled by their panel; a single editor is placed
		// directly; none gives an empty panel. Every panel runs doCreate before it is added.
		if (editors.size () > 1) {
			final JTabbedPane tabbedPane = new CvtJTabbedPane ();
			editors.forEach (e -> {
				final BoxDialogEXPanel p = e.getPanel ();
				p.doCreate ();
				tabbedPane.add (p.getTitle (), p);
			});

			panelEditLogs = tabbedPane;
		} else if (editors.size () == 1) {
			final UseMode.DefaultPropertyEditor editor = editors.iterator ().next ();
			final BoxDialogEXPanel v = editor.getPanel ();
			v.doCreate ();
			panelEditLogs = v;
		} else {
			panelEditLogs = new CvtJPanel ();
		}
		// Titled borders are set only on parts that hold components, so an empty part shows no
		// frame; a group spacer counts as a component here.
		if (panelEditOpts.getComponentCount () > 0)
			panelEditOpts.setBorder (BorderFactory.createTitledBorder (ResCvt.getString ("USEMODE_DEFINE_OPTIONS")));
		if (panelEditLogs.getComponentCount () > 0)
			panelEditLogs.setBorder (BorderFactory.createTitledBorder (ResCvt.getString ("USEMODE_DEFINE_LOGPROPS")));
		final CvtJPanel panelMode = new CvtJPanel ();
		panelMode.add (panelEditOpts, 
				new GBC (0, 0).setFill (2).setWeight (100.0, 0.0));
		panelMode.add (panelEditLogs, 
				new GBC (0, 1).setFill (1).setWeight (100.0, 100.0));
		// The editor list is stored as the mode returned it, so initForMode, verify and
		// saveProperty work on the same editor objects and temporary logicals.
		configComponents.put(mode, panelMode);
		configLogEditors.put(mode, editors);
	}

	/**
	 * Maps the item's ID to a document option key pair via DefaultOption.getDocOptKeyID and shows
	 * or hides the OptionManager item found for it; nothing happens when there is none.
	 */
	private void applyMode (final OptionItem useModeItem, final boolean visible) {
		final String docOptKeyId = useModeItem.getID ();
		final String[] optsKeyId = DefaultOption.getDocOptKeyID (docOptKeyId);
		final OptionItem externalOptionItem = optionManager.getOptionItem (optsKeyId[0], optsKeyId[1]);

		if (externalOptionItem == null) {
			return;
		}

		externalOptionItem.setVisible (visible);
	}

	public void resetMode(final UseMode selMode) {
		final Map<String, OptionItem> items = configOptEditors.get (selMode);
		items.forEach ((k,v) -> applyMode (v, true));
	}

	public void initForMode (final Appl appl, final OptionsToolsInterface opts, final UseMode selMode) {
		final Map<String, OptionItem> items = configOptEditors.get (selMode);
		items.forEach ((k,v) -> {
			v.initValue ();
			applyMode (v, false); 
		});

		final Collection<UseMode.DefaultPropertyEditor> editors = configLogEditors.get (selMode);
		editors.forEach (editor -> {
			final Logical logTmp = editor.getLogTmp ();
			// The properties are set while the central use mode is switched to its system value;
			// the finally block restores the previous mode even if a conversion throws.
			final UseMode old = appl.getCentralisedUseMode ().setSystemValue ();
			try {
				for (final DefaultProperty property : editor.getProperties ()) {
					final Object optValue = opts.getProperty (property.getOptKey (), property.getOptID ());
					final Object logValue = property.convertOptionToLogProp (optValue);
					logTmp.setProperty(property.getPropKey(), logValue);
				}
			} finally {
				appl.getCentralisedUseMode ().setValue (old);
			}
			final PanelLogModifierWithDelegates panel = editor.getPanel ();
			// The panel is bound to logTmp with saving on focus loss off, no logical manager and a
			// command register built on a CmdArray with no document; copyToCtrl then shows
			// logTmp's values.
			panel.setSaveOnFocusLoss (false);
			panel.setLogical (logTmp);
			panel.setLogicalManager (null);
			panel.setCmdRegister (new CmdRegisterForBox (new CmdArray (null)));
			panel.copyToCtrl ();

			// Properties locked for the mode keep their loaded value, but their modifier, when the
			// panel has one, is disabled.
			for (final DefaultProperty property : editor.getProperties ())
				if (property.isLockedForMode ()) {
					final ILogModifierWithRessource modifier = 
							panel.getModifierForProp (property.getPropKey ());
					if (modifier != null)
						modifier.setEnabled (false);
				}
		});
	}

	/**
	 * Stops at the first option item whose verify throws DialogException, before any editor panel
	 * is read; the panel copy then runs under the system mode, which the finally block restores.
	 */
	public void verify(final Appl appl, final UseMode selMode) throws DialogException {
		final Map<String, OptionItem> items = getConfigOptEditors ().get (selMode);
		for (final OptionItem v : items.values ())
			v.verify ();
		final UseMode old = appl.getCentralisedUseMode ().setSystemValue ();
		final Collection<UseMode.DefaultPropertyEditor> editors;
		try {
			editors = getConfigLogEditors ().get (selMode);
			for (final UseMode.DefaultPropertyEditor editor : editors)
				editor.getPanel ().copyFromCtrl ();
		} finally {
			appl.getCentralisedUseMode ().setValue (old);
		}
	}
	
	/**
	 * Writes option items first, then converts each property value held in each editor's temporary
	 * logical back to option form and stores it under the property's option key and ID.
	 */
	public void saveProperty(final OptionsToolsInterface opts, final UseMode selMode) {
		final Map<String, OptionItem> items = getConfigOptEditors ().get (selMode);
		for (final OptionItem v : items.values ())
			v.saveProperty ();
		final Collection<UseMode.DefaultPropertyEditor> editors = getConfigLogEditors ().get (selMode);
		for (final UseMode.DefaultPropertyEditor editor : editors) {
			final Logical logTmp = editor.getLogTmp ();
			for (final DefaultProperty property : editor.getProperties ()) {
				final Object logValue = logTmp.getProperty (property.getPropKey());
				final Object propValue = property.convertLogPropToOption (logValue);
				opts.setProperty (property.getOptKey (), property.getOptID(), propValue);
			}
		}
	}
}
