package Cvt.Check;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.awt.Component;
import java.util.logging.Level;

/**
 * Abstract ValueChecker.
 */
public abstract class ValueCheckerAbstract implements ValueChecker {

    /** Level for the messages. */
    protected Level _level = null;

    /** Default return level. */
    public ValueCheckerAbstract() {
       // Messages are logged at SEVERE unless setLevel changes it.
       _level = Level.SEVERE;
    }

    /**
     * Set the return level.
     * @param level Level.
     */
    public final void setLevel(Level level) {
        _level = level;
    }

    /**
     * Check a value.
     * @param comp  Component to show the error message.
     * @param value Value to check.
     * @param propKeyForUser User key of value for error if necessary.
     * @return  true the value is correct else false.
     * @throws DialogException An error occurs: define the value.
     */
    public final boolean check(Component comp, Object value, String propKeyForUser) throws DialogException {
        try {
            // For dialogs, a check failure is rethrown as a DialogException tied to the given
            // component.
            return check(value, propKeyForUser);
        } catch (GrifException e) {
            throw new DialogException(e.getMessage(), comp);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final boolean check(Object value, Logical log,  GRIFMessages msgs, String propKeyForUser) {
        // For batch checks, a failure is logged into msgs for the logical and returned as false
        // instead of thrown, so checking can go on.
        try {
            return check(value, propKeyForUser);
        } catch (GrifException e) {
            GRIFMessageLog.addLogicalMessage(msgs, log, e.getMessage(), _level);
            return false;
        }
    }

    /**
     * Check a value.
     * @param value   Value to check.
     * @param propKeyForUser User key of value for error if necessary.
     * @return  true the value is correct else false.
     * @throws GrifException An error occurs: define the value.
     */
    public abstract boolean check(Object value, String propKeyForUser) throws GrifException;

    /**
     * Obtain double value.
     * @param mng   Data manager.
     * @param value   Value to check.
     * @param propKeyForUser User key of value for error if necessary.
     * @return Double value.
     * @throws GrifException Obtain data error.
     */
    protected double getValue(DataManager mng, Object value, String propKeyForUser) throws GrifException {
        // Only expressions are evaluated here. A Number, null or any other type gets the value
        // error.
        if ((value instanceof FormatLogicals) || (value instanceof String)) {
            return mng.getEvaluateHelper().evaluate(value.toString());
        } 
        
        StringBuilder msg  = new StringBuilder();
        msg.append(getErrCommunMsg(propKeyForUser));
        msg.append(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        msg.append(" (");
        msg.append(String.valueOf(value));
        msg.append(")");
        throw new GrifException(msg.toString());
        
    }

    /**
     * Common message before an error.
     * @param  propKeyForUser User key of value for error if necessary.
     * @return Message before an error.
     */
    protected String getErrCommunMsg(String propKeyForUser){
        StringBuilder msg = new StringBuilder();
        // With a null key the prefix is empty, so messages start directly with the value text.
        if (propKeyForUser != null) {
            // The key is resolved to its user text and put into the formatted prefix, followed by
            // a line break.
            msg.append(ResCvt.msgFormat("DLG_MSG_CHECKER_PROPERTY_PREFIX_MF", ResCvt.getString(propKeyForUser)));
            msg.append("\n");
        }
        return msg.toString();
    }
}
