package Cvt.Check;

import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

/**
 * ValueChecker interface.
 */
public interface ValueChecker {

    /**
     * Check a value.
     * @param value Value to check.
     * @param log   Logical that is belonging of the value.
     * @param msgs Message Logs
     * @param propKeyForUser User key of value for error if necessary.
     * @return  true the value is correct else false.
     */
    boolean check(Object value, Logical log,  GRIFMessages msgs, String propKeyForUser);
}
