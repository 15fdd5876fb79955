/*
 * An action grouping sub-actions, which getActions lists for following them one by one.
 */
package Util.Action;

import java.util.List;

/**
 * An action made of other actions.
 */
public interface ActionContainer extends Action {
	List<Action> getActions();
}
