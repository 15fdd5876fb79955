/*
 * Gives its superclass the resource key of its label and law ID 0; it adds nothing else.
 */
package Risk.Box;

/**
 * Simplified edition of a law: its probability of failure on demand, a constant law.
 */
public class PanelEditLawSimplifiedQ extends PanelEditLawSimplified {

	@Override
	protected String getLabelKey() {
		return "DLG_INITIATOR_Q_SIMPLE";
	}

	@Override
	protected int getLawID() {
		return 0;
	}
}
