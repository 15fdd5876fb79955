package SIL.Doc;

/**
 * A variable of the tree of a SIF: the SIF itself, a part, a channel, a group or a component.
 */
public interface SBDDVariable {

	/** @return the variable holding this one, null at the top of the tree */
	SLogWithSons getParent();
}
