package Util.Action;

/**
 * An action the user controls fully: stop, suspend, resume, with its progress and its needs.
 */
public interface ActionControlable extends ActionStoppable, ActionPausable, ActionWithRessource, ActionWithProgress {
}
