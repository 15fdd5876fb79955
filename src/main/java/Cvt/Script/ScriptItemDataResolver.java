package Cvt.Script;

/**
 * Gives the value a data script keyword ("name", "value"...) stands for on an object.
 */
public interface ScriptItemDataResolver
{
	/** The keyword of the script. */
	public String getScriptCode();

	/** The value for data, or null when there is none. */
	public Object resolveScript(Object data);
}
