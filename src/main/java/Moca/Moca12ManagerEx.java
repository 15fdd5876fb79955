package Moca;

import Cvt.TableLog.TableModelWithDataManager;

import Moca.Functions.MocaFunction;

import com.total.moca.MocaException;

import java.util.List;

/**
 * Data manager of a net written in the simulation language and simulated step by step.
 */
public interface Moca12ManagerEx extends Moca12Manager {
	/** @return the editor of the code of a cell, for that target (statements or expression) */
	public MocaCodeEditor getCodeEditor(int type, TableModelWithDataManager model);

	/** @return the functions of the language of the engine */
	public List<MocaFunction> getMocaFunctions();

	/** @return the data type holding the places of the net */
	public int getAllPlaceType();

	/** Forgets the step by step simulator. */
	public void clearSimulator();

	/** Tells the user that the simulator failed. */
	public void traceMocaException(MocaException e);
}
