package Cvt.Check;

import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Math.Interval;

/**
 * A Checker on a real value.
 */
public class IntervalValueChecker extends ValueCheckerAbstract {

    /** ValueChecker for positive values. */
    public static final IntervalValueChecker POSITIV_INTERVAL_CHECKER = new IntervalValueChecker(Interval.POSITIV_INTERVAL);
    /** ValueChecker for positive or null values. */
    public static final IntervalValueChecker POSITIV_OR_NULL_INTERVAL_CHECKER = new IntervalValueChecker(Interval.POSITIV_OR_NULL_INTERVAL);
    /** Common ValueChecker to check times. */
    public static final IntervalValueChecker TIME_CHECKER = POSITIV_OR_NULL_INTERVAL_CHECKER;
    /** ValueChecker to check values between 0 and 1. */
    public static final IntervalValueChecker PROBABILITY_CHECKER = new IntervalValueChecker(Interval.PROBABILITY);

    /** Expected interval. */
    private Interval _interval;

    /**
     * Checking a value with an interval.
     * @param interval The expected interval.
     */
    public IntervalValueChecker(Interval interval) {
        _interval = interval;
        // The interval must not be null. This assert only runs when assertions are enabled.
        assert _interval != null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean check(Object value, String propKeyForUser) throws GrifException {

        double doubleVal = getValue(value, propKeyForUser);

        // The message reads "<value> ∉ <interval>".
        if (!_interval.contains(doubleVal)) {
            StringBuilder msg  = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(String.valueOf(value));
            msg.append(" \u2209 ");
            msg.append(_interval.toString());
            throw new GrifException(msg.toString());
        }
        return true;
    }

    /**
     * Obtain double value.
     * @param value   Value to check.
     * @param propKeyForUser User key of value for error if necessary.
     * @return Double value.
     * @throws GrifException Obtain data error.
     */
    protected double getValue(Object value, String propKeyForUser) throws GrifException {
        // null and classes that CvtNumber does not treat as numbers fall through to the value
        // error.
        if (value != null && CvtNumber.isNumberClass(value.getClass())) {
            return CvtNumber.getDoubleValue(value);
        }
        StringBuilder msg  = new StringBuilder();
        msg.append(getErrCommunMsg(propKeyForUser));
        msg.append(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        msg.append(" (");
        msg.append(String.valueOf(value));
        msg.append(")");
        throw new GrifException(msg.toString());
    }
}
