package Util.Swing.textComponent;

/**
 * CvtTextComponent keeps the list of decorators and calls install and remove.
 */
public interface JTextComponentDecorator {

	/**
	 * Installe le decorateur sur le composant texte.
	 * 
	 */
	public void installDecorator();

	/**
	 * Enleve le decorateur du texte field.
	 * 
	 */
	public void removeDecorator();

}
