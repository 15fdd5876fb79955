package Cvt.Action;

/**
 * Visitor of the actions registered in a {@link GrifActionMap}.
 */
public interface GrifUIActionVisitor {

	/** Called once for each action of the map. */
	public void visit(GrifUIAction uiAction);
}
