package Cvt.Logical;

/**
 * An object that refers to logicals and is registered as their user, so that it follows them
 * when they are detached, attached again or switched for another logical.
 */
public interface LogUser
{
	/**
	 * The logical that holds this user, or null.
	 */
	public Logical getParent();

	/**
	 * The used logical left the document; the reference is kept but marked detached.
	 */
	public void detach(Logical log);

	/**
	 * The used logical is back in the document.
	 */
	public void attach(Logical log);

	/**
	 * Replaces src by dst. With attach, the user registration moves from src to dst; with
	 * updateParentData, the parent's listeners are told of the change.
	 */
	public void move(Logical src, Logical dst, boolean attach, boolean updateParentData);
}
