/*
 * Records an icon resource referenced from source code, identified by its properties file and key,
 * along with each file position where it was found. addLocation builds those positions, and equals
 * and hashCode make two records with the same file and key interchangeable in hashed collections.
 */
package JUnit.IconsReport;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class IconInfoFromJava implements IconInfo,Serializable {
	String propertiesFileName;
	String ressourceKey;
	String ressourcePah;
	Set<IconInfoLocalisation> locations = new HashSet<IconInfoLocalisation>();

	public IconInfoFromJava(String propertiesFileName, String ressourceKey) {
		super();
		this.propertiesFileName = propertiesFileName;
		this.ressourceKey = ressourceKey;
	}

	@Override
	public String getIconPath() {
		return ressourcePah;
	}

	/**
	 * Hashes the same two fields that equals compares, joined as file#key; for example
	 * "a.properties" and "OPEN" hash as "a.properties#OPEN".
	 */
	public int hashCode() {
		StringBuffer code = new StringBuffer();
		code.append(propertiesFileName);
		code.append("#");
		code.append(ressourceKey);
		return code.toString().hashCode();
	}

	public boolean equals(Object obj) {

		if (obj == this)
			return true;
		if (obj == null)
			return false;
		if ( ! (obj instanceof IconInfoFromJava))
			return false;

		IconInfoFromJava ico = (IconInfoFromJava) obj;
		return propertiesFileName.equals(ico.propertiesFileName) && ressourceKey.equals(ico.ressourceKey);
	}

	/**
	 * Positions equal in path, line number and text collapse into a single entry in the set.
	 */
	public void addLocation(String filePath, int lineNumber, String line) {
		IconInfoLocalisation loc = new IconInfoLocalisation();
		loc.filePath = filePath;
		loc.lineNumber = lineNumber;
		loc.line = line;
		locations.add(loc);
	}
}
