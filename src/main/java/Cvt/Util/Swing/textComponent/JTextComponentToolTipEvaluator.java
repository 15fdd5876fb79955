/*
 * Supplies the tooltips of registered formula fields from one shared instance. Each field is
 * registered with a function that gives its data manager, and that function is resolved again for
 * each tooltip. The word under the mouse is looked up as a logical name first; failing that, the
 * whole text is evaluated.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

/**
 * Tooltips of the formula fields: the logical named by the word under the mouse, else the value
 * of the whole formula.
 */
public class JTextComponentToolTipEvaluator implements ToolTipTextProvider {

	private static JTextComponentToolTipEvaluator __instance = null;

	/**
	 * Weak keys: being in this map does not keep a field alive once nothing else refers to it.
	 */
	private final Map<JTextComponent, Function<JTextComponent, DataManager>> _managers = new WeakHashMap<>();

	public static JTextComponentToolTipEvaluator sharedInstance() {
		if (__instance == null)
			__instance = new JTextComponentToolTipEvaluator();
		return __instance;
	}

	/**
	 * @param comp formula field
	 * @param manager gives the data manager evaluating the field
	 */
	public void registerComponent(JTextComponent comp, Function<JTextComponent, DataManager> manager) {
		_managers.put(comp, manager);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		if (!(e.getSource() instanceof JTextComponent))
			return null;
		JTextComponent comp = (JTextComponent) e.getSource();
		Function<JTextComponent, DataManager> fct = _managers.get(comp);
		DataManager mng = fct == null ? null : fct.apply(comp);
		// Unregistered fields, fields without a manager and fields with blank text get no tooltip
		// from here.
		if (mng == null || comp.getText().trim().isEmpty())
			return null;
		try {
			int pos = comp.viewToModel2D(e.getPoint());
			// A position at or past the end of the text has no character under it, so no word is
			// searched there.
			if (pos >= 0 && pos < comp.getDocument().getLength()) {
				int start = Utilities.getWordStart(comp, pos);
				int end = Utilities.getWordEnd(comp, pos);
				// E.g. in "a*rate" with the mouse on "rate", the start and end of that word give
				// the text "rate" to look up.
				Logical log = mng.findByName(0, comp.getText(start, end - start));
				if (log != null)
					return log.getUserUnderstandableName();
			}
		}
		catch (BadLocationException ex) {
			// no word under the mouse
		}
		try {
			// The value of the whole formula is shown after "= ".
			return "= " + mng.getEvaluateHelper().evaluate(comp.getText());
		}
		catch (Exception ex) {
			return null; // the formula cannot be evaluated: the field's own tooltip
		}
	}

	@Override
	public Point getToolTipLocation(MouseEvent e) {
		// Null keeps Swing's default tooltip placement.
		return null;
	}
}
