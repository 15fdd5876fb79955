package Cvt.Law;

/**
 * The meaning of a law parameter (rate, probability, duration...), shared by the laws of a
 * manager that have it.
 */
public interface ParameterMathType
{
	/** The name shown to the user. */
	public String getName();
}
