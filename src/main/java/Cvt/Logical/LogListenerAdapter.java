/*
 * Gives empty bodies for the listener callbacks so a subclass overrides only those it needs;
 * logListenerError is the shared error path for subclasses.
 */
package Cvt.Logical;

import Util.Logging.Loggeur;

public abstract class LogListenerAdapter  implements LogListener
{
    public void willBeRemoved(LogEvent... evts) 
    {
    }

    public void willBeModified(LogEvent... evts) 
    {
    }

    public void willBeAdded(LogEvent... evts) 
    {
    }

    public void removed(LogEvent... evts) 
    {
    }

    public void modified(LogEvent... evts) 
    {
    }

    public void added(LogEvent... evts) 
    {
    }

    public void modified(int surface) 
    {
    }

    public void structureChange(int surface) 
    {
    }
    
    protected final void logListenerError(Exception e)
    {
        Loggeur.log(e);
        // The exception is logged first, so it is recorded even when assertions are disabled and
        // execution continues.
        assert false;
    }
}
