package Cvt.Check;

import Cvt.Logical.DataManager;

import Util.Exception.GrifException;
import Util.Math.Interval;

/**
 * A Checker on a real value with a logical.
 */
public class IntervalFLValueChecker extends IntervalValueChecker {

    /** Data manager. */
    private DataManager _mng;

    /**
     * Checking a value with an interval.
     * @param interval The expected interval.
     * @param mng Data manager.
     */
    public IntervalFLValueChecker(Interval interval, DataManager mng) {
        super(interval);
        _mng = mng;
    }

    /** {@inheritDoc} */
    @Override
    public double getValue(Object value, String propKeyForUser) throws GrifException {
        // Reads the value as an expression through the data manager, so String or FormatLogicals
        // values are accepted and plain numbers are rejected.
        return super.getValue(_mng, value, propKeyForUser);
    }
}
