/*
 * Validates and rewrites condition expressions in which "#n" tokens stand for the n-th entry of a
 * property's args list of FormatLogicals. isCorrect checks that every token points inside args,
 * then runs the expression through the manager's syntax helper and reports any failure to a
 * GRIFMessages sink. getFormatedText expands the tokens into their argument texts. checkExpression
 * converts the numbers typed in an editor field from view order to model order before saving. All
 * three methods share one regular expression, and a lazily created OCompilHelper is kept in a
 * static field.
 */
package Petro.Util.ConditionUser;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.PetroManager;
import Petro.Util.Compiler.OCompilHelper;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public abstract class ConditionsUtils
{
    /**
     * Prefix of a line reference: a reference is this token followed by decimal digits, e.g. "#2".
     */
    public static final String IDENTIFIER_TOKEN = "#";
    
    /**
     * Captures the whole token, so group(1) minus the prefix length leaves only the digits.
     */
    private static final Pattern LINE_IDENTIFIER_PATTERN = Pattern.compile("(" + IDENTIFIER_TOKEN + "\\d+)");
    
    
    /**
     * Created on the first call to getCompilHelper and then reused by every later caller.
     */
    private static OCompilHelper __oCompil = null;
    
    /**
     * Private constructor: the class is used only through its static members.
     */
    private ConditionsUtils()
    {
        
    }
    
    public static OCompilHelper getCompilHelper()
    {
        if (__oCompil == null)
        {
            __oCompil = new OCompilHelper();
        }
        return __oCompil;
    }

    /**
     * Returns true for an empty expression, or for one whose references are all in range and whose
     * code passes MoKSimulator.verifyCode. Otherwise it adds one logical error to mess, prefixed
     * by propertyDesc, and returns false. The range check runs first, so syntax is verified only
     * once every reference is valid.
     */
    public static boolean isCorrect(GRIFMessages mess, 
                                    Logical log, 
                                    LogPropWithFormatLogicalsExpression prop,
                                    String propertyDesc)
    {
        FormatLogicals expression = (FormatLogicals) prop.getProperty("expression");
        List<FormatLogicals> args = (List<FormatLogicals>) prop.getProperty("args");
        
        String exp = expression.getFormatedText();
        
        if (exp.isEmpty())
        {
            return true;
        }
        
        Matcher matcher = LINE_IDENTIFIER_PATTERN.matcher(exp);
        while (matcher.find())
        {
            // Digits that overflow an int, such as "#99999999999", make parseInt throw
            // NumberFormatException below, and the token is skipped rather than reported.
            String num = matcher.group(1).substring(IDENTIFIER_TOKEN.length());
            int idx = -1;
            try
            {
                idx = Integer.parseInt(num);
            }
            catch (NumberFormatException e)
            {
                continue;
            }
            // References are 1-based: with three args, #1 to #3 pass, while #0 or #4 ends the loop
            // at the first bad token.
            if (idx > 0 && idx <= args.size())
            {
                continue;
            }
            StringBuilder err = new StringBuilder();
            err.append(propertyDesc);
            err.append(" (incorrect index) ");
            err.append(": ");
            err.append(exp);
            GRIFMessageLog.addLogicalError(mess, log, err.toString());
            return false;
        }
        
        Document doc = log.getDoc();
        PetroManager mng = (PetroManager) doc.getLogicalManager();
        MoK12HelpVerifySyntax helper = mng.getSyntaxEvaluateHelper();
        // The helper comes from the manager and may serve other checks, so its target and code are
        // set just before each verification.
        helper.setTarget(1);
        helper.setCode(exp);
        try
        {
            MoKSimulator.verifyCode(helper);
            return true;
        }
        catch (MocaException me)
        {
            // A MocaException means the code failed verification; it is logged, and its message is
            // reported with the expression on the next line.
            Loggeur.log(me);
            StringBuilder err = new StringBuilder();
            err.append(propertyDesc);
            err.append(" : ");
            err.append(me.getMessage());
            err.append("\n");
            err.append(exp);
            GRIFMessageLog.addLogicalError(mess, log, err.toString());
            return false;
        }
    }
    
    /**
     * Retourne l'exrpession dans laquelle les références sont remplacées par les textes correspondants
     *
     * @param prop
     * @return
     */
    public static String getFormatedText(LogPropWithFormatLogicalsExpression prop)
    {
        // Precondition: every reference is in range, as isCorrect checks. Example: with args [x,
        // y], "#2 > 0" becomes the formatted text of y followed by " > 0".
        FormatLogicals expression = (FormatLogicals) prop.getProperty("expression");
        List<FormatLogicals> args = (List<FormatLogicals>) prop.getProperty("args");
        
        String exp = expression.getFormatedText();
        
        Matcher matcher = LINE_IDENTIFIER_PATTERN.matcher(exp);
        StringBuffer sb = new StringBuffer();
        while (matcher.find())
        {
            String tokenNum = matcher.group(1);
            String num = tokenNum.substring(IDENTIFIER_TOKEN.length());
            int idx = -1;
            try
            {
                idx = Integer.parseInt(num);
            }
            catch (NumberFormatException e)
            {
                continue;
            }
            // normalement sa ne peux pas arriver : déjà testé avant
            assert idx > 0 && idx <= args.size();
            
            FormatLogicals fl = args.get(idx-1);
            // Copies the text since the previous match, plus the replacement, into sb; appendTail
            // then adds whatever follows the last token.
            matcher.appendReplacement(sb, fl.getFormatedText());
        }
        
        matcher.appendTail(sb);
        
        return sb.toString();
    }
    
    /**
     * Verifie que l'expression est valide.
     * 
     * @param mng
     * @param log
     * @param cmds
     * @param expressionCtrl
     * @param mapViewToModel
     * @return l'expression modifiee pour l'enregistrement
     * @throws DialogException en cas de problème
     */
    public static String checkExpression(PetroManager mng, Logical log, CmdArray cmds, 
            CvtJTextField expressionCtrl, Map<Integer, Integer> mapViewToModel) throws DialogException
    {
        // mapViewToModel keys are the numbers shown to the user, and its values are 0-based model
        // positions.
        String expression = expressionCtrl.getText();
        
        // Starts with every view number; each number referenced in the expression is removed, so
        // what remains are the unused lines.
        Set<Integer> missingLines = new HashSet<>(mapViewToModel.keySet());
        
        StringBuffer newExpr = new StringBuffer();
        Matcher matcher = LINE_IDENTIFIER_PATTERN.matcher(expression);
        while (matcher.find())
        {
            String tokenNum = matcher.group(1);
            String num = tokenNum.substring(IDENTIFIER_TOKEN.length());
            int viewIdx = -1;
            try
            {
                viewIdx = Integer.parseInt(num);
            }
            catch (NumberFormatException e)
            {
                continue;
            }
            
            // Example: with map {1→2, 2→0, 3→1}, "#1 & #3" is rewritten as "#3 & #2".
            Integer idx = mapViewToModel.get(viewIdx);
            if (idx == null)
            {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + tokenNum, expressionCtrl);
            }
            
            int modelIdx = idx.intValue();
            
            // The model index must also fall below the map's size, so model positions are expected
            // to run from 0 to size-1.
            if (modelIdx < 0 || modelIdx >= mapViewToModel.size())
            {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + tokenNum, expressionCtrl);
            }
            
            // On remplace la vue par le modele a sauver
            matcher.appendReplacement(newExpr, IDENTIFIER_TOKEN + String.valueOf(modelIdx+1));
            
            missingLines.remove(viewIdx);
        }
        
        matcher.appendTail(newExpr);
        
        // An empty expression skips the syntax check and the unused-line prompt.
        if (!expression.isEmpty())
        {
            FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
            try
            {
                syntVerif.verifySyntax(mng, cmds, false, 1, false, expression);
            }
            catch (GrifException e)
            {
                // A GrifException is turned into a DialogException only when containsErrors() is
                // true; otherwise the check goes on.
                if (e.containsErrors())
                {
                    throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + e.getMessage(),
                            expressionCtrl);
                }
            }

            // The verify helper can record a user interrupt instead of throwing; that interrupt is
            // raised here as a UserInterruptException tied to the field.
            if (syntVerif.getUserInterrupt())
            {
                throw new UserInterruptException(null, expressionCtrl);
            }
            
            // Lines that are defined but never referenced are listed, e.g. "#2, #4", and the user
            // must confirm with OK to keep them; any other answer aborts with
            // UserInterruptException.
            if (!missingLines.isEmpty())
            {
                StringBuilder miss = new StringBuilder();
                Iterator<Integer> it = missingLines.iterator();
                while (it.hasNext())
                {
                    miss.append(IDENTIFIER_TOKEN);
                    miss.append(it.next());
                    if (it.hasNext())
                    {
                        miss.append(", ");
                    }
                }
                int ret = CvtOptionPane.showConfirmDialog(expressionCtrl, 
                        ResCvt.msgFormat("DLG_VARS_LINE_NOT_USED", miss.toString()));
                if (ret != JOptionPane.OK_OPTION)
                {
                    throw new UserInterruptException(null, expressionCtrl);
                }
            }
        }
        
        // Returns the expression renumbered to model order, ready to be stored.
        return newExpr.toString();
    }
}
