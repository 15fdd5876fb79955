/*
 * Drives one run of the Moca engine as an external process that is started in idle mode. A launch
 * script holds the options, the model data and the simulation commands, and its marker lines are
 * echoed back on the engine's output. A detecting reader thread intercepts those markers to
 * advance the chronometer, update progress and timers, send the display commands once the
 * simulation is done, and then exit. Pausing is done through a lock file whose path is given to
 * the engine with "set simul locker". requestSuspend creates the file, requestResume deletes it
 * and re-sends the simulation commands if histories remain. Suspension is only allowed after the
 * MODEL_COMPILED marker has been seen.
 */
package Moca.Computation.Process;

import Computation.Bank.ResultBank;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Document;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaEngineManager;
import Moca.MocaOptions;
import Moca.ResMoca;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionControlable;
import Util.Action.CopyTxtStreamThread;
import Util.Action.ProgressDisplayer;
import Util.Action.ThreadProcess;
import Util.Appl.Application;
import Util.Appl.Option.OptionsToolsInterface;
import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Time.DurationCounter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.StringTokenizer;

/**
 * Action de calcul utilisant le 'simul locker file'
 * <p>Supporte les actions suivantes :</p>
 * <ul>
 * 	<li>Start</li>
 *	<li>Pause</li>
 *	<li>Stop or Abort</li>
 *	<li>Resume</li>
 * </ul>
 */
public class MocaStoppableMonoAction extends ThreadProcess 
		implements ActionControlable, ResultDisplayableAction {

	/**
	 * Les "Tokens" utilisés pour la gestion de la ligne de commande interactive
	 */
	public final static String MOCA_LOADED = "Grif.Moca.Loaded";
	/**
	 * Each marker is printed by a "display" command in the generated script. The output reader
	 * matches it at the start of a line and does not copy it to stdout.
	 */
	public final static String DATA_FILE_LOADED = "Grif.File.Loaded";
	public final static String MODEL_COMPILED = "Grif.Moca.Compiled";
	public final static String FINISHED_SIMUL = "Grif.Computation.Done";
	public final static String FINISHED_RESULTS = "Grif.Display.Done";
	public final static String MARK_PROGRESS = "[-]";
	public final static String MARK_TIMER = "[T]";
	
	private Reader _data;
	protected OptionsToolsInterface _mocaOptions;
	protected StringBuffer _commandsDisplaySb;
	
	private File _lockFile;
	private DetectingCopyTxtStreamThread _mocaOutPut;
	private ProgressDisplayer _controler;
	private ResultDisplayer _resultDisplayer;
	
	/**
	 * Becomes true in loadEndDetected, when MODEL_COMPILED is read. Before that point suspending
	 * is refused.
	 */
	private boolean _isSuspendable = false;
	
	/**
	 * True from the moment requestSuspend writes the lock file until requestResume removes it.
	 * displayEndFinished uses it to choose between suspending and exiting.
	 */
	private boolean _lockCreated;
	private boolean _isSuspended;
	
	protected File _stdErr;
	protected DurationCounter _chrono;

	public MocaStoppableMonoAction(Reader data,
									Reader commandsDisplay,
									OptionsToolsInterface mocaoptions,
									File stdOut,
									File stdErr,
									String actionName,
									DurationCounter chrono) throws IOException {
		super(null,
			  stdOut != null ? stdOut.getAbsolutePath() : null,
			  null,
			  actionName);
		_data = data;
		_commandsDisplaySb = new StringBuffer(256);
		// The display commands are read completely here, at construction, so the reader can be
		// consumed only once. createDisplayString may be called several times across pauses.
		FileCopyUtility.read(commandsDisplay, _commandsDisplaySb);
		_mocaOptions = mocaoptions;
		createLockFile();
		_stdErr = stdErr;
		// A separate error stream is opened only when the stderr file already exists, and opening
		// it truncates the file.
		if (_stdErr != null && _stdErr.exists()) {
			setSeparateErrStream(new BufferedOutputStream(new FileOutputStream(stdErr)));
		}
		_chrono = chrono;
		
		_specificEnv = MocaFriendLicense.createEnvironmentMap(mocaoptions);
	}

	
	
	/**
	 * Creates a temporary file only to reserve a unique path, then deletes it. From then on, the
	 * file existing on disk means the simulation is locked.
	 */
	protected void createLockFile() throws IOException {
		_lockFile   = TemporaryFileCreator.createTempFile("Moca", ".lock");
		_lockFile.delete();
		_lockFile.deleteOnExit();
	}

	public boolean isVisible() {
		return true;
	}
	
	public void launchAction () {
		if (_chrono != null)
			_chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_CMD_FILE_WRITING"));
		// When the "ExportMoca" system property is set, the data and the command script are
		// written to data.mok and command.mok in "ExportMocaPath" and the engine is not started.
		// Clearing the property limits this to one action, and _finished is set so the action ends
		// at once.
		if  (Boolean.getBoolean("ExportMoca")) {
			String path = System.getProperty("ExportMocaPath");
			System.clearProperty("ExportMoca");
			try {
				File dir = new File(path);
				FileWriter writer = new FileWriter(new File(dir, "data.mok"));
				FileCopyUtility.copy(_data, writer, true);
				writer = new FileWriter(new File(dir, "command.mok"));
				Moca12CmdGenerator.generateOptions(writer, _mocaOptions);
					
					writer.write("load \"" + dir.getAbsolutePath().replace('\\', '/') 
								+ "/data.mok\";");
					writer.write("\n");
					writer.write("display \"");
					writer.write(DATA_FILE_LOADED);
					writer.write("\";\n");

				writer.write(getAdditionnalFirstCommands());
				
				writer.write(createSimulString());
					
				writer.flush();
				writer.close();
			} catch (Exception e) {
                Loggeur.log( e);
            }
			_finished = true;
			return;
		}
		_cmd = constructMocaCommand();
		if (_chrono != null)
			_chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_LAUNCHING"));
		super.launchAction();
	}

	/**
	 * The command always contains "--idle" and the launch file. The configuration file from
	 * "MocaRPC.cfg" is inserted before the launch file only if it exists.
	 */
	protected String[]  constructMocaCommand() {
		String execPath = MocaEngineManager.getMocaPath(Application.getApplication());
		String mocaCfgPath = System.getProperty("MocaRPC.cfg");
		if (mocaCfgPath != null && (new File(mocaCfgPath)).exists())
			return new String [] {
					execPath,
				"--idle",
				mocaCfgPath,
				createFirstLaunchFile("MocaFirstLaunch").getAbsolutePath()
			};
		else
			return new String [] {
					execPath,
				"--idle",
				createFirstLaunchFile("MocaFirstLaunch").getAbsolutePath()
			};
	}

	protected File createFirstLaunchFileTmp(String name) throws IOException {
		File firstLaunch = TemporaryFileCreator.createTempFile(name, ".mk13");
		firstLaunch.deleteOnExit();
		return firstLaunch;
	}

	
	/**
	 * Cree le fichier d'initialisation Moca
	 * <p>Permet a Moca de demarrer et de charger le(s) modele(s) a utiliser.</p>
	 */
	public File createFirstLaunchFile(String name) {
		// The order of the script matters. MOCA_LOADED is printed before the data,
		// DATA_FILE_LOADED after it, then the extra first commands and the simulation commands.
		// The chronometer steps and loadEndDetected follow this order. If writing fails, the error
		// is logged and null is returned.
		try {
			File firstLaunch = createFirstLaunchFileTmp(name);
			
			FileWriter fw = new FileWriter(firstLaunch);

			Moca12CmdGenerator.generateOptions(fw, _mocaOptions);
			
			fw.write("display \"");
			fw.write(MOCA_LOADED);
			fw.write("\";\n");

			fw.write("set timer global;\n");
			fw.write("set prompt \"\";\n");
			if (_lockFile != null) {
				fw.write("set simul locker \"");
				fw.write(_lockFile.getAbsolutePath());
				fw.write("\";\n");
			}

			FileCopyUtility.copy(_data, fw, false);
			fw.write("\n");

			fw.write("display \"");
			fw.write(DATA_FILE_LOADED);
			fw.write("\";\n");

			fw.write(getAdditionnalFirstCommands());
			
			fw.write(createSimulString());
			
			fw.close();

			return firstLaunch;
		} catch (IOException e) {
            Loggeur.log(Loggeur.SEVERE,  e);
            return null;
		}
	}

	/**
	 * Permet de rajouter des commandes d'init avant les commandes de calcul
	 * @return chaine vide par defaut
	 */
	protected String getAdditionnalFirstCommands() {
		return "";
	}

	public String getNetName() {
		return _mocaOptions.getProperty("Moca", "NetName").toString();
	}

	public String getBankName() {
		return _mocaOptions.getProperty("Moca", "BankName").toString();
	}

	/**
	 * A simulation with {story 0} into PreCompil is run first, and then MODEL_COMPILED is printed.
	 * The real simulation is wrapped in "timer global start/stop". The script ends with the timer
	 * mark and FINISHED_SIMUL, which trigger timerDetected and simulationEndDetected.
	 * requestResume sends this same string again to continue after a pause.
	 */
	protected String createSimulString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("simul ");
		sb.append(getNetName());
		sb.append("=>PreCompil");
		sb.append(" {story 0};\n");

		sb.append("display \"");
		sb.append(MODEL_COMPILED);
		sb.append("\";\n");
		
		sb.append("timer global start;\n");

		try {
			Moca12CmdGenerator.createSimulCommand(sb, _mocaOptions);
		} catch (IOException e) {
			Loggeur.log(e);
		}
		
		sb.append("timer global stop;\n");
		
		sb.append(createTimerMarkDisplay());

		sb.append("display \"");
		sb.append(FINISHED_SIMUL);
		sb.append("\";\n");

		return sb.toString();
	}

	/**
	 * The engine prints "[T]" followed by the real time and the user CPU time, for example
	 * "[T]12.5 3.2". timerDetected parses that line.
	 */
	protected String createTimerMarkDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append("display timer global \"");
		sb.append(MARK_TIMER);
		sb.append("%R %U\n\";\n");
		return sb.toString();
	}

	protected String createDisplayString() {
		StringBuffer sb = new StringBuffer();

		sb.append(_commandsDisplaySb.toString());
		
		sb.append("display \"");
		sb.append(FINISHED_RESULTS);
		sb.append("\";\n");

		return sb.toString();
	}
	
	/**
	 * Lets the output reader close once its input runs dry, so the reader thread can end along
	 * with the process.
	 */
	public void requestStop() {
		if(_mocaOutPut != null)
			_mocaOutPut.setAutoCloseInWhenEmpty(true);
		super.requestStop();
	}
	
	//--------- ActionControlable
	public boolean isSuspendable() {
		return _isSuspendable;
	}

	public boolean isSuspended() {
		return _isSuspended;
	}
	
	/**
	 * Writing one byte creates the lock file, and the loop waits until the file is visible. When
	 * results must be parsed, the call blocks until displayEndFinished sets _isSuspended, then
	 * parses the results. After parsing, _historyDoneBeforeLastPause is taken from the parsed
	 * "NbHstDone" count.
	 */
	public void requestSuspend() {
		assert(isSuspendable());
		try {
			FileWriter fw = new FileWriter(_lockFile);
			fw.write(" ");
			fw.close();
			//Gestion de la suspension/stop
			while (!_lockFile.exists()){
				Thread.sleep(100);
			}
			_lockCreated = true;
			if (parseResultsOnRequestSuspend()) {
				// attente du 'Grif.Display.Done'
				while (!isSuspended()){
					Thread.sleep(100);
				}
				Action actionParse = createActionParse();
				actionParse.launchAction();
				while (!actionParse.isFinished()){
					Thread.sleep(500); 
				}
			}
		} catch (IOException e) {
            Loggeur.log(Loggeur.SEVERE,  e);
		} catch (InterruptedException e) {
            Loggeur.log(Loggeur.SEVERE,  e);
		}
	}
	
	protected boolean parseResultsOnRequestSuspend() {
		return true;
	}
	
	private Action createActionParse() {
		return new ActionAdapter("Parse") {
	        /**
	         * @see Action#doAction()
	         */
	        public boolean doAction() {
		        Appl appl = Appl.getAppl();
		        MocaCaseAnalysis ca = (MocaCaseAnalysis)_resultDisplayer.getCA();
		        Document doc = _resultDisplayer.getDocument();
		        
		        try {
			        ComputeManager computeManager = appl.getComputeManager();
					EngineComputeHelper computeHelper = doc.getLogicalManager().getComputeHelper();
					ResultBank bank = doc.getResultBank();
					computeManager.parseResult(ca, computeHelper, bank);
					// On remet a jour le nombre d'histoires deja lancees
					_historyDoneBeforeLastPause =
						ca.getParams().getLongProperty("Moca", "NbHstDone");
		        	return true;
		        } catch (ComputationException e) {
		            CvtOptionPane.showMessageDialog(appl.getFrame(),  e.getMessage());
					Loggeur.log( e);
		            return false;
		        }
	        }
		};
	}
	
	/**
	 * Deletes the lock file and waits until it is gone, then clears both flags. The simulation
	 * string is re-sent only if fewer histories than "NbrHistory" are done. For example, 400 done
	 * out of 1000 sends it again, while 1000 out of 1000 goes straight to displayEndFinished,
	 * which exits because no lock is set any more.
	 */
	public void requestResume() {
		if(!_lockFile.delete())
            Loggeur.log(Loggeur.SEVERE,  _lockFile.getAbsolutePath() + " is locked");
		
		try {
			while (_lockFile.exists()) {
				Thread.sleep(100);
			}
			_lockCreated = _isSuspended = false;
		} catch (InterruptedException e) {
		}

		// La simulation interrompue est relancee si toutes les histoires n'ont pas ete faites,
		// sinon on termine directement
		if (_historyDoneBeforeLastPause < _mocaOptions.getLongProperty("Moca", "NbrHistory")) {
		    sendToMoca(createSimulString());
		}
		else
			displayEndFinished();
	}

	public String getStdErrFile() {
		return _stdErr == null ? null : _stdErr.getAbsolutePath();
	}

	// ------ ProgressControlable
	public void setProgressDisplayer(ProgressDisplayer displayer) {
		// The maximum progress is the number of histories, multiplied by the number of tries when
		// tries are active. For example, 1000 histories and 5 tries give 5000.
		_controler = displayer;
		// avancement total : nombre d'histoires
		Long histories = MocaOptions.getStoriesNb(_mocaOptions);
		if (MocaOptions.isTriesActivate(_mocaOptions)) {
			Long tries = MocaOptions.getTriesNb(_mocaOptions);
			histories = histories * tries;
		}
		_controler.setMaximumProgress(histories.doubleValue());
	}
	
	// -------- ResultDisplayableAction
	
	public void setResultDisplayer(ResultDisplayer resultDisplayer) {
		_resultDisplayer = resultDisplayer;
	}

	public ResultDisplayer getResultDisplayer() {
		return _resultDisplayer;
	}
	
	
	// -------- ThreadProcess
	
	public CopyTxtStreamThread createOutCopyTxtStreamThread(
			InputStream in, OutputStream out) {
		_mocaOutPut =
			new DetectingCopyTxtStreamThread(in, out, getName() + "_StdOut");
		return _mocaOutPut;
	}

	public CopyTxtStreamThread createErrCopyTxtStreamThread(
			InputStream in, OutputStream out) {
		return new CopyTxtStreamThread (in, out, getName() + "_StdErr") {
			/**
			 * Surcharge pour ne pas faire le tee en sortie lorsqu'on met
			 * un ".lock" pour Moca
			 */
			protected void printLineToOutTxt(String line) { 
				// While suspended, stderr lines are not written on to the output.
				if (MocaStoppableMonoAction.this.isSuspended()) {
					return;
				}
				super.printLineToOutTxt(line);
			}
		};
		
	}
	
	BufferedOutputStream _mocaInput = null;

	/**
	 * Synchronized because the marker handlers call it from their own threads. The process input
	 * is wrapped on first use, and each command batch is flushed right away so the idle engine
	 * receives it.
	 */
	protected synchronized void sendToMoca(String commands) {
		if (_mocaInput == null)
			_mocaInput = new BufferedOutputStream(getProcessInput());
		try {
			_mocaInput.write(commands.getBytes());
			_mocaInput.flush();
		} catch (Exception e) {
			Loggeur.log(Loggeur.SEVERE, 
					getName() + " error : can not send command :" + commands);
			Loggeur.log(Loggeur.SEVERE, e);
		}
	}

	/**
	 * _historiesDoneThisSimulation holds the last progress value read for the current simul
	 * command. _historyDoneBeforeLastPause holds the histories completed before it, so that
	 * progress keeps counting up across pauses.
	 */
	long _historiesDoneThisSimulation = 0;
	long _historyDoneBeforeLastPause = 0;
	
	
	/**
	 * Sends the display commands, which end with FINISHED_RESULTS, and adds this run's histories
	 * to the running total.
	 */
	protected void simulationEndDetected() {
		sendToMoca(createDisplayString());
		_historyDoneBeforeLastPause += _historiesDoneThisSimulation;
		if (_chrono != null)
			_chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_WRITING"));
	}
	
	// Les resultats ont ete affiches => on quitte Moca, ou on passe en suspension si le verrou est pose
	protected void displayEndFinished() {
		// Without a lock, the error stream is flushed, the action is marked finished and "exit" is
		// sent. With a lock, the engine stays up and only _isSuspended is set.
		if (!_lockCreated) {
			if (_separateErrStream != null) {
				try {
					_separateErrStream.flush();
				} catch (IOException e) {
					Loggeur.log(e);
				}
			}
			_finished = true;
			sendToMoca("exit;\n");
			_mocaOutPut.setAutoCloseInWhenEmpty(true);
		}
		else
			_isSuspended = true;
	}
	
	protected void loadEndDetected() {
		_isSuspendable = true;
	}
	
	/**
	 * Strips the "[-]" mark and parses the rest, so "[-]250" after 400 earlier histories gives a
	 * progress of 650. Text that does not parse as a number resets the progress to 0.
	 */
	protected void progressDetected(String line) {
		if (_controler == null) return;

		try {
			_historiesDoneThisSimulation =
					Long.parseLong(line.replace(MARK_PROGRESS, ""));
			_controler.setCurrentProgress(
					_historiesDoneThisSimulation + _historyDoneBeforeLastPause);
		} catch (NumberFormatException e) {
			_controler.setCurrentProgress(0);
		}
	}

	double _realTime = 0;
	double _userCPUTime = 0;
	
	public double getRealTime() { return _realTime; }
	public double getUserCPUTime() { return _userCPUTime; }
	
	protected void timerDetected(String line) {
		try {
			StringTokenizer st = new StringTokenizer(line.replace(MARK_TIMER, ""));
			_realTime = Double.parseDouble(st.nextToken());
			_userCPUTime = Double.parseDouble(st.nextToken());
		} catch (NumberFormatException e) {
			_realTime = 0;
			_userCPUTime = 0;
		}
	}
	protected void messageForChronometerDetected(String line) {
		if (line.startsWith(MOCA_LOADED)) {
			if (_chrono != null)
				_chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_READING_MODEL"));
		}
		else if (line.startsWith(DATA_FILE_LOADED)) {
			if (_chrono != null)
				_chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_PRECOMPIL"));
		}
		else if (line.startsWith(MODEL_COMPILED)) {
			if (_chrono != null)
				_chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_SIMUL"));
		}
	}
	
	class DetectingCopyTxtStreamThread extends CopyTxtStreamThread {
		public DetectingCopyTxtStreamThread(BufferedReader in, OutputStream out,
				String name) {
			super(in, out, name);
			setAutoCloseInWhenEmpty(false);
		}
		public DetectingCopyTxtStreamThread(InputStream in, OutputStream out,
				String name) {
			super(in, out, name);
			setAutoCloseInWhenEmpty(false);
		}

		/**
		 * The simulation-end and display-end handlers run on new threads. This keeps the reading
		 * loop draining engine output while those handlers write commands back to the engine.
		 * Marker lines are handled here and are not copied to the output; only ordinary lines are.
		 */
		protected void appendLine(String line) {
			boolean normalOutput = false;
			if (line.startsWith(MARK_PROGRESS)) {
				Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
				MocaStoppableMonoAction.this.progressDetected(line);
			}
			else if (line.startsWith(MARK_TIMER)) {
				Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
				MocaStoppableMonoAction.this.timerDetected(line);
			}
			else if (line.startsWith(FINISHED_RESULTS)) {
				Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
				Runnable action = new Runnable() {
					public void run() {
						MocaStoppableMonoAction.this.displayEndFinished();
					}
				};
				new Thread(action).start();
			}
			else if (line.startsWith(FINISHED_SIMUL)) {
				Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
				Runnable action = new Runnable() {
					public void run() {
						MocaStoppableMonoAction.this.simulationEndDetected();
					}
				};
				new Thread(action).start();
			}
			else if (line.startsWith(MOCA_LOADED) ||
					line.startsWith(DATA_FILE_LOADED) ||
					line.startsWith(MODEL_COMPILED)) {
				Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
				MocaStoppableMonoAction.this.messageForChronometerDetected(line);
				// MODEL_COMPILED both advances the chronometer and enables suspension.
				if (line.startsWith(MODEL_COMPILED)) {
					MocaStoppableMonoAction.this.loadEndDetected();
				}
			}
			else normalOutput = true;
			if (normalOutput)
				super.appendLine(line);
		}
	}

	/**
	 * The run needs only one CPU.
	 */
	public int getNbCPURequired() {
		return 1;
	}
	
	public long getSeed() {
		return _mocaOptions.getLongProperty("Moca", "Seed");
	}
}
