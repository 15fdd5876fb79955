package Cvt.Arbo;

import java.util.Collection;

/**
 * Object of the lazy trees (a data manager, a logical): it gives its children when asked.
 */
public interface CvtTreeUserObject extends CvtTreeNodeDisplay
{
	/** @return the objects shown under this one */
	public Collection<CvtTreeUserObject> getChilds();
}
