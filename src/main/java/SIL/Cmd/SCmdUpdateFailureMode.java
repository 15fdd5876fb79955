/*
 * Abstract base for commands that refresh a component's failure modes. firstdo marks the command
 * without effect when there are no failure modes. It forces each mode to FALSE with no law when
 * the component has a boolean reference. Otherwise it lets updateFailureModes fill _cmds, then
 * runs them all together. changeLaw builds the Law and Behavior property changes for one mode, and
 * the static factories choose the subclass by component type.
 */
package SIL.Cmd;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureMode;
import Bool.Law.ParameterMathTypeArl;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuatorPrimSec;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SLogFailureMode;

import java.util.Collection;
import java.util.Iterator;

public abstract class SCmdUpdateFailureMode extends Command 
{
    	 private SLogComponent _component;
    	 /**
    	  * Holds the changes built in firstdo; undo, redo and noEffect all delegate to it.
    	  */
    	 private CmdArray _cmds;
	
	 public SCmdUpdateFailureMode(Document doc, SLogComponent comp)
	 {
		super(doc);
			 _component = comp;
			 _cmds = new CmdArray(_doc);  
	 }
	
	protected SLogComponent getComp()
	{
		return _component;
	}
	
	@Override
	public final void firstdo() 
	{	
		if (_component.getFailureModes().isEmpty()){
			withoutEffect=true;
			return;
		}
		//
		// if the component references a boolean system, its failure modes
		// are forced to FALSE without a law.
		if(_component.getBooleanReference()!=null){
			for (FailureMode fm : _component.getFailureModes()){
				_cmds.add (changeLaw((SLogFailureMode)fm, null, ComputeBehavior.FALSE));
			}
		}
		else{	
			updateFailureModes(_cmds);
		}
		// The loop above only builds the commands; they all run here, in the order they were
		// added.
		_cmds.firstdo();
	}
	
	protected final EvaluateHelper getEvaluator()
	{
		return _doc.getLogicalManager().getEvaluateHelper();
	}
	
	
	/**
	 * A law whose parameters evaluate to a constant zero is stored as FALSE with no law; any other
	 * law is kept with DEFAULT behavior.
	 */
	protected final Command changeLaw(SLogFailureMode fm, Law newLaw){
		if (isLawCstZero (newLaw,fm.getDoc().getLogicalManager().getEvaluateHelper()))
			return changeLaw(fm, null, ComputeBehavior.FALSE);
		
		return changeLaw(fm, newLaw, ComputeBehavior.DEFAULT);
	}

	
	protected final Command changeLaw(SLogFailureMode fm, Law newLaw, ComputeBehavior behavior)
	{
		// A fixed TRUE or FALSE behavior always stores a null law, whatever law was passed.
		if(behavior==ComputeBehavior.FALSE || behavior==ComputeBehavior.TRUE)
			newLaw=null;
		// The returned array is not run here; the caller adds it to its own CmdArray, which runs
		// it later.
		CmdArray cmds = new CmdArray(_doc);
		CmdLogChgDataProperty cmdLaw = new CmdLogChgDataProperty(fm.getDoc(), fm,"Law", newLaw);
		cmds.add(cmdLaw);
		CmdLogChgDataProperty cmdBehavior = new CmdLogChgDataProperty(fm.getDoc(), fm,"Behavior", behavior);
		cmds.add(cmdBehavior);
		
		return cmds;
	}
	
	private boolean isLawCstZero(Law law, EvaluateHelper evaluator)
	{
		// Only one law ID is tested, and both parameters must evaluate to exactly 0.0: PROBA 0
		// with W 1e-6 gives false, and any other ID gives false.
		final int lawID = law.getID();
		// ARL law with zero probability and zero W
		if (lawID == 23){
			Param probaParam = law.getParamWithID(ParameterMathTypeArl.PROBA);
			Param wParam = law.getParamWithID(ParameterMathTypeArl.W);
			if (probaParam.getDoubleValue(evaluator) == 0. && wParam.getDoubleValue(evaluator) == 0.)
				return true;
		}
		
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void undo() 
	{	
		_cmds.undo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void redo() 
	{
		_cmds.redo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isUndoable() 
	{
		return true;
	}

	@Override
	public final boolean noEffect()
	{
		return (_cmds.noEffect());
	}

	/**
	 * Default renaming pass, which subclasses may override. A failure mode whose Name does not
	 * contain the component code gets the generated name for its type: with code PT01, a name FM_X
	 * is renamed, while PT01_FM is kept. Modes that are not SLogFailureMode are skipped.
	 */
	protected void updateFailureModes(CmdArray cmds) {
			Collection<FailureMode> fms = getComp().getFailureModes();
			for (FailureMode fm: fms){
				if (fm instanceof SLogFailureMode){
					SLogFailureMode sfm = (SLogFailureMode) fm;
					String name = (String) sfm.getProperty("Name");
					if (!name.contains(getComp().getCode())){
						String newName = SCmdCreateFailureModeGenerated.getFailureModeGeneratedName(getComp(), sfm.getFMType());
						CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(_doc, sfm,"Name", newName);
						cmds.add(cmdName);
						
						
					}
				}
			}
			
	}
	/**
	 * Picks the subclass from the component's runtime type, with sensors tested first; an
	 * unmatched type trips the assertion when assertions are enabled and otherwise yields null.
	 */
	public static Command updateFailureMode (Document doc, SLogComponent comp)
	{
		if (comp instanceof SLogComponentSensor)
			return new SCmdUpdateFailureModeSensor(doc, (SLogComponentSensor) comp);
		if (comp instanceof SLogComponentActuatorPrimSec)
			return new ScmdUpdateFailureModeActuator(doc, (SLogComponentActuatorPrimSec)comp);
		if (comp instanceof SLogComponentSolver)
			return  new SCmdUpdateFailureModeSolver (doc, (SLogComponentSolver) comp);
		assert (false);
		return null;
	}

	/**
	 * Builds one update command per element of sub-manager 2 without running any of them; the
	 * caller must run the returned array.
	 */
	public static Command updateAllFailureModes(Document doc){
		Iterator it = doc.getLogicalManager().getSubManager(2).iterator(500);
		CmdArray cmds = new CmdArray(doc);
		while(it.hasNext()){
			Logical log = (Logical) it.next();
			Command cmdUpdate = null;
			if (log instanceof SLogComponentSensor)
				cmdUpdate = new SCmdUpdateFailureModeSensor(log.getDoc(), (SLogComponentSensor) log);
			else if(log instanceof SLogComponentActuatorPrimSec)
					cmdUpdate = new ScmdUpdateFailureModeActuator(log.getDoc(),(SLogComponentActuatorPrimSec)  log);
			else if(log instanceof SLogComponentSolver)
				cmdUpdate = new SCmdUpdateFailureModeSolver (log.getDoc(), (SLogComponentSolver) log);
			else
				assert(false);
				cmds.add(cmdUpdate);
		}
		return cmds;
	}
	
	
}
