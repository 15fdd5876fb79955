/*
 * Collects the distinct option keys of the selected graphics and takes the first graphic's font
 * configuration as the dialog's starting value. Once the dialog is confirmed, one CmdChgOptionDoc
 * per key sets the document option "Font"+_cfgID. Unless isFull, each kind keeps its own
 * configuration and takes only the new font. The option commands are grouped in _cmds.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.Draw.BoxPaintConfig;

import Util.Graphics.TextPaintConfiguration;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Changes, through a dialog, the font of a text configuration of the selected graphics. The
 * configuration is an option of the document for each kind of graphic, so every graphic of these
 * kinds changes.
 */
public class CmdGraphEditFont extends AbstractContextualCommand {

	protected int _cfgID = 0;

	private String _previewTxt;

	private final CmdArray _cmds;

	public CmdGraphEditFont(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	/** @param cfgID number of the text configuration changed */
	public void setCfgID(int cfgID) {
		_cfgID = cfgID;
	}

	/** @param previewTxt text shown in the dialog with the chosen font */
	public void setPreviewTxt(String previewTxt) {
		_previewTxt = previewTxt;
	}

	/** @return true when the color is edited with the font */
	protected boolean isFull() {
		return false;
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		// Insertion order is kept, so the commands follow the order of the selection.
		Set<String> keys = new LinkedHashSet<String>();
		TextPaintConfiguration old = null;
		for (ToolGraph tg : _graphsList) {
			keys.add(tg.getOptionKey());
			if (old == null)
				old = tg.getFontCfg(_cfgID);
		}
		// No selected graphic with such a configuration means no dialog and no effect.
		if (old == null) {
			withoutEffect = true;
			return;
		}
		BoxPaintConfig box = BoxPaintConfig.createBoxPaintConfig(_doc.getAppl().getCurrentModal());
		// The dialog edits a copy, so cancelling leaves the graphic's configuration untouched.
		box.setConfiguration(old.clone());
		if (_previewTxt != null)
			box.setPreviewText(_previewTxt);
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		TextPaintConfiguration cfg = box.getConfiguration();
		for (ToolGraph tg : _graphsList) {
			String key = tg.getOptionKey();
			// remove gives true only once per key, so only the first graphic of each kind makes a
			// command. Example: two graphics of one kind and one of another give two commands.
			if (!keys.remove(key))
				continue;
			TextPaintConfiguration kindCfg = cfg;
			if (!isFull()) {
				TextPaintConfiguration own = tg.getFontCfg(_cfgID);
				// A kind with no configuration of its own starts from the first graphic's
				// configuration.
				kindCfg = (own != null ? own : old).clone();
				kindCfg.setFont(cfg.getFont());
			}
			// Each command gets its own copy, so kinds never share one configuration object.
			CmdChgOptionDoc cmd = new CmdChgOptionDoc(_doc, key, "Font" + _cfgID, kindCfg.clone());
			cmd.firstdo();
			_cmds.add(cmd);
		}
		withoutEffect = _cmds.noEffect();
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
