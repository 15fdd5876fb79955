/*
 * Declares the three registrations a SIF panel makes to follow changes of document, page and view
 * selection.
 */
package SIL.Ihm;

/**
 * A panel of the SIFs following the current document, its current page (and so the SIF shown)
 * and the variable selected in the view.
 */
public interface SEventListener {

	void registerSIFChangeDocListener();

	void registerSIFChangePageListener();

	void registerSIFChangeSelectionListener();
}
