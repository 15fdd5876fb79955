/*
 * Turns a case analysis into a runnable Moca computation and supplies helpers for generating
 * engine code. createAction runs its steps in a fixed order: verification (skipped for batch
 * cases), building the connection map, setting export options, writing the data file, recording
 * the result and binary file paths, and building a stoppable action. The MultiProc option chooses
 * between the mono-process and multi-process form of that action. All steps share one GRIFMessages
 * collector and the case's duration counter. Static helpers quote names, parenthesise expressions,
 * expand $n$ placeholders of formatted logicals and locate the engine executable, while the batch
 * methods register batch launch commands for undo.
 */
package Moca.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdBatchLaunch;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.Process.MocaStoppableMonoAction;
import Moca.Computation.Process.MocaStoppableMultiProcAction;
import Moca.ResMoca;

import Util.Action.ActionStoppable;
import Util.Appl.Application;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.regex.Pattern;

public abstract class MocaEngineManager extends EngineManager {
    public static final String ENGINE_MOCA              = "moca";
    public static final String ENGINE_PATH_OPTION_ID    = "MocaRPC";
	public static final long                SEED_INCR_MULTI_PC      = 123456;
	public static final String              ALLOCATION_MESSAGE      = "Balance allocation not nul";

    public MocaEngineManager() {
    	super(ENGINE_MOCA);
    }

	/**
	 * Accepts a letter or underscore followed by letters, digits or underscores: "pump_1" matches,
	 * while "1pump", "pump A" and the empty string do not.
	 */
	private static final Pattern SIMPLE_IDENTIFIER_PATTERN = Pattern.compile("[a-zA-Z_][a-zA-Z_0-9]*");
	/** Checks if the given name is quoted in GRIF style. */
	public static boolean mustBeQuoted(String name) {
		// Returns true exactly when the name is not a simple identifier, so "pump A" must be
		// quoted and "pumpA" need not be.
		return ! SIMPLE_IDENTIFIER_PATTERN.matcher(name).matches();
	}

    /** Quotes the given name using adequate GRIF-style quotes if needed. */
	public static final String quote(String grifName) {
		// Simple identifiers come back unchanged, and any name already starting with a single
		// quote is also returned exactly as given, with nothing added or changed inside it.
		if (! mustBeQuoted(grifName)) {
            return grifName;
        }
        else if (grifName.startsWith("'")) {
        	// TODO: should also escape quotes to avoid malicious program
            return grifName;
        }
        else {
            // Any other name is wrapped in single quotes, e.g. pump A becomes 'pump A'.
            StringBuilder sb = new StringBuilder();
            sb.append("'");
            sb.append(grifName);
            sb.append("'");
            return sb.toString();
        }
    }

	/** Puts parenthesis around given expression if it is complex enougth. */
    public static final String parenthesisIfNeeded(String expr) {
    	/* Check if expr is a number: */
    	if (CvtFloat.NUMBER_PATTERN.matcher(expr).matches()) {
			return expr;
		}
		/* Check if expr matches a simple identifier: */
    	else if (SIMPLE_IDENTIFIER_PATTERN.matcher(expr).matches()) {
			return expr;
		}
		else {
			// Anything that is neither a number nor a simple identifier is wrapped, e.g. a+b
			// becomes (a+b), so it stays grouped when placed inside a larger expression.
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(expr);
			sb.append(")");
			return sb.toString();
		}
    }

	public static Pattern createNodeIdentifierPattern() {
	    // One or more characters, none of them a single quote, double quote or backtick; an empty
	    // name therefore fails, and a new Pattern is compiled on every call.
	    String identifier = "[^'\"`]+";
	    return Pattern.compile(identifier);
	}

    /**
     * Returns the pattern to be used to check that a given identifier only contains, allowed
     * characters.
     * <p>The pattern for the normal mode should only check for characters forbiden in GRIF par
     * expression grammar.</p>
     */
	public static Pattern createParameterPattern() {
	    // Shares the pattern used by mustBeQuoted, so a name accepted here as a parameter never
	    // needs quoting in generated code.
	    return SIMPLE_IDENTIFIER_PATTERN;
	}


	/**
     * Create an action corresponding to the computation.
     */
    final protected ActionStoppable createAction(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException {
        // Collects messages from verification, model writing and preparation; an IOException or
        // GrifException is added to it and rethrown as ComputationException, while a
        // ComputationException from verify or prepareComputation passes through unchanged.
        GRIFMessages err = new GRIFMessages();
		// Cases of type batch skip verification entirely.
		if ( ! "batch".equals(ca.getCAType())) {
		    // Tree rank access is switched off only while the model is verified, and the finally
		    // block restores it even when verification throws.
		    mng.setTreeRankAccessible(false);
			try {
			    verify(ca, helper, err);
			} finally {
			    mng.setTreeRankAccessible(true);
			}
		}

        // The connection map is built before the model is exported, ExportOnlyMocaData is forced
        // off before writeModel writes the data file, and the action created last reads the Data
        // and Result files and the MultiProc option.
        try {
            ca.createConnectionsMap(helper); // to be used for state equipments
            prepareGeneration(helper, ca.getParams());
            writeModel(ca, helper, err);
            prepareComputation(ca, helper, err); // some code must be executed after writeModel!
            return createActionCompute(mng, ca, helper);
        }
        catch (IOException e) {
            throw new ComputationException(ca, err.addException(e));
        }
        catch (GrifException e) {
            throw new ComputationException(ca, err.addException(e));
        }
    }

    public static void verify(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) throws ComputationException {
        // The case must be a DefaultCaseAnalysis, since its duration counter is taken through a
        // cast; writeModel and createActionCompute need the same.
        DurationCounter chrono = ((DefaultCaseAnalysis)ca).getChrono();

        chrono.startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_MODEL_VERIF"));
        try {
            Application appl = Application.getApplication();
            // The engine executable is checked only when the running application is an Appl; an
            // IOException from that check aborts with a ComputationException carrying the message.
            if (appl!=null && appl instanceof Appl) {
            	FileUtility.verifyFile(((Appl)appl).getEnginePath(ENGINE_PATH_OPTION_ID), ResCvt.getString("DLG_MSG_EXECUTABLE_NOT_FOUND"));
            }
        }
        catch(IOException e) {
            throw new ComputationException(ca, err.addException(e));
        }

        // A failed model check that has errors aborts at once; with only warnings the messages are
        // shown to the user, and a dialog result of -1 aborts with no message list, while any
        // other result lets the computation go on.
        if (!helper.verifyModel(ca, err)) {
            if (err.containsErrors()) {
                throw new ComputationException(ca, err);
            }
            else {
                int result = GRIFMessagesBox.showMessages(
                        Appl.getAppl().getCurrentModal(), err, null);
                if (result == -1) {
                    throw new ComputationException(ca, null);
                }
            }
        }
    }

	public void prepareGeneration(EngineComputeHelper helper, OptionsToolsInterface opts) throws GrifException {
        // Only the given options change; createAction passes the case parameters here.
        opts.setProperty("Moca", "ExportOnlyMocaData", new Boolean(false));
    }

    public void writeModel(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) throws GrifException, IOException {
        DurationCounter chrono = ((DefaultCaseAnalysis)ca).getChrono();
        chrono.startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_MODEL_WRITING"));
        File mocaData = ca.getFile("Data");
        // The data file is marked for deletion when the JVM exits, so it lasts only for the
        // running session.
        mocaData.deleteOnExit();
        BufferedWriter bw = new BufferedWriter(new FileWriter(mocaData));
        try {
            // Any exception from the helper, including an IOException, is wrapped in a
            // GrifException; only a failure to open the writer surfaces as IOException, and the
            // writer is closed in every case.
            helper.writeDataEngine(ca, bw);
        }
        catch (Exception e) {
            throw new GrifException(e);
        }
        finally {
            bw.close();
        }
    }

    public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) throws ComputationException {
        CAParams opts = ca.getParams();
        // Records the absolute paths of the Result and Bin files in the case parameters and turns
        // on binary results.
        opts.setProperty("Moca", "FileToStore",
                ca.getFile("Result").getAbsolutePath());
        opts.setProperty("Moca", "BinResName",
                ca.getFile("Bin").getAbsolutePath());
        opts.setProperty("Moca", "WithBinRes",
                new Boolean(true));
    }

    /**
     * Builds the timer display command, only in mono-process mode.
     */
    protected StringBuffer createDisplayCommand_timer(
            CaseAnalysis ca, CAParams opts) throws IOException {
        StringBuffer timerDisplayCmds = new StringBuffer();
        // Nothing is added in multi-process mode, so the returned buffer is then empty.
        if ( ! opts.isProperty("Moca","MultiProc") ) {
            // Builds a line of the form display timer global " <timer total='%R' user='%U'/>" >>
            // "<result path>", which appends a timer element whose element and attribute names
            // match the ones MocaXMLReader stores as Timer-Total and Timer-User.
            timerDisplayCmds.append( "display timer global \"");
            timerDisplayCmds.append( " <timer total='%R' user='%U'/>" );
            timerDisplayCmds.append( "\" >> \"" );
            timerDisplayCmds.append( ca.getFile("Result").getAbsolutePath() );
            timerDisplayCmds.append( "\";\n" );
        }
        return timerDisplayCmds;
    }

    protected ActionStoppable createActionCompute(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws IOException {
        DurationCounter chrono = ((DefaultCaseAnalysis)ca).getChrono();
        CAParams opts = ca.getParams();

        // The MultiProc option must hold a Boolean; a missing value or one of another type fails
        // here.
        if ( ((Boolean)opts.getProperty("Moca","MultiProc")).booleanValue() ) {
            StringBuffer additionnalCmds = new StringBuffer();
            // Attribute display commands are generated first and passed as text into the main
            // result display command; this branch adds no timer command.
            Moca12CmdGenerator.generateResultDisplayCommandAttributs( mng, opts, additionnalCmds, ca.getFile("Result").getAbsolutePath() );
            StringBuffer simpleDisplayCmds = new StringBuffer();
            Moca12CmdGenerator.generateResultDisplayCommand(mng, simpleDisplayCmds, opts, ca.getFile("Result").getAbsolutePath(), false, false, additionnalCmds.toString(), null, true);
            // The engine launch step of the chrono starts before the multi-process action is
            // built, and that action receives the case itself plus the generated commands.
            chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_BATCH_LAUNCHING"));
            MocaStoppableMultiProcAction actionmulti = new MocaStoppableMultiProcAction(ca, new StringReader(simpleDisplayCmds.toString()));
            return actionmulti;
        }
        else {
            // In mono-process mode the timer command comes first, and the attribute display
            // commands are appended to the same buffer.
            StringBuffer additionnalCmds = createDisplayCommand_timer(ca, opts);
            Moca12CmdGenerator.generateResultDisplayCommandAttributs( mng, opts, additionnalCmds, ca.getFile("Result").getAbsolutePath() );
            StringBuffer monoProcCmds = new StringBuffer();
            Moca12CmdGenerator.generateResultDisplayCommand(mng, monoProcCmds, opts, ca.getFile("Result").getAbsolutePath(), true,true, additionnalCmds.toString(), null, true);

            // The data file written by writeModel is opened here, so a missing file raises
            // FileNotFoundException; engine output and errors go to the case's StdOut and StdErr
            // files.
            MocaStoppableMonoAction actionMono = new MocaStoppableMonoAction(
                new FileReader(ca.getFile("Data")),
                new StringReader(monoProcCmds.toString()),
                opts,
                ca.getFile("StdOut"),
                ca.getFile("StdErr"),
                ca.getName(), chrono
              );
            return actionMono;
        }
    }

    //-------------------------------------------------------------------------
    //------------------------ Batchs -----------------------------------------
    //-------------------------------------------------------------------------
    public void editBatch(Document doc, ResultBankDir batchDir) {
        // editBatch and computeBatch differ only in the flag passed to MocaCmdBatchLaunch; each
        // runs the command once and records it in the document's undo list.
        CmdBatchLaunch cmd = new MocaCmdBatchLaunch(doc, batchDir, true);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    public void computeBatch(Document doc, ResultBankDir batchDir) {
        CmdBatchLaunch cmd = new MocaCmdBatchLaunch(doc, batchDir, false);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    //-------------------------------------------------------------------------
    //------------------------ FormatLogical ----------------------------------
    //-------------------------------------------------------------------------

    public String toEngineCode(FormatLogicals def) {
        return toMocaCode(def);
    }

    public static String toMocaCode(FormatLogicals def) {
        // Text holds placeholders $n$, where n is a 1-based index into the logicals, and $$ stands
        // for one dollar sign; with no logicals list the text is returned unchanged.
        List<Logical> _logicals = def.getLogicals();
        String _text = def.getText();
        if (_logicals==null) {
            return _text;
        }
        StringBuffer sb = new StringBuffer(_text.length()+(_logicals!=null?(_logicals.size())*16:0));
        for (int i=0; i<_text.length(); ++i) {
            char car = _text.charAt(i);
            if (car=='$') {
                // Digits after '$' are accumulated up to the next '$', and the for loop's ++i then
                // steps past that closing '$'; a placeholder with no closing '$' uses the digits
                // up to the end of the text.
                int idx = 0;
                ++i;
                while(i<_text.length() && (car=_text.charAt(i))!='$') {
                    assert (Character.isDigit(car));
                    idx = idx*10 + (car-'0');
                    ++i;
                }
                // An index of zero, from $$ or $0$, yields a literal dollar sign.
                if (idx==0) {
                    // case "$$" ==> '$'
                    sb.append('$');
                }
                else {
                    // Example: for x=$2$+1 whose second logical has one of the named types and the
                    // name pump A, idx becomes 1 and the output is x='pump A'+1.
                    --idx; // base 0 for Java
                    if (def.isAttached(idx)) {
                        Logical log = _logicals.get(idx);
                        int dataType = log.getDataType();
                        // named data types are exported by name, type 3 by id
                        switch (dataType) {
                        case 101:
                        case 100:
                        case 105:
                        case 107:
                            sb.append(MocaEngineManager.quote((String)log.getProperty("Name")));
                            break;
                        case 3:
                            sb.append(log.getProperty("ID").toString());
                            break;
                        // Any other data type falls back to the logical's export string, but with
                        // assertions enabled it fails instead.
                        default:
                            assert(false);
                            sb.append(log.getExport());
                            break;
                        }
                    }
                    else {
                        // An index that the definition does not report as attached produces the
                        // literal text <undef>.
                        sb.append("<undef>"); // TODO : What should be done ?
                    }
                }
            }
            else {
                sb.append(car);
            }
        }
        return sb.toString();
    }

    /**
     * Retourne le chemin du moteur Moca.
     * Utilise l'option Moca de l'application si elle existe, sinon la propriété système "moca.path",
     * sinon Tools/Moca14 à côté du répertoire d'exécution du module.
     */
    public static String getMocaPath(Application appl) {
        // When the application is an Appl its engine path is returned whatever it is; the
        // moca.path system property is consulted only otherwise.
        if (appl!=null && appl instanceof Appl) {
            return ((Appl)appl).getEnginePath(ENGINE_PATH_OPTION_ID);
        }

        if (System.getProperty("moca.path", null)!=null) {
            return System.getProperty("moca.path");
        }

        try {
            // For a module execution directory <base>/bin the result is <base>/Tools/Moca14/Moca14
            // plus the platform binary suffix; if the canonical path cannot be resolved, the error
            // is logged and the bare name Moca14.exe is returned.
            File mocaStarterPath = new File(GrifDirectories.getModuleExecutionPath()).getCanonicalFile();
            File tools = new File(mocaStarterPath.getParentFile(), "Tools");
            File Moca14Dir = new File(tools, "Moca14");
            return new File(Moca14Dir, "Moca14"+CvtDesktop.getBinarySuffix()).getAbsolutePath();
        }
        catch (IOException e) {
            Loggeur.log(e);
            return "Moca14.exe";
        }
    }
}
