/*
 * Holds one icon found on a named action: its size, short image path, description and owning
 * module. The icon itself is left out of serialization, and entries with the same action name are
 * combined by merge.
 */
package JUnit.IconsReport;

import java.io.Serializable;

import javax.swing.Icon;

public class IconInfoFromActions implements IconInfo,Serializable {

	transient Icon ico;
	String action;
	double w;
	double h;
	String loc;
	String desc;
	String module;

	@Override
	public String getIconPath() {
		return loc;
	}

	public boolean equalsWithoutLoc(Object obj) {
		if (obj == this)
			return true;
		if ( ! (obj instanceof IconInfoFromActions))
			return false;
		IconInfoFromActions other = (IconInfoFromActions) obj;
		return action.equals(other.action);
	}

	/**
	 * Fills a missing path from the duplicate and only logs a differing one. Modules are joined,
	 * so "A" merged with "B" gives "A|B", and merging "A" again changes nothing.
	 */
	public void merge(IconInfoFromActions duplicate) {
		if (loc == null) {
			loc = duplicate.loc;
			System.err.println("Duplicate action " + duplicate.action + " merged from null to " + duplicate.loc);
		}
		else if (! loc.equals(duplicate.loc)) {
			System.err.println("Duplicate action " + duplicate.action + " conflict found from " + loc + " to " + duplicate.loc);
		}
		if (module == null) {
			module = duplicate.module;
		}
		else if ( ! module.contains(duplicate.module)) {
			module = module + "|" + duplicate.module;
		}
	}
}
