/*
 * Base for commands that change one property of one logical. Subclasses report the logical, the
 * key and the new value, and saveCommandToXML writes those three accessors into a command element
 * named by getXMLID.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;

/**
 * A command that changes one property of one logical. Tables build one for each edited cell, and
 * batch computations keep them (cloned and saved) as model modifiers.
 */
public abstract class CmdLogModifier extends Command {

	public CmdLogModifier(Document doc) {
		super(doc);
	}

	/** @return the modified logical */
	public abstract Logical getLogical();

	/** @return the key of the modified property */
	public abstract String getPropertyKey();

	/** @return the value the command sets */
	public abstract Object getNewProperty();

	/** @return the name under which the command is saved: its class by default */
	public String getXMLID() {
		// The default id is the fully qualified class name, for example
		// Cvt.Cmd.CmdLogModifierPropInit.
		return getClass().getName();
	}

	/** @return a command doing the same change, not done yet */
	@Override
	public abstract CmdLogModifier clone();

	/**
	 * Writes the command: its id, the logical (data type and name), the property and the new
	 * value.
	 */
	public void saveCommandToXML(IndentWriter out) throws IOException {
		Logical log = getLogical();
		out.write("<command");
		// The logical is written as its data type and its Name property, not as an object; a null
		// name comes out as the text null through String.valueOf.
		XMLUtils.writeStringPropertyXML(out, "class", false, getXMLID());
		XMLUtils.writePropertyXML(out, "type", String.valueOf(log.getDataType()));
		XMLUtils.writeStringPropertyXML(out, "name", true, String.valueOf(log.getProperty("Name")));
		XMLUtils.writeStringPropertyXML(out, "key", false, getPropertyKey());
		out.write(">\n");
		// The value goes into a nested element one indent level deeper, and the indent is restored
		// before the closing tag.
		out.addIndent(1);
		XMLUtils.writeLogPropertyXML(out, "value", getNewProperty());
		out.addIndent(-1);
		out.write("</command>");
	}
}
