/*
 * Paste-and-renumber command for SIL documents. Before the base class connects the pasted tools,
 * each pasted SSIF is attached to its new ToolSIF with its parent cleared. Afterwards, each pasted
 * SIF has its default case-analysis result initialised, its chart configured, and its isValid
 * property set to false. layoutGraphs is emptied, so the base layout step is skipped. The inner
 * renamer helper renames SIF-owned logicals by replacing the old "SIF" plus ID prefix with the one
 * for the SIF's new ID.
 */
package SIL.Cmd;

import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Doc.LogCCF;
import Bool.SRS.LogSRS;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CopyPaste.CmdClipboardPasteRenamerHelper;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Cmd.CopyPaste.InfoGraph;
import Cvt.Cmd.CopyPaste.InfoSelect;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Util.LogicalRenamer;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import Util.Bean.CvtBool;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCmdPasteAndRenum extends CmdPasteAndRenum
{

    public SCmdPasteAndRenum(Document doc)
    {
        super(doc);
    }

    @Override
    protected CmdClipboardPasteRenamerHelper createCmdClipboardPasteRenamerHelper()
    {
        return new SCmdClipboardPasteRenamerHelper();
    }

    @Override
    public void endConnectTools()
    {

        // First pass covers only clipboard graphics marked for copy that carry a logical.
        Iterator i = getDataClipboard().graphicIterator();
        while (i.hasNext())
        {
            InfoGraph iGrf = (InfoGraph) i.next();
            if (!iGrf.copy())
                continue;

            Logical originLog = iGrf._log;
            if (originLog == null)
            {
                continue;
            }
            // Maps a clipboard logical to its pasted copy; an unmapped entry gives null, fails the
            // instanceof test and is skipped.
            Logical newLog = (Logical) _switchMapLogSrcDst.get(originLog);

            if (newLog instanceof SSIF)
            {
                SSIF sif = (SSIF) newLog;
                ToolSIF newToolSif = (ToolSIF) iGrf._son;

                // The pasted SIF is detached from any parent and then bound to its new graphic
                // before the base class connects tools.
                sif.setParent(null, false);
                newToolSif.setSif(sif);
                newToolSif.updateRessources(null);
            }
        }


        super.endConnectTools();

        // Fetched once after the base connection step and shared by every SCmdConfigureSIF created
        // below.
        BDDDefaultCaseAnalysis defaultCa = (BDDDefaultCaseAnalysis) _dstDoc.getResultBank().getDefaultCaseAnalysis();


        i = getDataClipboard().graphicIterator();
        while (i.hasNext())
        {
            InfoGraph iGrf = (InfoGraph) i.next();

            Logical originLog = iGrf._log;
            if (originLog == null)
                continue;
            Logical newLog = (Logical) _switchMapLogSrcDst.get(originLog);

            // Each pasted SIF gets three commands, run at once through firstdo in this order:
            // initialise the default case-analysis result, configure with the default case
            // analysis, then set isValid to false.
            if (newLog instanceof SSIF)
            {
                SSIF sif = (SSIF) newLog;

                SCmdInitBDDCAResult cmdUpdateDefaultCA = new SCmdInitBDDCAResult(_dstDoc, sif);
                cmdUpdateDefaultCA.firstdo();

                SCmdConfigureSIF cmdUpdateChart = new SCmdConfigureSIF(_dstDoc, defaultCa, sif);
                cmdUpdateChart.firstdo();

                CmdLogChgDataProperty cmdUpdate = new CmdLogChgDataProperty(_dstDoc, sif, "isValid", new CvtBool(false));
                cmdUpdate.firstdo();
            }
        }

    }

    /**
     * Left empty, so pasted graphics keep the positions they had on the clipboard.
     */
    @Override
    protected void layoutGraphs(InfoSelect iSelect)
    {
    }

    public class SCmdClipboardPasteRenamerHelper extends CmdClipboardPasteRenamerHelper
    {

        @Override
        protected String getNewName(Logical log, LogicalRenamer renamer, Set<String> forbiddenNames)
        {
            // A SIF or component whose Name differs from its variable name is renamed
            // automatically by the base helper. When the two match, it falls through the later
            // checks to the base call with the caller's renamer.
            if (log instanceof SSIF)
            {
                if (!log.getProperty("Name").equals(((SSIF) log).getVariableName()))
                {
                    return super.getNewName(log, LogicalRenamer.AUTO_RENAME, forbiddenNames);
                }
            }
            if (log instanceof SLogComponent)
            {
                if (!log.getProperty("Name").equals(((SLogComponent) log).getVariableName()))
                {
                    return super.getNewName(log, LogicalRenamer.AUTO_RENAME, forbiddenNames);
                }
            }
            // Variables, failure modes, CCFs and SRS logicals that can be traced to a SIF are
            // renamed from that SIF's ID rather than through the base renamer.
            if (log instanceof LogSILBDDVariable)
            {
                SSIF sif = ((LogSILBDDVariable) log).getSif();
                if (sif != null)
                {
                    String currentName = (String) log.getProperty("Name");
                    return getNewName(sif, currentName);
                }
            }
            if (log instanceof SLogFailureMode)
            {
                SLogComponent component = ((SLogFailureMode) log).getSLogComponent();
                SSIF sif = component.getSif();
                if (sif != null)
                {
                    String currentName = (String) log.getProperty("Name");
                    return getNewName(sif, currentName);
                }
            }
            if (log instanceof LogCCF)
            {
                // A CCF takes its SIF from the first SLogWithSons that lists it under "ccfs"; with
                // no such parent, it falls through to the base call.
                Collection<SLogWithSons> parents = (Collection<SLogWithSons>) log.getParentUsers(SLogWithSons.class, "ccfs");
                if (parents != null && parents.size() > 0)
                {
                    SLogWithSons parent = parents.iterator().next();
                    SSIF sif = parent.getSif();
                    if (sif != null)
                    {
                        String currentName = (String) log.getProperty("Name");
                        return getNewName(sif, currentName);
                    }
                }
            }
            if (log instanceof LogSRS)
            {
                LogSRS srs = (LogSRS) log;
                // An SRS finds its SIF through the first logical of its "resultRef" property.
                SSIF sif = (SSIF) srs.getFLProperty("resultRef").getFirstLogical();
                if (sif != null)
                {
                    return getNewName(sif, (String) srs.getProperty("Name"));
                }
            }

            return super.getNewName(log, renamer, forbiddenNames);
        }

        /**
         * Replaces the first literal occurrence of "SIF" plus the old ID with "SIF" plus the ID
         * recorded for the pasted copy. For example, with old ID 12 and new ID 30, "SIF12_A"
         * becomes "SIF30_A". Pattern.quote and quoteReplacement make both strings match and insert
         * literally.
         */
        private String getNewName(SSIF sif, String currentName)
        {
            Long oldSifID = (Long) sif.getLongProperty("ID");
            Long futurSifID = (Long) getNewIds().get(sif);
            // With no new ID recorded, the assert fails when assertions are enabled. Otherwise the
            // old ID is reused, so the name comes back unchanged.
            if (futurSifID == null)
            {
                assert (false);
                futurSifID = new Long(oldSifID);
            }
            String oldSifName = "SIF" + oldSifID;
            // The SIF's variable name is expected to be exactly "SIF" followed by its ID, which is
            // the text being replaced.
            assert (oldSifName.equals(sif.getVariableName()));
            String newSifName = "SIF" + futurSifID;
            return currentName.replaceFirst(Pattern.quote(oldSifName), Matcher.quoteReplacement(newSifName));
        }
    }
}
