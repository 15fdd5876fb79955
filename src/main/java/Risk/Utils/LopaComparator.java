/*
 * Orders scenarios by cause name, then feared-event name, then barrier text, each with plain
 * String compareTo, so case matters.
 */
package Risk.Utils;

import Risk.Doc.DLogLopaDetailed;

import java.util.Comparator;

/**
 * Order of the protection scenarios: by initiating cause, then feared event, then barriers.
 */
public class LopaComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		DLogLopaDetailed a = (DLogLopaDetailed) o1, b = (DLogLopaDetailed) o2;
		int res = a.getCI().getUserUnderstandableName().compareTo(b.getCI().getUserUnderstandableName());
		if (res == 0)
			res = a.getER().getUserUnderstandableName().compareTo(b.getER().getUserUnderstandableName());
		if (res == 0)
			res = a.getBarriersText().compareTo(b.getBarriersText());
		if (res == 0)
			res = Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
		return res;
	}
}
