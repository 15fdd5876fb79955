/*
 * Variant of the delete command that removes a given list of graphics instead of the page
 * selection, with the same dependency collection, order and undo.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.List;

/**
 * Deletes given graphics (instead of the selection) with their logicals.
 */
public class CmdClipboardDeleteTools extends CmdClipboardDelete {

	/**
	 * List given by the caller, used as it stands; null or empty makes the command without effect.
	 */
	private final List<ToolGraph> _tools;

	public CmdClipboardDeleteTools(Document doc, List<ToolGraph> tools) {
		super(doc);
		_tools = tools;
	}

	@Override
	protected List<ToolGraph> getGraphsToDelete() {
		return _tools;
	}
}
