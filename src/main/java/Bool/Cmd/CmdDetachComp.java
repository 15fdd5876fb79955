/*
 * Takes the selected logicals out of the system components that hold them, reusing the CCF detach
 * steps with another filter and another parent kind.
 */
package Bool.Cmd;

import Bool.Doc.BoolLogSysComponent;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Takes the logicals of the selected graphics out of every system component.
 */
public class CmdDetachComp extends CmdDetachCCF {

	public CmdDetachComp(Document doc, List<ToolGraph> graphs) {
		super(doc, graphs);
	}

	@Override
	protected Set<Logical> filterSelection(List<Logical> logs) {
		// Uses the same filter as attaching to a system component.
		return CmdAttachComp.filterSelectionStatic(logs);
	}

	@Override
	protected Collection<? extends Logical> getParents(Logical log) {
		// Parents are the system components that list the logical in their logicals property.
		return log.getParentUsers(BoolLogSysComponent.class, BoolLogSysComponent.PROP_LOGICALS);
	}
}
