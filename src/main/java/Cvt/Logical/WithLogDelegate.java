package Cvt.Logical;

/**
 * A logical that stands for another one, to which edits are passed.
 */
public interface WithLogDelegate
{
	public Logical getLogDelegate();
}
