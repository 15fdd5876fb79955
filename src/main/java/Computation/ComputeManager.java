/*
 * Process-wide singleton that keeps engine managers by ID and builds the actions that compute,
 * parse and save case analyses. It also forwards scheduling, stop, pause and CPU calls to a
 * ComputeDriver that runs on its own thread. init must run before any forwarding method, because
 * the driver is created only there. Errors go to a ComputeHolderError when one is given and to a
 * message dialog otherwise. Undo commands go to a ComputeHolderCmd when one is given and to the
 * command's document otherwise.
 */
package Computation;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Action.ActionStoppableList;
import Util.Action.StoppableThread;
import Util.Appl.Application;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Cpt;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gestionnaire principal de Computation.
 *
 */
public class ComputeManager implements Compute
{
	/**
	 * Stays null until create is called; getInstance returns it as it is.
	 */
	private static ComputeManager __computationManager = null;

	/**
	 * Null until init; every forwarding method below dereferences it.
	 */
	private ComputeDriver _driver;
	/**
	* Crée le gestionnaire et retourne son singleton.
	* @return le singleton du gestionnaire.
	*/
	public static ComputeManager create()
	{
		// Later calls return the same instance without building a new one.
		if (__computationManager == null)
			__computationManager = new ComputeManager();
		return __computationManager;
	}
	/**
	 * Retourne le singleton du gestionnaire. null si la m&eacute;thode
	 * {@link #create()} n'a pas été appelée.
	 *
	 * @return le singleton du gestionnaire.
	 */
	public static ComputeManager getInstance()
	{
		return __computationManager;
	}
	public void init()
	{
		OptionsToolsInterface options = Application.getApplication().getApplOptions();
		// The option is read as a long and narrowed to int before it sizes the driver.
		int nbCPUAllowed = (int)options.getLongProperty("Compute", "CPUAllowed");
		_driver = new ComputeDriver(nbCPUAllowed);
		// Each call builds a new driver, replaces the _driver reference and starts that driver on
		// a thread named "ComputeDriver".
		new Thread(_driver, "ComputeDriver").start();
	}
	private final Map<String, EngineManager> _engines = new HashMap<>();
	private ComputeCache _cache;
	/**
	 * Ajoute un engine identifi&eacute; par son identifiant.
	 */
	public void addEngineManager(EngineManager engine)
	{
		// Keyed by the engine's ID, so adding a second manager with the same ID replaces the
		// first.
		_engines.put(engine.getID(), engine);
	}
	/**
	 * Retourne l'engine associ&eacute; &agrave; l'identifiant.
	 *
	 * @param engineID l'identifiant de l'engine.
	 * @return l'engine associ&eacute; &agrave; l'identifiant.
	 */
	public EngineManager getEngineManager(String engineID)
	{
		return _engines.get(engineID);
	}
	/**
	 * Retourne une instance de l'engine.
	 *
	 * @param engineID l'identifiant de l'engine.
	 * @return une instance de l'engine.
	 */
	public static EngineManager getEngine(String engineID)
	{
		// Goes through the application's ComputeManager, not the static field, and gives null for
		// an unknown ID.
		return Appl.getAppl().getComputeManager().getEngineManager(engineID);
	}
	public Collection<EngineManager> getEngines()
	{
		// Read-only view over the live map, so managers added later appear in it.
		return Collections.unmodifiableCollection(_engines.values());
	}
	public final ActionStoppable createAction(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper)
			throws ComputationException
	{
		// The case's engine ID chooses which engine builds the action.
		EngineManager em = getEngineManager(ca.getEngineID());
		return em.createAction(mng, ca, helper);
	}
	public final void parseResult(CaseAnalysis ca, EngineComputeHelper helper, ResultBank bank) throws
			WrongResultsComputationException
	{
		EngineManager em = getEngineManager(ca.getEngineID());
		em.parseResult(ca,helper);
	}
	/**
	 *
	 * Methode interne pour propagation des exceptions.
	 */
	private void addException(ComputeHolderError messageHolder, Exception e)
	{
		// With no holder, the message is shown in a dialog with no parent component.
		if (messageHolder != null)
		{
			messageHolder.addException(e);
		}
		else
		{//on affiche l'erreur
			CvtOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	private void addCommandUndo(ComputeHolderCmd cmdHolder, Command cmd)
	{
		// With no holder, the undo entry is recorded on the document the command belongs to.
		if (cmdHolder != null)
		{
			cmdHolder.addCommandUndo(cmd);
		}
		else
		{
			cmd.getDoc().addCommandUndo(cmd);
		}
	}
	public final Action createActionCompute(Document doc, ComputeManager computeManager, CaseAnalysis caCompute, CaseAnalysis caDest, ComputeHolderError messageHolder)
	{
		Action actionCompute = null;
		try
		{
			// The computeManager argument builds the action, not this instance.
			actionCompute = computeManager.createAction(doc.getLogicalManager(), caCompute, doc.getLogicalManager().getComputeHelper());
			return actionCompute;
		}
		catch (ComputationException | GrifRuntimeException e)
		{
			// A failure is reported through the holder, and the method returns null, so callers
			// must check for null.
			addException(messageHolder, e);
		}
		return null;
	}
	public final Action createActionParse(CaseAnalysis ca, EngineComputeHelper helper, ComputeHolderError messageHolder)
	{
		Action actionParse = new ActionAdapter(ResCvt.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS"))
		{
			@Override
			protected boolean doAction()
			{
				// The chrono step starts before parsing, and the finally block stamps the
				// computing date and stops the chrono even when parsing fails.
				ca.getChrono().startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS"));
				try
				{
					parseResult(ca, helper, null);
				}
				catch (ComputationException e)
				{
					// Returning false marks this step as failed for the series that contains it.
					addException(messageHolder, e);
					return false;
				}
				finally
				{
					ca.setLastComputingDate(System.currentTimeMillis());
					ca.getChrono().stop();
				}
				return true;
			}

		};
		return actionParse;
	}
	public final Action createActionSave(final Document doc,final Component parentComponent, final CaseAnalysis caCompute, final CaseAnalysis caDest, final ComputeHolderError messageHolder, final ComputeHolderCmd cmdHolder)
	{
		Action actionSave = new ActionAdapter(ResCvt.getString("DLG_COMPUTATION_CHRONO_SAVING_RESULTS"))
		{
			@Override
			protected boolean doAction()
			{
				// The save command runs firstdo and then registers its undo, wrapped so that it
				// can run on the Swing event thread.
				Runnable r = new Runnable()
				{

					@Override
					public void run()
					{
						CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(doc, parentComponent, caCompute, caDest);
						save.firstdo();
						ComputeManager.this.addCommandUndo(cmdHolder, save);
					}
				};
				// On the event thread the save runs directly, because invokeAndWait called from
				// that thread throws an Error.
				if (EventQueue.isDispatchThread())
				{
					r.run();
				}
				else
				{
					try
					{
						// Blocks the worker thread until the save finishes; an interruption, or an
						// exception thrown by the save, is reported and the step returns false.
						EventQueue.invokeAndWait(r);
					}
					catch (Exception e)
					{
						addException(messageHolder, e);
						return false;
					}
				}
				return true;
			}

		};
		return actionSave;
	}

	public final ActionStoppable createActionComputeAndParse(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws
			ComputationException
	{
		Action actionCompute = createAction(mng, ca, helper);
		// No series is built when the engine gives no action.
		if (actionCompute == null)
		{
			return null;
		}
		// A null holder here means parse errors appear in a dialog.
		Action actionParse = createActionParse(ca, helper, null);
		// The series takes the compute action's name, and the parse runs after the compute step.
		ActionContainerSeriesWithResultDisplayer actionComputeSeries = new ActionContainerSeriesWithResultDisplayer(actionCompute.getActionName());
		actionComputeSeries.addAction(actionCompute);
		actionComputeSeries.addAction(actionParse);
		return actionComputeSeries;
	}
	public boolean getAutoOpenResults()
	{
		OptionsTools options = Appl.getAppl().getApplOptions();
		// Each getter reads its flag from the "Compute" option section on every call, so changes
		// to the options apply at once.
		return options.isProperty("Compute", "AutoOpenResults");
	}
	public boolean getUseDefaultBank()
	{
		OptionsTools options = Appl.getAppl().getApplOptions();
		return options.isProperty("Compute", "UseDefaultCA");
	}
	public boolean getAlwaisVisible()
	{
		OptionsTools options = Appl.getAppl().getApplOptions();
		return options.isProperty("Compute", "AlwaisVisible");
	}
	public boolean getHideOnFinish()
	{
		OptionsTools options = Appl.getAppl().getApplOptions();
		return options.isProperty("Compute", "HideOnFinish");
	}
	public void setCache(ComputeCache cache)
	{
		_cache = cache;
	}
	public ComputeCache getCache()
	{
		return _cache;
	}

	/********************** REDIRECTION vers ComputeDriver *******************************/
	public void addComputeListener(ComputeDriverListener listener)
	{
		// Fails with NullPointerException if init has not run, as do all forwarding methods below.
		_driver.addComputeDriverListener(listener);
	}
	/********************** IMPLEMENTATION Compute *******************************/
	public void addAction(Document doc, Action action)
	{
		_driver.addAction(doc, action);
	}
	/**
	* Lance une action et attend que cette action soit finie pour continuer le programme
	* @param doc le doc parent
	* @param action l'action à executer
	* @return true si l'action s'est bien executé.
	*/
	public static boolean launchActionAndWait(Document doc, Action action)
	{
		// Polls every 100 ms. If the thread is interrupted, the error is logged and false is
		// returned while the action keeps running.
		action.launchAction();
		try
		{
			while (!action.isFinished())
			{
				Thread.sleep(100);
			}
		}
		catch (InterruptedException e)
		{
			Loggeur.log(e);
			return false;
		}
		// The result is checked only once the action reports that it has finished.
		return action.isResultOK();
	}
	/**
	* Prepare une liste d'actions asynchrone à être executé en parallèle,
	* avec un thread par document.
	* Ensuite, tout est bloqué jusqu'à ce que toutes les commandes soient préparées. On débloque "toutes" les commandes
	* en même temps.
	*
	* @param cmdsByDocs La liste des commandes à préparer pour chaque document.
	* @return l'action à executer
	*/
	public ActionStoppable createActionComputeParallelized(final Map<Document, List<CmdCompute>> cmdsByDocs)
	{
		int count = 0;
		for (List<CmdCompute> lst : cmdsByDocs.values())
		{
			for(CmdCompute cmd : lst)
			{
				// Every command is held back first and counted, so that none starts before the
				// whole batch is prepared.
				cmd.setCondToStart(false);
				count++;
			}
		}
		final int total = count;
		// Shared counter that the per-document threads increment; launchAction waits for it to
		// reach total.
		final Cpt cpt = new Cpt();
		ActionStoppableList actionGlobal = new ActionStoppableList("prepareCompute")
		{

			@Override
			public void launchAction()
			{
				// After the list's own launch, this call blocks. With two documents holding 3 and
				// 2 commands, total is 5, and the release waits for the fifth increment.
				super.launchAction();
				try
				{
					while(cpt.getValue() < total)//attente d'etre pret...
					{
						Thread.sleep(100);
					}
				}
				catch (InterruptedException ex)
				{
				}
				// An interruption ends the wait early, and this loop still releases every command.
				for(Map.Entry<Document, List<CmdCompute>> entry : cmdsByDocs.entrySet())//declenchement en meme temps !...
				{
					List<CmdCompute> cmds = entry.getValue();
					for(CmdCompute cmd : cmds)
					{
						// Setting the condition to true lets each held command start.
						cmd.setCondToStart(true);
					}
				}
			}
			
		};
		for(Map.Entry<Document, List<CmdCompute>> entry : cmdsByDocs.entrySet())
		{
			final Document doc = entry.getKey();
			final List<CmdCompute> cmds = entry.getValue();
			// One thread per document, so documents are prepared in parallel while each document's
			// commands run in list order.
			StoppableThread actionForDoc = new StoppableThread("prepareCompute for doc "+doc.getFileName()){
				@Override
				public void run()
				{
					for(CmdCompute cmd : cmds)
					{
						cmd.firstdo();
						doc.addCommandUndo(cmd);
						// The count rises only after firstdo and the undo registration finish, so
						// a full count means every command is prepared.
						cpt.incValue();
					}
				}
			};
			actionGlobal.addAction(actionForDoc);
		}



		return actionGlobal;
	}
	public boolean removeAction(Action action)
	{
		return _driver.removeAction(action);
	}
	public void removeFinished()
	{
		_driver.removeFinished();
	}
	public void removeFinished(Document doc)
	{
		_driver.removeFinished(doc);
	}
	public void stopAction(ActionStoppable action)
	{
		_driver.stopAction(action);
	}
	/**
	 * The timeout is passed unchanged to the driver, which decides what the boolean result means.
	 */
	public boolean stopActions(Document doc, long timeout)
	{
		return _driver.stopActions(doc, timeout);
	}	
	public void suspendAction(ActionPausable action)
	{
		_driver.suspendAction(action);
	}
	public void resumeAction(ActionPausable action)
	{
		_driver.resumeAction(action);
	}
	public int getNbCPUAllowed()
	{
		return _driver.getNbCPUAllowed();
	}
	public void setNbCPUAllowed(int nbCPUAllowed)
	{
		_driver.setNbCPUAllowed(nbCPUAllowed);
	}
	public int getNbCPUUsed()
	{
		return _driver.getNbCPUUsed();
	}
	public int getNbRunningActions()
	{
		return _driver.getNbRunningActions();
	}
	public int getNbRunningActions(Document doc)
	{
		return _driver.getNbRunningActions(doc);
	}
	public int getNbErrorsActions()
	{
		return _driver.getNbErrorsActions();
	}
	public List<Action> getActions()
	{
		return _driver.getActions();
	}
	public void setActions(List<Action> actions)
	{
		_driver.setActions(actions);
	}
	public ComputeDriver.ActionInfo getInfo(Action action)
	{
		return _driver.getInfo(action);
	}
	public void freeze()
	{
		_driver.freeze();
	}
	public boolean isFrozen()
	{
		return _driver.isFrozen();
	}
	public void unfreeze()
	{
		_driver.unfreeze();
	}
}
