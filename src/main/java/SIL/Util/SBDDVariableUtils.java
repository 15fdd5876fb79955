/*
 * Static helpers of the SIF variable tree. The tree is stored only as each parent's Sons property,
 * a FormatLogicals of its sons, so finding a parent means searching those lists. Moving a variable
 * rebuilds the whole Sons property of the old and the new parent. The class also writes a
 * logical's non-attribute properties as XML.
 */
package SIL.Util;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Walks of the SIF tree shared by its variables: a variable belongs to the variable whose sons
 * (property "Sons") list it.
 */
public final class SBDDVariableUtils {

	/** Properties written as attributes of the logical's element */
	private static final List<String> __attributes = Arrays.asList(Logical.PROP_NAME, Logical.PROP_ID, Logical.PROP_DESC,
		Logical.PROP_CREATE, Logical.PROP_AUTONAME);

	private SBDDVariableUtils() {
	}

	/**
	 * @return the variable listing var as a son, null when none does; while the sons of a variable
	 *         change (their listeners are told before the new sons know their user), the
	 *         variables of the document are looked at
	 */
	public static SLogWithSons getParent(Logical var) {
		// Users registered on the Sons property are checked against their current attached list,
		// because a registered user may no longer list var.
		Collection<SLogWithSons> parents = var.getParentUsers(SLogWithSons.class, SLogWithSons.PROP_SONS);
		for (SLogWithSons parent : parents)
			if (parent.getFLProperty(SLogWithSons.PROP_SONS).getAttachedLogicals().contains(var))
				return parent;
		// Without a document there is nothing to scan, so the answer is null.
		if (var.getDoc() == null)
			return null;
		// Falls back to scanning the logicals of the manager's types 501 to 505, comparing each
		// list of sons; the first logical that lists var wins.
		for (Iterator<? extends Logical> it = var.getDoc().getLogicalManager().iterator(501, 502, 503, 504, 505); it.hasNext();) {
			Logical log = it.next();
			if (log instanceof SLogWithSons && ((SLogWithSons) log).getSons().contains(var))
				return (SLogWithSons) log;
		}
		return null;
	}

	/**
	 * Takes var out of the sons of its parent and appends it to those of parent (when not null),
	 * without command. With refreshLinks, the managers are told that the sons changed.
	 */
	public static void setParent(LogSILBDDVariable var, SLogWithSons parent, boolean refreshLinks) {
		SLogWithSons old = var.getParent();
		// Same parent: nothing to do, which also keeps var from being added twice to the same
		// list.
		if (old == parent)
			return;
		if (old != null) {
			// Works on a copy of the sons, then replaces the whole property through setSons.
			List<Logical> sons = new ArrayList<Logical>(old.getSons());
			sons.remove(var);
			setSons(old, sons, refreshLinks);
		}
		if (parent != null) {
			List<Logical> sons = new ArrayList<Logical>(parent.getSons());
			// The variable goes to the end of the new parent's sons.
			sons.add(var);
			setSons(parent, sons, refreshLinks);
		}
	}

	private static void setSons(SLogWithSons parent, List<Logical> sons, boolean refreshLinks) {
		FormatLogicals old = parent.getFLProperty(SLogWithSons.PROP_SONS);
		// The new list is built unattached, so the old list can be detached before the new one
		// registers its links.
		FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(sons, parent);
		if (old != null)
			old.detachs();
		// Order matters: detach the old list, store the new one, then attach it.
		parent.setProperty(SLogWithSons.PROP_SONS, fl);
		fl.attachs();
		// Listeners are told only when asked to, and only when the parent is in a document.
		if (refreshLinks && parent.getDoc() != null)
			parent.getDoc().getLogicalManager().fireLogicalModified(parent, SLogWithSons.PROP_SONS);
	}

	/** @return the SIF at the top of the tree of var, null when it has none */
	public static SSIF getSif(LogSILBDDVariable var) {
		LogSILBDDVariable cur = var;
		// Climbs parents until it meets an SSIF; a root that is not a SIF ends the loop at null.
		while (cur != null && !(cur instanceof SSIF))
			cur = cur.getParent();
		return (SSIF) cur;
	}

	/** @return the quoted engine name of the spurious trip of var */
	public static String getSpuriousVarName(Logical var) {
		// "ST_" plus the variable's export name, quoted for the engine.
		return AlbiziaEngineManager.quote("ST_" + var.getExport());
	}

	/**
	 * Writes every property of log that is not an attribute of its element, in the order of the
	 * keys, as nested elements the document reader sets back on the logical.
	 */
	public static void writeProperties(Logical log, IndentWriter out) throws IOException {
		// Keys are sorted, so the output order does not depend on the order of the property map.
		for (String key : new TreeSet<String>(log.getPropertiesKeys())) {
			Object val = log.getProperty(key);
			// Attributes are written on the element itself, and null values are left out.
			if (__attributes.contains(key) || val == null)
				continue;
			// AssocValues write their own XML under the key; every other value goes through the
			// generic property writer.
			if (val instanceof AssocValues)
				((AssocValues) val).writeExternalXML(out, key);
			else
				XMLUtils.writeLogPropertyXML(out, key, val);
		}
	}
}
