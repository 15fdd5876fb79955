/*
 * Runs one Moca computation as several lots in parallel and merges their outputs into one result.
 * launchAction splits the options into lots and gives each lot a cloned option set with its own
 * history count, try count and seed. It starts every lot, polls until all of them finish, then
 * builds and launches a merge series that writes the XML result file. Lots report progress through
 * LotProgressDisplayer into one shared counter, and result requests through LotResultDisplayer,
 * where the last lot to ask runs the merge and wakes the others. Suspending waits for the lots to
 * pause and then runs a temporary merge with parsing; resuming deletes the XML result and resumes
 * unfinished lots.
 */
package Moca.Computation.Process;

import Computation.Bank.BankTree;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeDriver;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.Seed.SeedGenerators;
import Moca.MocaOptions;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionControlable;
import Util.Action.ActionStoppable;
import Util.Action.ActionStoppableSeries;
import Util.Action.ProgressDisplayer;
import Util.Appl.Option.OptionsToolsInterface;
import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Time.DurationCounter;

import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MocaStoppableMultiProcAction implements ActionControlable, ResultDisplayableAction {

    private CaseAnalysis _ca;
    /**
     * Filled by contructLots in splitter order; index i here matches index i in _lotChronos,
     * _lotsStdErr, _lotDisplayingAsked and _showResultReturnValue.
     */
    private List<MocaStoppableLotAction> _lots;
    private List<File> _lotsStdErr;

    /**
     * Stays null until every lot has finished in launchAction, or until the last lot's result
     * request builds it; while it is null, isFinished and isResultOK report false unless the
     * action was stopped.
     */
    private ActionStoppable _merge;

    private File _data;
    /**
     * Holds the whole command display text read in the constructor, so each merge series can get a
     * fresh StringReader over it.
     */
    private StringBuffer _cmdDisplay;
    private OptionsToolsInterface _opts;
    private File _stdOut;
    private File _stdErr;
    private File _xmlResultFile;
    private String _actionName;
    private DurationCounter _chrono;
    /**
     * One counter per lot, started when the lot is built, stopped when every lot has finished,
     * then attached to _chrono as sub counters.
     */
    private ArrayList<DurationCounter> _lotChronos = new ArrayList<DurationCounter>();

    private boolean _isLaunched = false;
    private boolean _isSuspendable = false;
    private boolean _isStopped = false;
    private boolean _isStoppable = false;

    long _start;

    private ProgressDisplayer _progressDisplayer;

    /**
     * Only reads settings and the command text here; lots are built at launch, so the lot lists
     * stay empty until launchAction runs.
     */
    public MocaStoppableMultiProcAction(final CaseAnalysis ca, final Reader cmdDisplay) throws IOException {
        _ca = ca;
        _opts = ca.getParams();
        _data = ca.getFile("Data");
        _stdOut = ca.getFile("StdOut");
        _stdErr = ca.getFile("StdErr");
        _actionName = ca.getName();
        _chrono = ca.getChrono();
        _xmlResultFile = ca.getFile("Result");
        _cmdDisplay = new StringBuffer(256);
        FileCopyUtility.read(cmdDisplay, _cmdDisplay);
        _lots = new ArrayList<MocaStoppableLotAction>();
        _lotsStdErr = new ArrayList<File>();
    }

    /**
     * Each lot opens its own FileReader on the data file and gets two temporary files, one for
     * stderr and one for binary results; only the result file is marked for deletion on exit.
     */
    private void contructLots() throws IOException {
        List<MocaHistoInfo> lotInfos = MocaHistoSplitter.split(_opts);
        for (int i = 0; i < lotInfos.size(); i++) {
            MocaHistoInfo lotInfo = lotInfos.get(i);
            final DurationCounter lotChrono = new DurationCounter();
            lotChrono.start();
            _lotChronos.add(lotChrono);
            final OptionsToolsInterface mocaLotOptions = _opts.clone();
            // For a lot with nbHisto 500 and nbTries 2, the cloned options carry 500 stories and 2
            // tries, while _opts keeps the totals.
            MocaOptions.setStoriesNb(mocaLotOptions,new Long(lotInfo.nbHisto));
            MocaOptions.setTriesNb(mocaLotOptions, new Long(lotInfo.nbTries));
            int lotIdx = getNumLot(i);
            // The seed depends on the lot position and on the whole lot list, so lots do not share
            // a seed source.
            long lotSeed = SeedGenerators.getInstance().getSeed(_opts, i, lotInfos);
            mocaLotOptions.setProperty("Moca", "Seed", lotSeed);
            final File stdErr4Lot = TemporaryFileCreator.createTempFile("MocaLotStdErr", ".txt");
            final File resultFile = TemporaryFileCreator.createTempFile("MocaLot" + lotIdx, ".bin");
            resultFile.deleteOnExit();
            _lots.add(new MocaStoppableLotAction(new FileReader(_data), mocaLotOptions,
                    null, stdErr4Lot, resultFile, lotIdx, _lotChronos.get(i)));
            _lotsStdErr.add(stdErr4Lot);
        }
        // Allocated only after every lot exists, so the array lengths equal the lot count; -2
        // marks a lot with no reply posted yet.
        _lotDisplayingAsked = new boolean[_lots.size()];
        _showResultReturnValue = new long[_lots.size()];
        for( int i = 0; i < _lots.size(); i += 1 ){
            MocaStoppableLotAction lot = _lots.get(i);
            lot.setProgressDisplayer(new LotProgressDisplayer());
            _lotDisplayingAsked[i] = false;
            _showResultReturnValue[i] = -2;
            lot.setResultDisplayer(new LotResultDisplayer(i));
        }
    }

    /**
     * Returns the number of the lot at position <code>index</code> in the lot array, offset by the lots
     * already computed when the computation is continued.
     *
     * @param index the position of the lot in the <code>_lots</code> array.
     * @return the number of the lot (considering partial computation).
     */
    protected int getNumLot(final int index) {
        if (_opts.isProperty("Moca", "ContinueCompute")) {
            // With ContinueCompute set and NbLotComputed 4, index 2 gives lot number 6.
            int nbLots = (int) _opts.getLongProperty("Moca", "NbLotComputed");
            return nbLots + index;
        }
        return index;
    }

    @Override
    public String getActionName() {
        return _actionName;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getNbCPURequired() {
        return (int) _opts.getLongProperty("Moca", "NbProc");
    }

    @Override
    public boolean isFinished() {
        // && binds tighter than ||, so this is true when stopped, or when all lots have finished
        // and a merge exists and has finished.
        return isStopped() || isLotsFinished() && _merge != null && _merge.isFinished();
    }

    @Override
    public boolean isResultOK() {
        // Requires every lot and the merge to be OK; with no lots, only the merge decides.
        for( final MocaStoppableLotAction lot : _lots ) {
            if( !lot.isResultOK() ) {
                return false;
            }
        }
        return _merge != null && _merge.isResultOK();
    }

    /**
     * True when there are no lots, for example before contructLots has run.
     */
    public boolean isLotsResultOK() {
        for(MocaStoppableLotAction lot : _lots) {
            if( !lot.isResultOK() ) {
                return false;
            }
        }
        return true;
    }

    public boolean isLotsFinished() {
        for(MocaStoppableLotAction lot : _lots) {
            if( !lot.isFinished() ) {
                return false;
            }
        }
        return true;
    }

    public boolean isLotsSuspendable() {
        for(final MocaStoppableLotAction lot : _lots) {
            if( !lot.isSuspendable() ) {
                return false;
            }
        }
        return true;
    }

    /**
     * A lot counts here if it is either paused or done.
     */
    public boolean isLotsSuspendedOrFinished() {
        for(final MocaStoppableLotAction lot : _lots) {
            if( !lot.isSuspended() && !lot.isFinished() ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isLaunched() {
        return _isLaunched;
    }

    @Override
    public boolean isSuspendable() {
        // _isSuspendable is true only while launchAction is polling for the lots to finish.
        return _isSuspendable && isLotsSuspendable();
    }

    @Override
    public boolean isStopped() {
        return _isStopped;
    }

    @Override
    public boolean isSuspended() {
        // False before launch; after launch, true once no lot is still running, including the case
        // of no lots.
        return _isLaunched && isLotsSuspendedOrFinished();
    }

    @Override
    public void launchAction() {
        // Blocks the calling thread until the lots finish and the final merge has been launched.
        _isLaunched = true;
        _start = System.currentTimeMillis();
        try {
            contructLots();
        } catch( IOException e ) {
            Loggeur.log(e);
            _isStopped = true;
            return;
        }
        _isStoppable = true;
        _progressDisplayer.setDisplayString(ResCvt.getString("DLG_COMPUTATION_LOAD_MODEL"));
        for( MocaStoppableLotAction lot : _lots ) {
            lot.launchAction();
        }
        try {
            _isSuspendable = true;
            // Lots run independently of this thread; it only checks them every 100 ms.
            while (!isLotsFinished()) {
                Thread.sleep(100);
            }
            _isSuspendable = false;
            // A stop requested during the wait skips the timers and the merge.
            if (!isStopped()) {
                for(final DurationCounter chrono : _lotChronos ) {
                    chrono.stop();
                }
                this._chrono.setSubCounter(_lotChronos);
                // The last lot's LotResultDisplayer may already have built and run _merge, so the
                // check avoids merging twice.
                if (_merge == null) {
                    _merge = createMergeAction(false);
                    _merge.launchAction();
                }
            }
        } catch( InterruptedException e ) {
            Loggeur.log(e);
        } catch (final IOException e) {
            Loggeur.log(e);
            _isStopped = true;
        }
    }

    /**
     * Builds the series that writes the XML result header, merges the lot results (or the lot errors),
     * writes the timers and footer, and optionally parses the results.
     *
     * @param parseResults whether a parse action is appended to the series
     * @return the merge action series
     * @throws IOException if the data file cannot be opened
     */
    private ActionStoppable createMergeAction(final boolean parseResults) throws IOException {

        // Opens the file without append, so it replaces any earlier result file; the later steps
        // append to it.
        Action openXML = new ActionAdapter("Merge - write XML header") {
            @Override
            public boolean doAction() {
                try{
                    FileWriter fw = new FileWriter(_xmlResultFile);
                    fw.write("<?xml version='1.0' encoding='ISO-8859-1'?>\n<moca version='");
                    fw.write("14.26.0.0");
                    fw.write("'>\n");
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        };

        // Built before the series is assembled because ajoutTimer reads its duration and CPU time,
        // even when the merge itself is replaced by the error merge.
        MocaStoppableMergeAction merge = new MocaStoppableMergeAction(new FileReader(_data),
                new StringReader(_cmdDisplay.toString()), _opts, _lots, _stdOut, _stdErr, _chrono);

        // The lots run in parallel, so total time is the longest lot plus the merge, while user
        // CPU is summed; lots of 4000 and 6000 ms with a 1000 ms merge write total='7' after the
        // integer division.
        Action ajoutTimer = new ActionAdapter("Merge - update timers") {
            @Override
            public boolean doAction() {
                try{
                    double real = 0, userCPU = 0;
                    long duration = 0;
                    for(MocaStoppableLotAction lot : _lots){
                        duration = Math.max(lot.getDuration(),duration);
                        real += lot.getRealTime();
                        userCPU += lot.getUserCPUTime();
                    }
                    duration += merge.getDuration();
                    real += merge.getRealTime();
                    userCPU += merge.getUserCPUTime();
                    FileWriter fw = new FileWriter(_xmlResultFile,true);
                    fw.write("  <timer total='");
                    fw.write(String.valueOf(duration / 1000));
                    fw.write("' user='");
                    fw.write(String.valueOf(userCPU));
                    fw.write("'/>");
                    fw.close();
                } catch( IOException e ) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        };

        Action closeXML = new ActionAdapter("Merge - write XML footer") {
            @Override
            public boolean doAction() {
                try{
                    FileWriter fw = new FileWriter(_xmlResultFile,true);
                    fw.write("\n</moca>\n");
                    fw.close();
                } catch( IOException e ) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        };

        // Uses the outer result displayer's case and document, so setResultDisplayer must have
        // been given a displayer whose case is a MocaCaseAnalysis.
        Action actionParse = new ActionAdapter("Parse") {
            @Override
            public boolean doAction() {
                final Appl appl = Appl.getAppl();
                final MocaCaseAnalysis ca = (MocaCaseAnalysis) _resultDisplayer.getCA();
                final Document doc = _resultDisplayer.getDocument();
                try {
                    final ComputeManager computeManager = appl.getComputeManager();
                    final EngineComputeHelper computeHelper = doc.getLogicalManager().getComputeHelper();
                    final ResultBank bank = doc.getResultBank();
                    computeManager.parseResult(ca, computeHelper, bank);
                    return true;
                } catch( ComputationException e ) {
                    CvtOptionPane.showMessageDialog(appl.getFrame(), e.getMessage());
                    Loggeur.log(e);
                }
                return false;
            }
        };

        // Steps run in order: header, merge or error merge, timer, footer, then an optional parse.
        ActionStoppableSeries actionsSeries = new ActionStoppableSeries("Merge");
        if( _xmlResultFile != null )
            actionsSeries.addAction(openXML);
        if ( isLotsResultOK() ) {
            actionsSeries.addAction(merge);
        }
        else { //at least one lot is not ok
            // Used instead of the merge when any lot failed; it appends each lot's non-empty
            // stderr file to the main stderr, in lot order.
            Action actionMergeErrors = new ActionAdapter("MergeErrors") {
                @Override
                public boolean doAction() {
                    try {
                        FileWriter errors = new FileWriter(_stdErr, true);
                        for (MocaStoppableLotAction computor : _lots) {
                            final String lotErrPath = computor.getStdErrFile();
                            if (lotErrPath != null) {
                                final File lotErr = new File(lotErrPath);
                                if (lotErr.length() > 0) {
                                    StringBuffer sb = new StringBuffer();
                                    FileCopyUtility.readTextFile(lotErr, sb);
                                    errors.write(sb.toString());
                                }
                            }
                        }
                        errors.close();
                    } catch (IOException e) {
                        Loggeur.log(e);
                    }
                    // Returns true even when copying fails, so the timer and footer steps still
                    // run.
                    return true;
                }
            };
            actionsSeries.addAction(actionMergeErrors);
        }
        // Timer and footer are only added when there is a result file, to match the header.
        if( _xmlResultFile != null ) {
            actionsSeries.addAction(ajoutTimer);
            actionsSeries.addAction(closeXML);
        }
        if( parseResults ) {
            actionsSeries.addAction(actionParse);
        }
        return actionsSeries;
    }

    @Override
    public void requestResume() {
        // Removes the XML written by the suspend-time merge; the final merge writes it again.
        if( _xmlResultFile != null ) {
            _xmlResultFile.delete();
        }
        for( MocaStoppableLotAction lot : _lots ) {
            // Finished lots are left untouched.
            if( ! lot.isFinished() ) {
                lot.requestResume();
            }
        }
    }

    @Override
    public void requestStop() {
        // Ignored until launchAction has built the lots.
        if( !_isStoppable ) {
            return;
        }
        for( MocaStoppableLotAction lot : _lots ) {
            lot.requestStop();
        }
        if( _merge != null ) {
            _merge.requestStop();
        }
        // Set without waiting for the lots to stop, so isFinished turns true at once and
        // launchAction skips the merge.
        _isStopped = true;
    }

    @Override
    public void requestSuspend() {
        // Checked only when assertions are enabled; otherwise suspension is attempted anyway.
        assert isSuspendable();
        for(MocaStoppableLotAction lot : _lots) {
            lot.requestSuspend();
        }
        try {
            // Polls until each lot is paused or done before merging the partial results.
            while( !isLotsSuspendedOrFinished() ) {
                Thread.sleep(100);
            }

            // The temporary series parses results but is never stored in _merge, so launchAction
            // still runs the final merge after resume; this method blocks, polling every 500 ms.
            final ActionStoppable tmpMergeAction = createMergeAction(true);
            tmpMergeAction.launchAction();
            while( !tmpMergeAction.isFinished() ) {
                Thread.sleep(500);
            }
        } catch( InterruptedException e ) {
            Loggeur.log(e);
        } catch (final IOException e) {
            Loggeur.log(e);
        }
    }

    /**
     * Running total of histories reported by all lots together, updated by each
     * LotProgressDisplayer.
     */
    private Long _histoDone = (long)0;
    
    private ResultDisplayer _resultDisplayer;

    /**
     * Marks each lot that has asked to show its result; guarded by _lotDisplayingLock.
     */
    private boolean _lotDisplayingAsked[];
    
    @Override
    public void setProgressDisplayer(ProgressDisplayer displayer) {
        _progressDisplayer = displayer; 
        // With 1000 stories and tries active at 5, the maximum becomes 5000.
        Long histories = MocaOptions.getStoriesNb(_opts);
        if(MocaOptions.isTriesActivate(_opts)) {
            Long tries = MocaOptions.getTriesNb(_opts);
            histories = histories*tries;
        }
        _progressDisplayer.setMaximumProgress (histories.doubleValue()); 
    }   
    
    /**
     * Each lot reports its own cumulative count; this adapter turns that count into an increase of
     * the shared total.
     */
    class LotProgressDisplayer implements ProgressDisplayer {
        private double _histoDoneInLot; 

        @Override
        public void setCurrentProgress(double cur) {
             // Switches the label to the wait text at the first report after any history is done;
             // the flag belongs to each adapter, so each lot can set it once.
             if(_histoDone > 0 && !_displayWait) {
                 _progressDisplayer.setDisplayString(ResCvt.getString("DLG_COMPUTATION_LAUNCH_WAIT_LABEL"));
                 _displayWait = true;
             }
             // A lot that reported 200 and now reports 350 adds 150 to the total; the cast drops
             // any fraction.
             long delta = (long)(cur-_histoDoneInLot);
             _histoDone += delta;
             _histoDoneInLot = cur;
             _progressDisplayer.setCurrentProgress(_histoDone);   
             // Only an exact match with the maximum switches the label to the result reading text.
             if(_histoDone == _progressDisplayer.getMaximumProgress()) 
                 _progressDisplayer.setDisplayString(ResCvt.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS")); 
        }

        @Override
        public void setMaximumProgress(double max) {
        }

        @Override
        public double getCurrentProgress() {
            return _progressDisplayer.getCurrentProgress();
        }

         @Override
         public void setNote(String s) {
             _progressDisplayer.setNote(s);
             
         }
 
         @Override
         public void setDisplayString(String s) {
             _progressDisplayer.setDisplayString(s);
         }

         @Override
         public double getMaximumProgress() {
             return _progressDisplayer.getMaximumProgress();
         }

         @Override
         public String getDisplayString() {
             return _progressDisplayer.getDisplayString();
         }

         @Override
         public void setIndeterminate( final boolean b ) {
             _progressDisplayer.setIndeterminate(b);
         }

         private boolean _displayWait = false;               
    }

    @Override
    public void setResultDisplayer( final ResultDisplayer resultDisplayer ) {
        _resultDisplayer = resultDisplayer;
    }

    @Override
    public ResultDisplayer getResultDisplayer() {
        return _resultDisplayer;
    }

    /**
     * Guards the _lotDisplayingAsked flags.
     */
    private Object _lotDisplayingLock = new Object();

    /**
     * Guards _showResultReturnValue and serves as the monitor for wait and notifyAll.
     */
    private Object _threadLocks = new Object();

    private long[] _showResultReturnValue;

    /**
     * Acts as a barrier: every lot but the last one blocks in showResult, and the last one runs
     * the merge and releases the others.
     */
    class LotResultDisplayer implements ResultDisplayer {

        private int _numLot;

        public LotResultDisplayer( final int numLot ) {
            _numLot = numLot;
        }

        @Override
        public boolean isDisplayable( final Action action, final ComputeDriver.ActionStatus status ) {
            return true;
        }

        @Override
        public long showResult(final Window parent, final Action action ) {

            // Marks this lot and checks under the lock whether every lot has now asked.
            boolean everyLotReplied = true;
            synchronized( _lotDisplayingLock ) {
                _lotDisplayingAsked[_numLot] = true;
                for( int i = 0; i < _lotDisplayingAsked.length; i += 1 ) {
                    if(!_lotDisplayingAsked[i]) {
                        everyLotReplied = false;
                    }
                }
            }
            // Waits only if no value has been posted yet, then takes the value and resets both the
            // slot and the flag, so a later round starts fresh.
            if( ! everyLotReplied ) {
                synchronized( _threadLocks ) {
                    if( _showResultReturnValue[_numLot] == -2 ) {
                        try {
                            _threadLocks.wait();
                        } catch( Exception e ) {
                            Loggeur.log(e);
                        }
                    }
                }
                final long returnValue = _showResultReturnValue[_numLot];
                _showResultReturnValue[_numLot] = -2;
                _lotDisplayingAsked[_numLot] = false;
                return returnValue;
            }
            // The last lot to ask runs the merge without parsing, polls every 200 ms, then gives
            // -1 to every waiting lot and returns -1 itself.
            try {
                _merge = createMergeAction(false);
                _merge.launchAction();
                try {
                    while (!_merge.isFinished()) {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    Loggeur.log(e);
                    notifyLots(_numLot);
                }
                notifyLots(_numLot);
                return -1;
            } catch( Exception e ) {
                notifyLots(_numLot);
                Loggeur.log(e);
                return -1;
            }
        }

        @Override
        public Document getDocument() {
            return null;
        }

        @Override
        public CaseAnalysis getCA() {
            return null;
        }

        @Override
        public CaseAnalysis getCADest() {
            return null;
        }

        @Override
        public void displayResults( Window parent, Document doc, CaseAnalysis ca, BankTree tree ) {

        }

        @Override
        public void displaySynthesisResults( Window parent, Document doc, CaseAnalysis ca, BankTree tree ) {

        }

        @Override
        public void displayCompareResults( Window parent, Map<Document, List<CaseAnalysis>> ca, BankTree tree ) {
        }
    }

    /**
     * Posts -1 for every lot except the asker and wakes all threads waiting on _threadLocks.
     */
    private void notifyLots(final int asker) {
        synchronized( _threadLocks ) {
            try {
                for( int i = 0; i < _showResultReturnValue.length; i += 1 ) {
                    if( i != asker ) {
                        _showResultReturnValue[i] = -1;
                    }
                }
                _threadLocks.notifyAll();
            } catch( Exception e ) {
                Loggeur.log(e);
            }
        }
    }
}
