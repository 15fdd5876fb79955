/*
 * Holds one icon used by a tool: its size, resource path, description and module, with the icon
 * itself not serialized.
 */
package JUnit.IconsReport;

import java.io.Serializable;

import javax.swing.Icon;

public class IconInfoFromTools implements IconInfo,Serializable {

	transient Icon ico;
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
		if ( ! (obj instanceof IconInfoFromTools))
			return false;
		IconInfoFromTools other = (IconInfoFromTools) obj;
		return desc.equals(other.desc);
	}

	/**
	 * Fills the path only when this entry has none; an existing path is kept.
	 */
	public void mergeLoc(IconInfoFromTools info) {
		if (loc == null) {
			loc = info.loc;
		}
	}
}
