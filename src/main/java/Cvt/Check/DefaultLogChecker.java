package Cvt.Check;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Default LogChecker implementation.
 */
public class DefaultLogChecker implements LogChecker {

    /** ValueChecker list. */
    private List<ValueChecker> _valueCheckers;

    /** Data type. */
    private int _datatype;
    /** Property key that stores the required value under "Logical". */
    private String _prop;


    /** User key for errors. */
    private String _userKeyName;


    /**
     * DefaultLogChecker constructor.
     * @param datatype Data type
     * @param prop    Property key that stores the required value under "Logical".
     * @param userKeyName User key for errors.
     */
    public DefaultLogChecker(int datatype, String prop, String userKeyName) {
        _datatype = datatype;
        _prop = prop;
        _userKeyName = userKeyName;

        // The list starts empty, so check() does nothing until a ValueChecker is added.
        _valueCheckers = new ArrayList<ValueChecker>();
    }

    /** {@inheritDoc} */
    @Override
    public boolean canCheck(Logical log) {
        // Every logical is accepted.
        return true;
    }

    /**
     * Add a ValueChecker.
     * @param valueChecker ValueChecker.
     */
    public void addValueChecker(ValueChecker valueChecker) {
        _valueCheckers.add(valueChecker);
    }

    /** {@inheritDoc} */
    @Override
    public int getDataType() {
        return _datatype;
    }

    /** {@inheritDoc} */
    @Override
    public void check(Logical log, GRIFMessages msgs) {
        // The property is read once, and every checker gets the same value, which may be null.
        Object propVal = log.getProperty(_prop);

        String desc = ResCvt.getString(_userKeyName); 

        // The returned boolean is ignored, so all checkers run and each failing one can add its
        // own message.
        for(ValueChecker valueChecker: _valueCheckers) {
            valueChecker.check(propVal, log, msgs, desc);
        }
    }
}
