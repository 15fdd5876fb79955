package Petro.Util.Compiler;

import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.QHelpVerifyEvaluation;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

/**
 * Aide à la vérification syntaxique et à l'évaluation.
 */
public class OHelpVerifyEvaluation extends QHelpVerifyEvaluation
{
    /**
     * Returns null when no logical of that name exists. Throws when the name is found but is not a
     * variable, or when constant mode is on and it is not a constant.
     */
    @Override
    protected String findCodeVariable(String name) throws GrifException
    {
        Logical log = _mng.findByNamespace(100, name);

        if (log == null)
            return null;

        // Log pas une variable ?
        if (!(log instanceof LogVar))
        {
            throw new GrifRuntimeException("Error : " + name + " is not a variable");
        }
        
        LogVar var = (LogVar) log;
        
        // En mode constant -> la variable doit être une constante
        if (_verifyCst && !(var instanceof LogCst))
        {
            throw new GrifRuntimeException("Error : " + name + " is not constant");
        }

        return getCodeVariable(var, false, false);
    }
    
    /**
     * In constant mode every table reference is rejected, whatever its name.
     */
    @Override
    public String findTab(String name)
    {
        // En mode constant -> erreur
        if (_verifyCst)
        {
            throw new GrifRuntimeException("Error : " + name + " is not constant");
        }
        
        return super.findTab(name);
    }
}
