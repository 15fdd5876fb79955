/*
 * Builds the text shown on a connector and in its tool tip from the connector's logical object,
 * which it gets through the parent document's mediator. Both the drawing path and the tool-tip
 * path end in getInfo(boolean); the flag picks which setting of each view-or-tooltip option
 * applies. Property edits run as an undoable command.
 */
package TalveVel.Doc;

import TalveVel.Cmd.CmdEditConnect;

import Bool.Doc.DagVariable;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.Bloc.LogConnect;
import Cvt.Bloc.ToolConnect;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class BToolConnect extends ToolConnect {

	@Override
	public Object clone() {
		// The new instance takes its state through copy, so the clone keeps this subclass type.
		BToolConnect clone = new BToolConnect();
		clone.copy(this);
		return clone;
	}

	@Override

	public String getInfo(Graphics2D g) {		
		return getInfo(false);
	}
	@Override

	public String getToolTip(MouseEvent e) {
		return getInfo(true);
	}
	public String getInfo(boolean forToolTip) {		
		StringBuilder sb = new StringBuilder(64);
		Mediator mediator = getParentDoc().getMediator();
		Logical log = mediator.getLogical(this);
		// With no logical object mapped to this connector, a fixed error text is shown instead of
		// throwing.
		if (log == null) {
			return "Internal Error : no find logical information";
		}
		if (((ViewOrToolTipOption)getOption("Connector", "Name")).getValue(forToolTip)) {
			String key = log.getExport();
			// An empty export name adds nothing, so no blank line appears.
			if (key.length() > 0) 
				sb.append(key).append("\n");
		}
		if (((ViewOrToolTipOption)getOption("Connector", "KofN")).getValue(forToolTip)) {
			// The cast assumes the logical object is a connector. K-of-N shows only with more than
			// one predecessor: property 2 with 3 predecessors gives "2/3".
			int N = ((LogConnect)log).getCountPrev();			
			if (N > 1)
				sb.append( log.getProperty("KofN")).append("/").append(N).append("\n");
		}
		ScriptItemResultList scriptsList = (ScriptItemResultList) getOption("Connector", "AddInfoString");
		// Script results are added only when the option exists and holds at least one item.
		if (scriptsList != null && scriptsList.size()>0) {
			OptionItemResultDisplayForNodes.evaluateResult(log.getDoc(), scriptsList, ((DagVariable)log).getVariableName(), sb);
			sb.append("\n");
		}
		return (sb.toString());
	}

	@Override
	public void setProperties() {
		CmdEditConnect cmd = new CmdEditConnect(getParentDoc(), this);
		// The command is applied first and then pushed onto the undo stack.
		cmd.firstdo();						
		getParentDoc().addCommandUndo(cmd);
	}	
}
