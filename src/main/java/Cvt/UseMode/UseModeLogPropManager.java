/*
 * Compares and applies a use mode's default logical property values against the logicals of a
 * document. For each default property the value is read from the document options, or from a
 * supplied option, and passed through convertOptionToLogProp. It is then either compared with each
 * matching logical to report differences as INFO messages, or pushed into logicals by
 * DefaultCmdLogModifier commands built from the property's command class, each run with firstdo.
 * The modifying paths switch the central use mode to its system value and restore the previous
 * mode in a finally block.
 */
package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.Command;
import Cvt.Cmd.DefaultCmdLogModifier;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResLogProp;
import Cvt.Util.Compare.CvtDifferences;

import SIL.Doc.LogSILBDDVariable;

import Util.Appl.Option.OptionToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

public class UseModeLogPropManager {
    private final CentralisedUseMode _centralisedMode;
    private Document _doc;

    public UseModeLogPropManager(final CentralisedUseMode modeManager) {
        _centralisedMode = modeManager;
    }

    public void changeDocument(final Document doc) {
        _doc = doc;
    }

    /**
     * Only reports, changing no logical; a null document yields no message.
     */
    void getModifications(final UseMode mode, final Document doc, final GRIFMessages diffs) {
        mode.getDefaultProperties().forEach(p -> getModifications(doc, diffs, p));
    }

    private void getModifications(final Document doc, final GRIFMessages diffs, final DefaultProperty property) {
        if (doc == null || property == null)
            return;

        final Object optValue = doc.getDocOptions().getProperty(property.getOptKey(), property.getOptID());
        final Object logValue = property.convertOptionToLogProp(optValue);

        getModificationsOnAllLogs(doc, diffs, property, logValue);
    }

    /**
     * A logical is reported when it is an instance of the property's logical class, its current
     * value differs by CvtProperties.equals and the property says it should be modified; a null
     * new value prints as "-".
     */
    private void getModificationsOnAllLogs(final Document doc, final GRIFMessages diffs, final DefaultProperty property, final Object logValue) {
        final Iterator<Logical> itLogs = (Iterator<Logical>) doc.getLogicalManager().iterator(property.getDataTypes());
        Logical log;
        Object oldValue;
        Object newValue;
        while (itLogs.hasNext()) {
            log = itLogs.next();
            if (property.getLogClass().isAssignableFrom(log.getClass())) {
                oldValue = log.getProperty(property.getPropKey());
                // For LogSILBDDVariable the old value comes from getTrueProperty instead of
                // getProperty.
                if (log instanceof LogSILBDDVariable) {
                    oldValue = ((LogSILBDDVariable) log).getTrueProperty(property.getPropKey());
                }
                newValue = logValue;
                if (!CvtProperties.equals(oldValue, newValue) && property.isPropertyToModify(log))
                    diffs.addMessage(new GRIFMessageLog(log, Level.INFO,
                            ResCvt.msgFormat("USEMODE_LOG_MODIF_MSG",
                                    ResLogProp.getString(CvtDifferences.getLogPropCode(property.getPropKey())).trim(),
                                    oldValue, newValue == null ? "-" : newValue)));
            }
        }
    }

    /**
     * Applies the value currently stored in doc's options for each default property of mode.
     */
    void applyChanded(final UseMode mode, final Document doc) {
        mode.getDefaultProperties().forEach(p -> applyChanded(doc, p));
    }

    private void applyChanded(final Document doc, final DefaultProperty property) {
        if (doc == null || property == null)
            return;

        final Object optValue = doc.getDocOptions().getProperty(property.getOptKey(), property.getOptID());
        final Object logValue = property.convertOptionToLogProp(optValue);

        applyModificationOnAllLogs(doc, property, logValue);
    }

    /**
     * Same as the two-argument form, except that the value is read from newOpt instead of the
     * document options.
     */
    void applyChanded(final Document doc, final DefaultProperty property, final OptionToolsInterface newOpt) {
        if (doc == null || property == null)
            return;

        final Object optValue = newOpt.getProperty();
        final Object logValue = property.convertOptionToLogProp(optValue);

        applyModificationOnAllLogs(doc, property, logValue);
    }

    /**
     * Unlike the difference report, logicals are filtered only by data type and
     * isPropertyToModify, not by the property's logical class.
     */
    private void applyModificationOnAllLogs(final Document doc, final DefaultProperty property, final Object logValue) {
        final UseMode oldMode = _centralisedMode.setSystemValue();
        try {
            // The command class needs a constructor taking a Document; reflection failures and
            // exceptions from firstdo are caught below, logged, and stop the remaining logicals.
            final CmdLogModifier cmd = (CmdLogModifier) property.getCmdClass().getDeclaredConstructor(Document.class).newInstance(doc);
            if (!(cmd instanceof DefaultCmdLogModifier)) {
                Loggeur.log(Loggeur.SEVERE, "CmdLogModifier must be a DefaultCmdLogModifier to be used in an appl user mode");
                return;
            }
            final DefaultCmdLogModifier cmdModRef = (DefaultCmdLogModifier) cmd;
            cmdModRef.setPropertyKey(property.getPropKey());
            cmdModRef.setNewProperty(logValue);
            final CmdArray cmds = new CmdArray(doc);
            final Iterator<Logical> itLogs = (Iterator<Logical>) doc.getLogicalManager()
                    .iterator(property.getDataTypes());
            Logical log;
            DefaultCmdLogModifier cmdMod;
            while (itLogs.hasNext()) {
                log = itLogs.next();
                if (!property.isPropertyToModify(log))
                    continue;
                // The configured reference command is cloned per logical, so every clone carries
                // the same key and value and only its logical differs.
                cmdMod = cmdModRef.clone();
                cmdMod.setLogical(log);
                cmdMod.firstdo();
                cmds.add(cmdMod);
            }
        } catch (Exception e) {
            Loggeur.log(e);
        } finally {
            _centralisedMode.setValue(oldMode);
        }
    }

    /**
     * Builds, runs and returns one command per default property applicable to log's class, with
     * subclass entries taking precedence. old is the mode that was central before the switch, so
     * the properties come from that mode.
     */
    public static Command applyModifications(final Document doc, final Logical log) {
        final UseMode old = Appl.getAppl().getCentralisedUseMode().setSystemValue();
        final CmdArray cmds = new CmdArray(doc);
        try {
            final Collection<DefaultProperty> props = old.getDefaultPropertiesForAssignable(log.getClass(),
                    new HashMap<>());
            CmdLogModifier cmd;
            DefaultCmdLogModifier cmdModRef;
            Object optValue;
            Object logValue;
            for (final DefaultProperty property : props) {
                // Each property is guarded separately: a failing conversion or command is logged
                // and skipped while the others still run, and a command that is not a
                // DefaultCmdLogModifier is skipped too.
                try {
                    optValue = doc.getDocOptions().getProperty(property.getOptKey(), property.getOptID());
                    logValue = property.convertOptionToLogProp(optValue);

                    cmd = (CmdLogModifier) property.getCmdClass().getDeclaredConstructor(Document.class).newInstance(doc);
                    
                    if (!(cmd instanceof DefaultCmdLogModifier)) {
                        Loggeur.log(Loggeur.SEVERE, "CmdLogModifier must be a DefaultCmdLogModifier to be used in an appl user mode");
                        continue;
                    }

                    cmdModRef = (DefaultCmdLogModifier) cmd;
                    cmdModRef.setPropertyKey(property.getPropKey());
                    cmdModRef.setNewProperty(logValue);
                    cmdModRef.setLogical(log);
                    cmdModRef.firstdo();
                    cmds.add(cmdModRef);
                } catch (Exception e) {
                    Loggeur.log(e);
                }
            }
        } finally {
            Appl.getAppl().getCentralisedUseMode().setValue(old);
        }
        // Holds only the commands whose firstdo completed, and is empty when none did.
        return cmds;
    }
}
