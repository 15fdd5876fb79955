/*
 * Interface for commands run from a page's contextual menu: the menu passes in the graphics it was
 * opened on and the current page.
 */
package Cvt.Cmd;

import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import java.util.List;

/**
 * A command started from the contextual menu of a page: it works on the graphics the menu was
 * opened on.
 */
public interface ContextualCommand {

	/** Graphics the command works on; when none are given, the page selection is used. */
	void setSelected(List<ToolGraph> graphs);

	/**
	 * Page the command works on; the caller sets it along with the graphics before running the
	 * command.
	 */
	void setCurrentPage(Page page);
}
