package Cvt.Check;

import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

/**
 * A Checker on an integer value.
 */
public class IntegerValueChecker extends ValueCheckerAbstract {

    /** Positiv is waiting: default is true. */
    private boolean _positiv = true;

    /** Zero is allowed: default is false. */
    private boolean _zeroAllowed = false;

    /**
     * Zero is allowed or not.
     * @param zeroAllowed true zero is allowed.
     */
    public void setZeroAllowed(boolean zeroAllowed) {
        _zeroAllowed = zeroAllowed;
    }

    /**
     * Set if positiv values are only allowed.
     * @param positiv  true if positiv values are only allowed else false.
     */
    public void setPositiv(boolean positiv) {
        this._positiv = positiv;
    }

    /** {@inheritDoc} */
    @Override
    public boolean check(Object value, String propKeyForUser) throws GrifException {

        // Subclasses may override getValue, so the value may come from an evaluated expression.
        double val = getValue(value, propKeyForUser);

        // Zero is tested first. With the default settings, 0 is rejected with "== 0".
        if (!_zeroAllowed && (val == 0)) {
            StringBuilder msg  = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            // The message shows the raw input value, not the converted double.
            msg.append(String.valueOf(value));
            msg.append(" == 0");
            throw new GrifException(msg.toString());
        }

        // Negative values are rejected only while _positiv is true, which is the default.
        if (_positiv && (val < 0)) {
            StringBuilder msg  = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(String.valueOf(value));
            msg.append(" < 0");
            throw new GrifException(msg.toString());
        }

        // Rejects non-integral values, e.g. 2.5 % 1 = 0.5. NaN also ends here, since NaN % 1 is
        // NaN and NaN != 0.
        if (val % 1 != 0) {
            StringBuilder msg  = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"));
            msg.append(" (");
            msg.append(String.valueOf(value));
            msg.append(")");
            throw new GrifException(msg.toString());
        }

        return true;
    }

    /**
     * Obtain double value.
     * @param value   Value to check.
     * @param propKeyForUser User key of value for error if necessary.
     * @return Integer value.
     * @throws GrifException Obtain data error.
     */
    public double getValue(Object value, String propKeyForUser) throws GrifException {

        // Only CvtNumber or Number instances pass. null fails both instanceof tests and gets the
        // value error.
        if ((!(value instanceof CvtNumber)) && (!(value instanceof Number))) {
            StringBuilder msg  = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            msg.append(" (");
            msg.append(String.valueOf(value));
            msg.append(")");
            throw new GrifException(msg.toString());
        }
        if (value instanceof CvtNumber) {
           return ((CvtNumber) value).Float();
        }
        return ((Number) value).doubleValue();
    }
}
