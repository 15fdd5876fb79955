/*
 * Replaces a Requirement property on a logical and validates the new requirement's "value"
 * expression before applying it. firstdo records the old expression, then rejects text equal to
 * "NaN", verifies syntax and structure, and compiles the expression. On any of these failures it
 * undoes the internal sub-commands, sets withoutEffect and _failed, and returns. On success,
 * myRedo and redo move the user registrations from the old expressions to the new ones inside a
 * willBeModified/modified pair, and undo does the reverse.
 */
package Risk.Cmd;

import Bool.LogProp.Requirement;

import Cvt.Appl;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventOneProp;
import Cvt.Logical.Logical;

import Risk.Res.ResRisk;

import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Permet de modifier une valeur ponctuellement dans un sur-logique
 * Cette commande vérifie que l'expression est valide.
 */
public class DCmdLogModifierRequirement
        extends CmdLogChgPropertyEX
        implements CmdFailable
{
    //==========================================================================
    //                     MEMBERS
    //==========================================================================

    /** Formatlogs de l'équation avant la modification. */
    private final Collection<FormatLogicals> _oldFormatLogicals;

    /** Formatlogs de l'équation après la modification. */
    private final Collection<FormatLogicals> _newFormatLogicals;

    //==========================================================================
    //                     INSTANTIATION
    //==========================================================================

    public DCmdLogModifierRequirement(Document doc,
                                      Logical log,
                                      String propKey,
                                      Requirement newVal)
    {
        super(doc, log, propKey, newVal);
        _newFormatLogicals = new ArrayList<>();
        _oldFormatLogicals = new ArrayList<>();
    }

    public DCmdLogModifierRequirement(Document doc)
    {
        super(doc);
        _newFormatLogicals = new ArrayList<>();
        _oldFormatLogicals = new ArrayList<>();
    }

    @Override
    public DCmdLogModifierRequirement clone()
    {
        // The clone starts with empty expression lists; its own firstdo fills them again.
        return new DCmdLogModifierRequirement(_doc,
                _log,
                _key,
                (Requirement)_nVal);
    }

    /**
     * Set only by the validation and compile failures in firstdo and read through isFailed; the
     * early return when recupChangeValue fails leaves it false.
     */
    public boolean _failed = false;

    @Override
    public void firstdo()
    {
        if(!recupChangeValue())
        {
            undoOtherCmds();
            withoutEffect = true;
            return;
        }

        // Holds at most one expression, which may be null; a null Requirement leaves it empty, so
        // all checks are skipped and the property is simply set.
        final List<FormatLogicals> lstExprs = new ArrayList<>();

        Requirement set = (Requirement)_nVal;
        if(set != null)
        {
            FormatLogicals expr =
                    (FormatLogicals)set.getProperty("value");

            lstExprs.add(expr); // Peut prendre la @ null
        }

        final DataManager mng = _doc.getLogicalManager();
        final FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();

        for(FormatLogicals fl : lstExprs)
        {
            // Null or empty expression text skips the NaN, syntax and compile checks.
            if(fl != null && fl.getText() != null && fl.getText().length() > 0)
            {
                // String.valueOf(Double.NaN) is "NaN", so a value typed as NaN is refused before
                // the syntax check.
                if(fl.getText().equals(String.valueOf(Double.NaN)))
                {
                    CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(),
                            ResRisk.getString("ERROR_LOPA_WITH_NAN_VALUE"));
                    undoOtherCmds();
                    withoutEffect = true;
                    _failed = true;
                    return;
                }

                try
                {
                    // The check covers structure as well as syntax and removes no link without
                    // asking; any sub-commands it produces go into _internCmds, which
                    // undoOtherCmds reverts on failure.
                    syntVerif.verifySyntax(mng,
                            _internCmds,
                            true, // On vérifie aussi la structure!
                            syntVerif.getDefaultExpressionTarget(),
                            false, // On ne supprime aucun lien sans le demander à l'utilisateur
                            fl.getFormatedText());
                }
                catch(GrifException e)
                {
                    e.printStackTrace(); // Ne jamais commenter
                    // An exception that carries no errors is only printed, and the command goes
                    // on.
                    if(e.containsErrors())
                    {
                        CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(),
                                ResRisk.getString("ERROR_LOPA_SYNTAX"));
                        // Ne déclencher l'undo que si la syntaxe est fausse
                        undoOtherCmds();
                        withoutEffect = true;
                        _failed = true;
                        return;
                    }
                }

                // The user cancelled during verification, so all changes made so far are rolled
                // back.
                if(syntVerif.getUserInterrupt())
                {
                    undoOtherCmds();
                    withoutEffect = true;
                    _failed = true;
                    return; // Erreur du User. Dans ce cas, on ne fait rien
                }
            }
        }

        final FormatLogsCompileHelper compiler = mng.getCompileHelper();
        compiler.init(mng, _log);
        // The compiler must be initialised for this logical and aimed at the expression target
        // before action is called.
        compiler.setTarget(compiler.getExpressionTarget());

        for(FormatLogicals fl : lstExprs)
        {
            if(fl != null && fl.getText() != null
                    && fl.getText().length() > 0 && !compiler.action(fl))
            {
                undoOtherCmds();
                withoutEffect = true;
                _failed = true;
                return; // L'expression n'a pu se compiler correctement
            }
        }

        // Kept for redo and undo, which move user registrations to and from these expressions.
        _newFormatLogicals.addAll(lstExprs); // Peut prendre la @ null

        // myRedo is used here instead of redo because the internal commands have already run
        // during verification.
        myRedo();
    }

    /**
     * Reads the current property as the old value and records its expression, which may be null;
     * this version always returns true.
     */
    protected boolean recupChangeValue()
    {
        _oVal = _log.getProperty(_key);

        Requirement set = (Requirement)_oVal;
        if(set != null)
        {
            FormatLogicals expr = (FormatLogicals)set.getProperty("value");

            _oldFormatLogicals.add(expr); // Peut prendre la @ null
        }

        return true;
    }

    private void myRedo()
    {
        // Users of the old expressions are removed before the property is replaced and the new
        // ones are added after, all between the two manager notifications.
        LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);

        _mng.willBeModified(logEvt);

        FormatLogicals.delUsers(_oldFormatLogicals);

        _log.setProperty(_key, _nVal);

        FormatLogicals.addUsers(_newFormatLogicals);

        _mng.modified(logEvt);
        refresh();
        _doc.setModified(true);
    }

    /**
     * Refait la commande.
     */
    @Override
    public void redo()
    {
        // Internal commands are replayed first, before the property change, which is the reverse
        // of the order used in undo.
        redoOtherCmds();

        LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);

        _mng.willBeModified(logEvt);

        FormatLogicals.delUsers(_oldFormatLogicals);

        _log.setProperty(_key, _nVal);

        FormatLogicals.addUsers(_newFormatLogicals);

        _mng.modified(logEvt);
        refresh();
        _doc.setModified(true);
    }

    /**
     * Annule la commande.
     */
    @Override
    public void undo()
    {
        // The event carries the new value as the previous one and the old value as the result.
        LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);

        _mng.willBeModified(logEvt);

        FormatLogicals.delUsers(_newFormatLogicals);

        _log.setProperty(_key, _oVal);

        FormatLogicals.addUsers(_oldFormatLogicals);

        _mng.modified(logEvt);

        // Internal commands are undone only after the property has been restored.
        undoOtherCmds();
        refresh();
        _doc.setModified(true);
    }

    /**
     * Retourne l'identificateur de la commande dans le package XML.
     */
    @Override
    public String getXMLID()
    {
        // The identifier equals the fully qualified class name.
        return "Risk.Cmd.DCmdLogModifierRequirement";
    }

    @Override
    public boolean isFailed()
    {
        return _failed;
    }
}
