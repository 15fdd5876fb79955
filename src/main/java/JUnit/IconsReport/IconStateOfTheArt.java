package JUnit.IconsReport;

import java.util.Collection;

/**
 * A report of the icons in use: what was collected, and its printing.
 */
public interface IconStateOfTheArt {

	/** @return the icons collected */
	Collection<? extends IconInfo> getIconInfos();

	/** Prints one line by icon on the standard output. */
	void printInfos();
}
