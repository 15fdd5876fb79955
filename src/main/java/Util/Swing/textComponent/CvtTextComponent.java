package Util.Swing.textComponent;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Implementors must be JTextComponent subclasses, because append casts this.
 */
public interface CvtTextComponent {

	
	/**
	 * Installe un manager de tooltips differents de celui par defaut.
	 * 
	 * @param toolTipManager
	 */
	public void setToolTipManager(ToolTipTextProvider toolTipManager);
	
	/**
	 * Positionne un auto-completione manager.
	 * 
	 * @param autoCompletionManager doit envoyer des JTextComponent
	 */
	public void setAutoCompletionManager(AbstractTextCompletion autoCompletionManager);

	/*
	 * Getter/Setter
	 */

	/**
	 * Decorators attaches au JTextComponent.
	 */
	public List<JTextComponentDecorator> getDecorators();

	
	/**
	 * Enregistre un decorator sans l'installer : ne l'installe pas.
	 * 
	 * @param deco
	 */
	default void addDecorator(JTextComponentDecorator deco) {
		// Only stores the decorator; installDecorators or installDecorator attaches it.
		getDecorators().add(deco);
	}
	
	/**
	 * On attache tous les decorators enregistres.
	 */
	default void installDecorators() {
		for (JTextComponentDecorator deco:getDecorators()) {
			deco.installDecorator();
		}
	}
	

	/**
	 * On attache uniquement un decorateur, pas tout les autres.
	 * 
	 * @param deco
	 */
	default void installDecorator(JTextComponentDecorator deco) {
		// Does not check for duplicates, so a second call adds and installs the same decorator
		// again.
		getDecorators().add(deco);
		deco.installDecorator();
	}
	
	
	/**
	 * Uninstall a specific decorator.
	 * 
	 * @param deco
	 */
	default void removeDecorator(JTextComponentDecorator deco) {
		// Detaches the decorator before removing it from the list.
		deco.removeDecorator();
		getDecorators().remove(deco);
	}


		
	/**
	 * Recuperation dynamique du decorator.
	 * 
	 * @param <T>
	 * @param cl
	 */
	default <T extends JTextComponentDecorator> T getDecorator(Class<T> cl) {
		for (JTextComponentDecorator deco : getDecorators()) {
			// Needs an exact class match, so subclasses do not match. The first match is returned,
			// and null when there is none.
			if (deco.getClass().equals(cl)) {
				return (T) deco;
			}
		}
		// jamais trouve
		assert false;
		return null;
	}

	
	

	/**
	 * Ajoute en fin de texte.
	 * 
	 * @param text
	 */
	default void append(String text) {
		Document doc = ((JTextComponent) this).getDocument();
		if (doc != null) {
			try {
				// Inserting at the document length appends. BadLocationException is ignored.
				doc.insertString(doc.getLength(), text, null);
			} catch (BadLocationException e2) {
				// on ne fait rien
			}
		}
	}

	
}
