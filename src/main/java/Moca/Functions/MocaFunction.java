/*
 * Holds one engine function as parsed by Moca12FuncRetriever: its name, its argument text and its
 * description; toString shows the signature, such as "max(a,b)".
 */
package Moca.Functions;

/**
 * A function of the simulation language, as the engine describes it.
 */
public class MocaFunction {
	private final String _name;
	private final String _arguments;
	private final String _description;

	public MocaFunction(String name, String arguments, String description) {
		_name = name;
		_arguments = arguments;
		_description = description;
	}

	public String getName() {
		return _name;
	}

	public String getArguments() {
		return _arguments;
	}

	public String getDescription() {
		return _description;
	}

	@Override
	public String toString() {
		return _name + "(" + _arguments + ")";
	}
}
