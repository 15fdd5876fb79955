package JUnit.IconsReport;

/**
 * An icon found by a report: in the actions, the tools or the sources of a module.
 */
public interface IconInfo {

	/** @return where the icon's image comes from, null when unknown */
	String getIconPath();
}
