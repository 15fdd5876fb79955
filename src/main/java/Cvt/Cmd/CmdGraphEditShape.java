/*
 * Keeps, for each option key of the selected ToolDraw graphics, that kind's first shape
 * configuration. The first configuration found starts the dialog. After confirmation, each key
 * gets a CmdChgOptionDoc on "Shape"+_cfgID. In the partial mode only the border and background
 * colors are taken from the dialog. The commands are grouped in _cmds.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.Draw.BoxShapePaintConfig;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Changes, through a dialog, the colors of a shape configuration of the selected graphics. The
 * configuration is an option of the document for each kind of graphic, so every graphic of these
 * kinds changes.
 */
public class CmdGraphEditShape extends AbstractContextualCommand {

	protected int _cfgID = 0;

	private final CmdArray _cmds;

	public CmdGraphEditShape(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	/** @param cfgID number of the shape configuration changed */
	public void setCfgID(int cfgID) {
		_cfgID = cfgID;
	}

	/** @return true when every setting of the configuration is edited, not only its colors */
	protected boolean isFull() {
		return false;
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		Map<String, ShapePaintConfiguration> keys = new LinkedHashMap<String, ShapePaintConfiguration>();
		ShapePaintConfiguration old = null;
		for (ToolGraph tg : _graphsList) {
			// Only ToolDraw graphics have a shape configuration; the others are ignored.
			if (tg instanceof ToolDraw) {
				// The first graphic of each kind fixes that kind's stored configuration; its value
				// may be null.
				if (!keys.containsKey(tg.getOptionKey()))
					keys.put(tg.getOptionKey(), ((ToolDraw) tg).getShapePaintCfg(_cfgID));
				if (old == null)
					old = ((ToolDraw) tg).getShapePaintCfg(_cfgID);
			}
		}
		if (old == null) {
			withoutEffect = true;
			return;
		}
		BoxShapePaintConfig box = new BoxShapePaintConfig(_doc.getAppl().getCurrentModal());
		// The rounded-corner setting is offered only in the full edit.
		box.setCanUseRoundRect(isFull());
		box.setConfiguration(old.clone());
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		ShapePaintConfiguration colors = box.getConfiguration();
		for (Map.Entry<String, ShapePaintConfiguration> e : keys.entrySet()) {
			ShapePaintConfiguration cfg = colors;
			if (!isFull()) {
				// A null configuration for a kind falls back to the first one found; only the two
				// colors are replaced.
				cfg = (e.getValue() != null ? e.getValue() : old).clone();
				cfg.setBorderColor(colors.getBorderColor());
				cfg.setBackgroundColor(colors.getBackgroundColor());
			}
			// A fresh copy for each kind, so no configuration object is shared.
			CmdChgOptionDoc cmd = new CmdChgOptionDoc(_doc, e.getKey(), "Shape" + _cfgID, cfg.clone());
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
