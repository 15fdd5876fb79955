/*
 * One source position of an icon reference: the file, the line number and the line text.
 */
package JUnit.IconsReport;

import java.io.Serializable;
import java.util.Objects;

public class IconInfoLocalisation implements Serializable {
	String filePath;
	int lineNumber;
	String line;

	public boolean equals(Object obj) {

		if (obj == this)
			return true;
		if ( ! (obj instanceof IconInfoLocalisation))
			return false;

		IconInfoLocalisation ici = (IconInfoLocalisation) obj;
		return filePath.equals(ici.filePath) && lineNumber==ici.lineNumber && line.equals(ici.line);
	}

	/**
	 * Hashes the same three fields that equals compares, so duplicate positions collapse in a
	 * HashSet.
	 */
	public int hashCode() {
		return Objects.hash(filePath, lineNumber, line);
	}

}
