package Util;

/**
 * Listener interface to get notified when changing language. From these information, access to
 * strings should be re initialized to be able to have information in the chosen language.
 * 
 */
public interface LanguageChangeListener {
  /**
   * Method to reset language values to a new local.
   * 
   */
  void refreshUI();
}
