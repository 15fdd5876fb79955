/*
 * Drawing tool of a rotating or static machine. It keeps the generic bloc's palette icon, draws
 * the symbol that the component sub-type of its logical creates, and edits its properties through
 * a command kept for undo.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;

import Petro.Cmd.OCmdEditRotatingMachine;

/**
 * Rotating or static machine: the icon of its kind in its rectangle.
 */
public class OToolRotatingMachine extends OToolBlocGeneric
{
	@Override
	public Object clone()
	{
		OToolRotatingMachine clone = new OToolRotatingMachine();
		clone.copy(this);
		return clone;
	}

	@Override
	protected ToolIcon getSymbol(Logical log)
	{
		// The logical must be an OLogRotatingMachine, or the cast throws ClassCastException.
		return ((OLogRotatingMachine) log).getComponentSubType().createIcon();
	}

	@Override
	public void setProperties()
	{
		// firstdo runs the edit once here, and only then is the command handed to the document
		// through addCommandUndo.
		OCmdEditRotatingMachine cmd = new OCmdEditRotatingMachine(getParentDoc(), (OLogRotatingMachine) getLogical());
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
