package Cvt.Logical;

import Cvt.TableLog.ModelTableLog;

import Util.Bean.CvtLong;

import java.util.Comparator;

/**
 * Adapts a logical Comparator in order to compare CvtLong indexes of the
 * logicals of a ModelTableLog.
 */
public class CvtLongComparatorForSort implements Comparator {
	private Comparator _logComparator;
	private ModelTableLog _modelTable;
	private boolean _reverse;

	/**
	 *  Creates a comparator for logicals.
	 *
	 *  @param logComparator the logical comparator which will compare the real 
	 *  objets and not indexes.
	 *  @param modelTable the table in order to find the real objects associated to
	 *  the indexes which we want to compare.
	 *  @param reverse <code>true</code> for descending order, else <code>false</code>  
	 */
    public CvtLongComparatorForSort(Comparator logComparator, ModelTableLog modelTable, boolean reverse) {
        // The logical comparator must be non-null. modelTable is not checked here.
        assert(logComparator != null);
        _logComparator = logComparator;
        _modelTable = modelTable;
        _reverse = reverse;
    }

	/**
	 * @see java.util.Comparator#compare(Object, Object)
	 */
    public int compare(Object first, Object second) {
        // Each CvtLong is turned into an int index and resolved through the model table, so the
        // real logicals are compared. Reverse order negates the result.
        int c = _logComparator.compare(_modelTable.getLogical(((CvtLong)first).Int()), _modelTable.getLogical(((CvtLong)second).Int()));
        return _reverse ? -c : c;
    }

	/**
	 *  Returns the original comparator passed to {@link #CvtLongComparatorForSort}.
     *
     * @return the original comparator, or its reverse comparator if this comparator has
     *  been created with the "reverse" argument set to <code>true</code>. 
	 */
    public Comparator getOriginalcomparator()
    {
        if (!_reverse)
        {
            return _logComparator;
        }
        else
        {
            // The reversed view swaps the arguments, which gives the same order as negating the
            // result.
            return new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    return _logComparator.compare(o2, o1);
                }
            };
        }
    }
}
