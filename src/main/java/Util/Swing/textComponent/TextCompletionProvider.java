/*
 * Supplies the objects offered as completions for a text component.
 */
package Util.Swing.textComponent;

import java.util.Collection;

public interface TextCompletionProvider {

	abstract public Collection<Object> getCompletionList();
}
