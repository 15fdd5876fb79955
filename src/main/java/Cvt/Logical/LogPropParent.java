package Cvt.Logical;

/**
 * Objet dont les proprietes sont lues et ecrites par nom.
 */
public interface LogPropParent 
{
 	/**
 	 * Callers cast values themselves; a wrong key or type fails only at runtime.
 	 */
 	public Object setProperty(String key, Object value);
 	
 	public Object getProperty(String key);
}
