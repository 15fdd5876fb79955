/*
 * Visitor that sets the enabled state of the simulation actions. init collects the
 * PSimulAbstractAction instances of an action map. After that, each visit updates only those
 * actions, passing the application's simulator in simulation mode and null otherwise.
 */
package Petri;

import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIActionVisitor;
import Cvt.Appl;

import Petri.Simul.PSimulAbstractAction;

import java.util.HashSet;
import java.util.Set;

/**
 * Enables the simulation actions of the map: in the simulation mode, from the simulator of the
 * application; out of it, none.
 */
public class PSimulActionEnabler implements GrifUIActionVisitor {
	private final Set<GrifUIAction> _simulActions = new HashSet<GrifUIAction>();
	private boolean _simulMode;

	/** Finds the simulation actions of the map. */
	public void init(GrifActionMap map) {
		// Must run before any visit, because an action not collected here is never updated. A
		// second call adds to the set without clearing it.
		for (String key : map.getActionKeys())
			if (map.getAction(key) instanceof PSimulAbstractAction)
				_simulActions.add(map.getAction(key));
	}

	public void setSimulMode(boolean simulMode) {
		_simulMode = simulMode;
	}

	@Override
	public void visit(GrifUIAction uiAction) {
		if (_simulActions.contains(uiAction))
			((PSimulAbstractAction) uiAction).updateEnabled(_simulMode ? ((ApplSimul) Appl.getAppl()).getSimul().getValue() : null);
	}
}
