/*
 * Builds document objects by reflection through the class's no-argument constructor, turning any
 * reflection failure into a GrifException.
 */
package Cvt.Plugin;

import Util.Exception.GrifException;

/**
 * Creates the objects that the documents read, of the class asked for.
 */
public class PluginObjectFactory {

	/**
	 * @param clazz the class of the object
	 * @param type the kind of object read (as written in the document)
	 * @return a new object of the class
	 * @throws GrifException when the object cannot be created
	 */
	public Object create(Class<?> clazz, String type) throws GrifException {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e) {
			// The message names both the type text and the class.
			throw new GrifException("Cannot create " + type + " (" + clazz.getName() + ")");
		}
	}
}
