/*
 * Models a flare block that carries a flow and takes part in Nk-relative, Rdp and failure-count
 * handling. Its parameters are formula properties: Nk or NkRel, Qm, Tm, reset delay, environmental
 * charges, allowed threshold and tau threshold. Flags select Tm or Qm mode, Nk or NkRel, and
 * whether a condition set arms initialisation. Every formula and the condition set are compiled
 * and written to XML whatever the flags. isCorrect checks only the Nk value the flag selects, and
 * checks the condition set only when it is enabled.
 */
package Petro.Doc.Blocs;

import Cvt.Appl;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithContributionCountFailures;
import Petro.Doc.OComponentWithNkRel;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Export.Blocs.OExpLogBlocTorch;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Object representing a torch bloc
 */
public class OLogBlocTorch extends OLogBlocWithFlow 
                                implements OComponentWithRdp,
                                           OComponentWithContributionCountFailures,
                                           OComponentWithNkRel {

    /**
     * Boolean flags; the constructor starts in Tm mode with Qm mode off.
     */
    public static final String PROP_MODE_TM = "ModeTm";
    public static final String PROP_MODE_QM = "ModeQm";

    public static final String PROP_TM = "Tm";
    public static final String PROP_QM = "Qm";
    public static final String PROP_DELAY_RESET = "DelayReset";

    /**
     * When this flag is false, the condition set stored under CondToInit is still kept, written
     * and compiled, but isCorrect skips it.
     */
    public static final String PROP_WITH_CONDITION_TO_INIT = "WithCondToInit";
    public static final String PROP_CONDITION_TO_INIT = "CondToInit";
    
    public static final String PROP_ENV_CHARGES = "EnvCharges";

    public static final String PROP_ALLOWED_THRESHOLD = "AllowedThreshold";

    public static final String PROP_TAU_THRESHOLD = "TauThreshold";


    /**
     * Defaults: targeted, Nk and NkRel 100, Qm 6000, Tm 24, reset delay and tau threshold of one
     * year in hours, charges 0, threshold 6000, and an empty, disabled initialisation condition
     * set.
     */
    public OLogBlocTorch() {
        setProperty("Tgt", CvtBool.True);
        setProperty("Nk", new FormatLogicals("100.0"));
        setProperty("NkRel", new FormatLogicals("100.0"));
        setProperty("WithNkRel", new CvtBool(true));

        setProperty(PROP_MODE_TM, new CvtBool(true));
        setProperty(PROP_MODE_QM, new CvtBool(false));

        setProperty(PROP_QM, new FormatLogicals("6000.0"));
        setProperty(PROP_TM, new FormatLogicals("24.0"));

        setProperty(PROP_DELAY_RESET, new FormatLogicals(String.valueOf(TimeUnit.getHoursInAYear())));
        
        setProperty(PROP_WITH_CONDITION_TO_INIT, new CvtBool(false));
        setProperty(PROP_CONDITION_TO_INIT, new OConditionSet());
        
        setProperty(PROP_ENV_CHARGES, new FormatLogicals("0.0"));

        setProperty(PROP_ALLOWED_THRESHOLD, new FormatLogicals("6000.0"));

        setProperty(PROP_TAU_THRESHOLD, new FormatLogicals(String.valueOf(TimeUnit.getHoursInAYear())));
    }

    @Override
    public Logical clone() {
        OLogBlocTorch dupli = new OLogBlocTorch();
        dupli.copy(this);
        return dupli;
    }

    public Class getToolClass() {
        return OToolBlocTorch.class;
    }



    public int getDataType() {
        // Type code identifying flare blocks, as 88 identifies stat blocks.
        return 85;
    }



    public String getComponentTypeKeyName() {
        return "TOOL_BLOC_TORCH";
    }



    public String getBaseName() {
        return "Flare";
    }



    public String getXMLKey() {
        return "bloc-torch";
    }



    /**
     * The flags are read as false when absent, as writePropertyXML leaves false values out.
     */
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        readBoolPropertyXML(attMap, helper, "WithNkRel", false);
        readBoolPropertyXML(attMap, helper, PROP_MODE_TM, false);
        readBoolPropertyXML(attMap, helper, PROP_MODE_QM, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_CONDITION_TO_INIT, false);
    }



    /**
     * The four boolean flags are written as attributes, matching the keys readExternalXML reads
     * back.
     */
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out, "WithNkRel");
        writePropertyXML(out, PROP_MODE_TM);
        writePropertyXML(out, PROP_MODE_QM);
        writePropertyXML(out, PROP_WITH_CONDITION_TO_INIT);
    }



    /**
     * The condition set is written even when disabled, so its content survives a save and reload.
     */
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, "Nk");
        writeFLRessource(out, "NkRel");
        writeFLRessource(out, PROP_QM);
        writeFLRessource(out, PROP_TM);
        writeFLRessource(out, PROP_DELAY_RESET);
        writeFLRessource(out, PROP_ENV_CHARGES);
        writeFLRessource(out, PROP_ALLOWED_THRESHOLD);
        writeFLRessource(out, PROP_TAU_THRESHOLD);
        OConditionSet condSet = (OConditionSet) getProperty(PROP_CONDITION_TO_INIT);
        condSet.writeExternalXML(out, PROP_CONDITION_TO_INIT);
    }



    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect(mess, opts);

        // Only the Nk value selected by the flag must be a correct constant; the unused one is not
        // validated.
        if (getBoolProperty("WithNkRel")) {
            result &= OComponentUtils.isCorrectConstant(this, mess, opts, getFLProperty("NkRel"), ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REL"));
        }
        else {
            result &= OComponentUtils.isCorrectConstant(this, mess, opts, getFLProperty("Nk"), ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK"));
        }

        // These six values may be expressions rather than constants, unlike Nk and NkRel above.
        result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_QM), ResPetro.getString("DLG_EDIT_BLOC_TORCH_QM"));
        result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_TM), ResPetro.getString("DLG_EDIT_BLOC_TORCH_TM"));
        result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_RESET), ResPetro.getString("DLG_EDIT_BLOC_TORCH_DELAY_RESET"));
        result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_ALLOWED_THRESHOLD), ResPetro.getString("DLG_EDIT_BLOC_TORCH_ALLOWED_THRESHOLD"));
        result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_ENV_CHARGES), ResPetro.getString("DLG_EDIT_BLOC_TORCH_ENV_CHARGES"));
        result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_TAU_THRESHOLD), ResPetro.getString("DLG_EDIT_BLOC_TORCH_TAU_THRESHOLD"));
        // The condition set is validated only when enabled, so an incomplete but disabled set does
        // not make the block incorrect.
        if (getBoolProperty(PROP_WITH_CONDITION_TO_INIT)) {
            OConditionSet condSet = (OConditionSet) getProperty(PROP_CONDITION_TO_INIT);
            result &= condSet.isCorrect(this, mess, opts, ResPetro.getString("DLG_EDIT_BLOC_TORCH_CONDTOINIT"));
            result &= condSet.isCorrect(this, mess, opts, ResPetro.getString("DLG_EDIT_BLOC_TORCH_CONDTOINIT"), isUtility());
        }

        return result;
    }



    /**
     * Compiles both Nk values and the condition set regardless of the flags, so switching a flag
     * later needs no recompilation to use them.
     */
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        lfc.action(getFLProperty("Nk"));
        lfc.action(getFLProperty("NkRel"));
        lfc.action(getFLProperty(PROP_QM));
        lfc.action(getFLProperty(PROP_TM));
        lfc.action(getFLProperty(PROP_DELAY_RESET));
        lfc.action(getFLProperty(PROP_ALLOWED_THRESHOLD));
        lfc.action(getFLProperty(PROP_ENV_CHARGES));
        lfc.action(getFLProperty(PROP_TAU_THRESHOLD));
        OConditionSet condSet = (OConditionSet) getProperty(PROP_CONDITION_TO_INIT);
        condSet.compilFormat(lfc);
    }



    public String getOutputFlowName(int i) {
        // Prefixes the flow name with the export name; export "F1" and flow "Gas" give "F1_Gas".
        return getExport() + '_' + getFlowName(i);
    }



    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocTorch();
    }



    /**
     * Same lookup as the stat block, with key "Torch": document options if attached, otherwise
     * application options.
     */
    public String getPetriFilePath() {
        if (_doc!=null) {
            return  (String) _doc.getDocOptions().getProperty("Path", "Torch");
        }
        else {
            return  (String) Appl.getAppl().getDocOptions().getProperty("Path", "Torch");
        }
    }



    public List<OLogFlow> getComponentConcernedFlows() {
        return super.getComponentConcernedFlows();
    }



    /**
     * The variable names follow one pattern, export name, underscore, variable name; export "F1"
     * gives "F1_Ak", "F1_Pk", "F1_Nk" and "F1_state".
     */
    public String getVarNameAk() {
        return getExport() + '_' + OComponentWithAttributs.ComponentVar.Ak.name();
    }



    public String getVarNamePk() {
        return getExport() + '_' + OComponentWithAttributs.ComponentVar.Pk.name();
    }



    public String getVarNameNk() {
        return getExport() + '_' + OComponentWithAttributs.ComponentVar.Nk.name();
    }



    public String getVarNameState() {
        return getExport() + '_' + OComponentWithAttributs.ComponentVar.state.name();
    }



    public String getVarNameRealState() {
        // No separate real-state variable exists for this block, so null is returned.
        return null;
    }



    /**
     * A flare block may be switched to a process component but not to a utility.
     */
    public boolean changeToUtilityAllowed() {
        return false;
    }



    public boolean changeToProcessAllowed() {
        return true;
    }

 }
