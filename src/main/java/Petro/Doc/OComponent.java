/*
 * Contract shared by the blocs and connectors of a production diagram: their identity for saving
 * and drawing, access to their properties, and whether each one belongs to the utilities or to the
 * process. Its default methods help with list properties, reached by index either from element
 * numbers (addExt) or from keys "list$idx$prop" (getPropertyEx, setPropertyEx). writeExternalXML
 * writes a logical as one element.
 */
package Petro.Doc;

import Cvt.Document;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import Petro.Util.ConditionUser.OModelVar;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Component of a production diagram (bloc or connector): its data type, tool, XML key, and
 * whether it belongs to the utilities or to the process.
 */
public interface OComponent
{
	/** Property telling that the component belongs to the utilities */
	public static final String PROP_UTILITY = "Utility";

	public int getDataType();

	public Class getToolClass();

	public String getXMLKey();

	public Document getDoc();

	public String getExport();

	public Object getProperty(String key);

	public Object setProperty(String key, Object value);

	public boolean getBoolProperty(String key);

	/** @return the resource key of the kind of component */
	public String getComponentTypeKeyName();

	/** @return true for a component of the utilities */
	public default boolean isUtility()
	{
		// Read from the Utility property, so the side changes with that property alone.
		return getBoolProperty(PROP_UTILITY);
	}

	public boolean changeToUtilityAllowed();

	public boolean changeToProcessAllowed();

	/** @return true if the conditions of other components may use the variables of its model */
	public default boolean withModelVar()
	{
		return false;
	}

	/** @return the variables of its model that conditions may use */
	public default List<OModelVar> getModelVar()
	{
		// Returns a new empty list at each call, so adding to it changes nothing.
		return new ArrayList<OModelVar>();
	}

	/**
	 * Sets the element idx of a list property read from the document, the list growing as needed.
	 * @return the element replaced, or null
	 */
	@SuppressWarnings("unchecked")
	public default Object addExt(List list, int idx, Object value)
	{
		// An idx of 2 on an empty list gives [null, null, value].
		while (list.size() <= idx)
			list.add(null);
		return list.set(idx, value);
	}

	/** @return the property "prop" of element idx of the list property "list", for a key "list$idx$prop" */
	public default Object getPropertyEx(LogPropParent log, String key)
	{
		// "failures$2$name" reads the property name of element 2 of the list failures. A key with
		// fewer than three parts throws ArrayIndexOutOfBoundsException, and a bad index throws
		// NumberFormatException or IndexOutOfBoundsException.
		String[] split = key.split("\\$");
		List list = (List) log.getProperty(split[0]);
		return ((LogPropParent) list.get(Integer.parseInt(split[1]))).getProperty(split[2]);
	}

	/** Sets the property "prop" of element idx of the list property "list", for a key "list$idx$prop". */
	public default Object setPropertyEx(LogPropParent log, String key, Object value)
	{
		// Parses the key like getPropertyEx and fails in the same cases.
		String[] split = key.split("\\$");
		List list = (List) log.getProperty(split[0]);
		return ((LogPropParent) list.get(Integer.parseInt(split[1]))).setProperty(split[2], value);
	}

	/**
	 * Writes a component as the element of its XML key, holding its attributes and its nested
	 * properties (a plain node writes its attributes only).
	 */
	public static void writeExternalXML(Logical log, IndentWriter out) throws IOException
	{
		// The attributes go inside the opening tag and the content is indented one step. No
		// newline follows the closing tag, so the caller ends the line.
		out.write("<" + log.getXMLKey());
		log.writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		log.writeContentXML(out);
		out.addIndent(-1);
		out.write("</" + log.getXMLKey() + ">");
	}
}
