/*
 * Turns expressions into doubles for the evaluator interface. evaluate(FormatLogicals) returns NaN
 * for empty, detached or "<undef>" text and reads a single variable directly when the text is
 * "$1$". Otherwise it evaluates the expression string. Plain numbers are parsed directly, and
 * other code goes to MoKSimulator through one reused QHelpEvaluateCode. Any error becomes a
 * MocaException, which evaluate(String) rethrows as a GrifException.
 */
package Petri12;

import Cvt.Appl;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Moca.Functions.Moca12FuncRetriever;
import Moca.Functions.MocaFunction;

import Petri.Doc.PLogVar;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.ArrayList;
import java.util.List;

public class QEvaluateHelper implements EvaluateHelper
{
    private DataManager _mng;
    /**
     * Forwarded to the code helper on every evaluation; the setter returns this so it can be
     * chained.
     */
    private boolean _simulationValues = false;

    public QEvaluateHelper setSimulationValues(boolean simulationValues)
    {
        this._simulationValues = simulationValues;
        return this;
    }

    public void setDataManager(DataManager mng)
    {
        this._mng = mng;
    }

    @Override
    public double evaluate(FormatLogicals lf) throws GrifException
    {
        String txt = lf.getText();
        if(txt == null || txt.isEmpty() || lf.withDetach() || txt.contains("<undef>"))
        {
            return  Double.NaN;
        }
        // When the text is exactly "$1$" and its first logical is a PLogVar, the Value property is
        // read as a number, and a LogVar yields getValue. Any other case falls through to string
        // evaluation.
        if(txt.equals("$1$"))
        {
            Logical cst = lf.getFirstLogical();
            if(cst != null)
            {
                if(cst instanceof PLogVar)
                {
                    return ((CvtNumber)cst.getProperty("Value")).Float();
                }
                if(cst instanceof LogVar)
                {
                    return ((LogVar)cst).getValue();
                }
            }
        }
        return evaluate(lf.toString());
    }

    @Override
    public double evaluate(String code) throws GrifException
    {
        double result = Double.NaN;
        try
        {
            result = evaluateWithError(code);
        }
        catch(MocaException e)
        {
            Loggeur.log(Loggeur.FINEST, "Evaluate(\"" + code + "\") =E> " + e.getMessage());
            throw new GrifException(e);
        }
        return result;
    }

    protected QHelpEvaluateCode _mocaCodeHelper = null;

    private double evaluateWithError(String code) throws MocaException
    {
        if(code != null && code.contains("<undef>"))
        {
            return Double.NaN;
        }
        // DOUBLE_PATTERN comes from EvaluateHelper; a plain number such as "2.5" returns 2.5
        // without the simulator.
        if(DOUBLE_PATTERN.matcher(code).matches())
        {
            return Double.parseDouble(code);
        }
        // The helper is created once and reused, so manager, code and flag are reset and old
        // errors cleared on each call.
        if(_mocaCodeHelper == null)
        {
            _mocaCodeHelper = new QHelpEvaluateCode();
        }
        _mocaCodeHelper.setManager(this._mng);
        _mocaCodeHelper.setCode(code);
        _mocaCodeHelper.setSimulationValues(_simulationValues);
        _mocaCodeHelper.clearErrors();
        double ret = Double.NaN;
        try
        {
            ret = MoKSimulator.evaluateCode(_mocaCodeHelper);
        }
        catch(GrifRuntimeException e)
        {
            throw new MocaException(e.getMessage());
        }
        // Errors recorded by the helper raise a MocaException even when a value was returned.
        if(_mocaCodeHelper.hasErrors())
        {
            throw new MocaException(_mocaCodeHelper.getErrors());
        }
        return ret;
    }

    public boolean verifyCode(String code) throws MocaException
    {
        double result = evaluateWithError(code);
        // True only for a non-NaN result; evaluation errors propagate as MocaException.
        return !Double.isNaN(result);
    }


    @Override
    public List<String> getFunctions()
    {
        // Only the function names are kept, read from the "MocaRPC" engine path.
        List<MocaFunction> mocaFunctions = Moca12FuncRetriever.getFunctions(Appl.getAppl().getEnginePath("MocaRPC"));
        List<String> functions = new ArrayList<String>();
        for(MocaFunction mocaf: mocaFunctions)
        {
            functions.add(mocaf.getName());
        }
        return functions;
    }
}
