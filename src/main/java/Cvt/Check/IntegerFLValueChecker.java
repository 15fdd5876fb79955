package Cvt.Check;

import Cvt.Logical.DataManager;

import Util.Exception.GrifException;

/**
 * A Checker on an integer value with a logical.
 */
public class IntegerFLValueChecker extends IntegerValueChecker {

    /** Data manager. */
    private DataManager _mng;

    /**
     * Checking an integer.
     * @param mng Data manager.
     */
    public IntegerFLValueChecker(DataManager mng) {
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
