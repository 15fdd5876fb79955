/*
 * Converts condition lines between objects and text. A line holds a logical, an optional model
 * variable, an operator and a value. getExpression writes the left side as a quoted export path
 * whose parts are joined by a separator, and computeConditions or computeCode add the operator
 * symbol and the value. Going the other way, the computeLines overloads split stored text into
 * lines, computeLine separates left side, operator and value, and computeCondVars tells a single
 * path from a two-path delta. computeLineParam or computeLineDelta then rebuild the variable,
 * resolving names through getLogical with either a manager or a FormatLogicals, and "§" is the
 * separator used in both directions.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;

import java.util.ArrayList;
import java.util.List;

public class LineConditionProcess extends LineCondition
{
    /**
     * Logical whose export starts the path; it is null for delta lines, whose logicals are carried
     * by the variable.
     */
    public Logical _log;
    
    /**
     * Null means the path is the logical alone; otherwise the variable's subtype chooses the path
     * shape in getExpression.
     */
    public OModelVar _var;
        
    public Op _op;
    
    /**
     * Value text as written after the operator; when the line is parsed with a FormatLogicals,
     * this text has already been passed through getFormatedText.
     */
    public String _value;

    public LineConditionProcess()
    {
        
    }
    
    public LineConditionProcess(Logical log, OModelVar var, Op op, String value)
    {
        _log = log;
        _var = var;
        _op = op;
        _value = value;
    }
    
    /**
     * Builds only the left side: 'L' with no variable, 'L<sep>code' for a bloc variable, and
     * 'L<sep>D<sep>code' for a connect variable whose destination is D. Any other variable subtype
     * yields an empty string.
     */
    public String getExpression(final String exportSeparator)
    {
        StringBuffer code = new StringBuffer("");
        if (_var == null)
        {
            code.append("'");
            code.append(_log.getExport());
            code.append("'");
        }
        else if (_var instanceof OModelVarBloc)
        {
            code.append("'");
            code.append(_log.getExport());
            code.append(exportSeparator);
            code.append(_var.getCode());
            code.append("'");
        }
        else if (_var instanceof OModelVarConnect)
        {
            OModelVarConnect var = (OModelVarConnect) _var;
            code.append("'");
            code.append(_log.getExport());
            code.append(exportSeparator);
            code.append(var.getDestComponent().getExport());
            code.append(exportSeparator);
            code.append(var.getCode());
            code.append("'");
        }
        else if (_var instanceof OModelVarDelta)
        {
            // A delta compares the same variable code on two paths: first is built from delta1 and
            // second from delta2, each with an optional aval part. With "§", delta1 A, delta2 B
            // and code Q, the result is ite('B§Q' < 'A§Q', 'A§Q' - 'B§Q', 'B§Q' - 'A§Q').
            OModelVarDelta var = (OModelVarDelta) _var;
            StringBuffer first = new StringBuffer();
            first.append("'");
            first.append(var.getDelta1().getExport());
            first.append(exportSeparator);
            if (var.getAvalDelta1() != null)
            {
                first.append(var.getAvalDelta1().getExport());
                first.append(exportSeparator);
            }
            first.append(var.getCode());
            first.append("'");
            
            StringBuffer second = new StringBuffer();
            second.append("'");
            second.append(var.getDelta2().getExport());
            second.append(exportSeparator);
            if (var.getAvalDelta2() != null)
            {
                second.append(var.getAvalDelta2().getExport());
                second.append(exportSeparator);
            }
            second.append(var.getCode());
            second.append("'");
            
            // second is written to the left of "<", which is why computeCondVars returns it first
            // and computeLineDelta treats its first argument as delta2.
            code.append("ite(");
            code.append(second.toString());
            code.append(" < ");
            code.append(first.toString());
            code.append(", ");
            
            code.append(first.toString());
            code.append(" - ");
            code.append(second.toString());
            code.append(", ");
            code.append(second.toString());
            code.append(" - ");
            code.append(first.toString());
            code.append(")");
        }
        return code.toString();
    }

    /**
     * Splits a left side into one or two unquoted paths. For input starting with "ite", only the
     * condition before the first comma is kept, and its two sides around " < " are returned in
     * that order; any other input is trimmed and unquoted as a single path.
     */
    public static String[] computeCondVars(String expr)
    {
        String[] vars = null;
        if (expr.startsWith("ite"))
        {
            String ite = expr.trim();
            // Drops the leading "ite(" (four characters) and the last two characters; only the
            // text before the first comma is read afterwards.
            ite = ite.substring(4, ite.length()-2);
            String[] splitIte = ite.split(",");

            vars = splitIte[0].split(" < ");
            
            vars[0] = DataManager.unQuote(vars[0].trim());
            vars[1] = DataManager.unQuote(vars[1].trim());
        }
        else
        {
            vars = new String[] { DataManager.unQuote(expr.trim()) };
        }
        return vars;
    }
    
    /**
     * Retourne la liste des lignes de condition de l'ensemble
     * 
     * @param conditionSet
     * @return
     */
    public static List<LineModel> computeLines(OConditionSet conditionSet)
    {
        // Each entry of the set's args is one line, parsed without a manager so that names resolve
        // by index into that entry's own logicals; entries that fail to parse are dropped.
        List<LineModel> lines = new ArrayList<>();
        
        List<FormatLogicals> fls = (List<FormatLogicals>) conditionSet.getProperty("args");
        for (FormatLogicals fl : fls)
        {
            LineConditionProcess line = computeLine(null, fl, fl.getText());
            if (line != null)
            {
                lines.add(line);
            }
        }

        return lines;
    }
    
    @Deprecated
    public static List<LineModel> computeLines(FormatLogicals fl)
    {
        List<LineModel> lines = new ArrayList<>();
        
        String fm = fl.getText();
        if (fm == null || fm.isEmpty())
        {
            return lines;
        }
        
        // Splitting on & and | discards the connectives, so the lines come back without any record
        // of whether they were joined by & or |.
        String[] partLines = fm.split("[&|]");
         
        for (String partLine : partLines)
        {
            LineConditionProcess line = computeLine(null, fl, partLine);
            if (line != null)
            {
                lines.add(line);
            }
        }
        
        return lines;
    }
    
    /**
     * Reconstruit les lignes de condition à partir de la chaine de caractères
     * 
     * @param mng
     * @param code
     * @return liste vide si le code est vide
     */
    public static List<LineConditionProcess> computeLines(DataManager mng, String code)
    {
        // Text form, as written by computeCode: names resolve through mng, since no FormatLogicals
        // is given. Null or empty code gives an empty list.
        List<LineConditionProcess> lines = new ArrayList<>();
        
        String fm = code;
        if (fm == null || fm.isEmpty())
        {
            return lines;
        }
        
        String[] partLines = fm.split("[&|]");
         
        for (String partLine : partLines)
        {
            LineConditionProcess line = computeLine(mng, null, partLine);
            if (line != null)
            {
                lines.add(line);
            }
        }
        
        return lines;
    }
    
    private static LineConditionProcess computeLineParam(DataManager mng, FormatLogicals fl, String vars, 
            Op op, String valueStr)
    {
        // One part is a logical alone, two parts add a bloc variable code, and three parts add a
        // destination component and then the code. For example, "A§B§P" gives a connect variable
        // on A towards B with code P. Any other count returns null.
        String[] codes = vars.split("§");
        if (codes.length != 1 && codes.length != 2 && codes.length != 3)
        {
            assert false;
            return null;
        }
        Logical log = getLogical(mng, fl, codes[0]);
        if (codes.length == 1)
        {
            return new LineConditionProcess(log, null, op, valueStr);
        }
        else if (codes.length == 2)
        {
            OModelVarBloc var = new OModelVarBloc();
            var.setCode(codes[1]);
            return new LineConditionProcess(log, var, op, valueStr);
        }
        else if (codes.length == 3)
        {
            // The middle part must resolve to a LogNode, or the cast below throws.
            Logical log2 = getLogical(mng, fl, codes[1]);
            assert log2 instanceof LogNode;
            OModelVarConnect var = new OModelVarConnect();
            var.setCode(codes[2]);
            var.setDestComponent((LogNode) log2);
            return new LineConditionProcess(log, var, op, valueStr);
        }
        return null;
    }
    
    private static LineConditionProcess computeLineDelta(DataManager mng, FormatLogicals fl, String vars0, String vars1,
            Op op, String valueStr)
    {
        Logical aval2 = null;
        Logical delta2 = null;        
        String var2 = null;
        {
            // vars0 is the left side of "<", which is the second path written by getExpression, so
            // it fills delta2 and aval2. Its parts are delta§code or delta§aval§code, and the code
            // is always the last part.
            String[] code = vars0.split("§");
            if (code.length != 2 && code.length != 3)
            {
                assert false;
                return null;
            }
            delta2 = getLogical(mng, fl, code[0]);
            if (code.length == 3)
            {
                aval2 = getLogical(mng, fl, code[1]);
            }
            var2 = code[code.length-1];
        }
        
        Logical aval1 = null;
        Logical delta1 = null;        
        String var1 = null;
        {
            String[] code = vars1.split("§");
            if (code.length != 2 && code.length != 3)
            {
                assert false;
                return null;
            }
            delta1 = getLogical(mng, fl, code[0]);
            if (code.length == 3)
            {
                aval1 = getLogical(mng, fl, code[1]);
            }
            var1 = code[code.length-1];
        }
        // Both paths must end in the same variable code, because one OModelVarDelta holds a single
        // code; a mismatch returns null.
        if (!var2.equals(var1))
        {
            assert false;
            return null;
        }
        
        OModelVarDelta var = new OModelVarDelta();
        var.setCode(var1);
        var.setDelta1(delta1);
        var.setDelta2(delta2);
        var.setAvalDelta1(aval1);
        var.setAvalDelta2(aval2);
        
        // No single logical is set, since the delta variable carries both logicals.
        return new LineConditionProcess(null, var, op, valueStr);
    }
    
    public static LineConditionProcess computeLine(DataManager mng, FormatLogicals fl, String partLine)
    {
        // computePartCond must return exactly three items: the left side text, the operator and
        // the value string. Anything else gives null.
        Object[] partCond = computePartCond(partLine);
        if (partCond == null || partCond.length != 3)
        {
            assert false;
            return null;
        }
        Op op = (Op) partCond[1];

        String valueStr = (String) partCond[2];
        String formatValueStr = (fl == null) ? valueStr : fl.getFormatedText(valueStr);
        String[] vars = computeCondVars((String) partCond[0]);
        
        // One path means a plain, bloc or connect line; two paths mean a delta line.
        if (vars.length == 1)
        {
            return computeLineParam(mng, fl, vars[0], op, formatValueStr);
        }
        else if (vars.length == 2)
        {
            return computeLineDelta(mng, fl, vars[0], vars[1], op, formatValueStr);
        }
        else
        {
            assert false;
            return null;
        }
    }
    
    /**
     * Inverse of computeLines(OConditionSet): each line becomes one FormatLogicals of the form
     * "left op value", with "§" inside paths. Every element must be a LineConditionProcess, or the
     * cast throws.
     */
    public static List<FormatLogicals> computeConditions(List<LineModel> lines)
    {
        List<FormatLogicals> lst = new ArrayList<>();
        
        for (int i = 0; i < lines.size(); ++i)
        {
            LineConditionProcess lineCondition = (LineConditionProcess) lines.get(i);
            StringBuffer code = new StringBuffer();
            code.append(lineCondition.getExpression("§"));
            code.append(" ");
            code.append(lineCondition._op.getSymbol());
            code.append(" ");
            code.append(lineCondition._value);
            lst.add(new FormatLogicals(code.toString()));
        }
        
        return lst;
    }
    
    /**
     * Joins all lines into one string with " & " or " | " between them and nothing after the last
     * one; computeLines(DataManager, String) splits such a string back.
     */
    @Deprecated
    public static String computeCode(List<LineConditionProcess> lines, boolean and)
    {
        StringBuffer code = new StringBuffer("");
        for (int i = 0; i < lines.size(); ++i)
        {
            LineConditionProcess lineCondition = lines.get(i);
            code.append(lineCondition.getExpression("§"));
            code.append(" ");
            code.append(lineCondition._op.getSymbol());
            code.append(" ");
            code.append(String.valueOf(lineCondition._value));
            
            if (i+1 < lines.size())
            {
                code.append(and ? " & " : " | ");
            }
        }
        return code.toString();
    }
}
