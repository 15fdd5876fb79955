/*
 * Base of contextual menu actions: each one holds the graphs and the click point from the last
 * time a menu was opened, and subclasses read them when the action runs.
 */
package Cvt.Action;

import Cvt.Graphic.ToolGraph;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action of a contextual menu: it acts on the graphs selected when the menu was opened.
 */
public abstract class ContextualGrifAbstractAction extends DocGrifAbstractAction {

	/** Graphs the menu was opened on */
	protected List<ToolGraph> _selection = null;

	/** Point of the view where the menu was opened, or null */
	protected Point _originalPoint = null;

	public ContextualGrifAbstractAction(String key) {
		super(key);
	}

	public ContextualGrifAbstractAction(String key, Icon icon) {
		super(key, icon);
	}

	public ContextualGrifAbstractAction(String key, Icon icon, KeyStroke keyStroke) {
		super(key, icon, keyStroke);
	}

	/**
	 * Sets the graphs and the mouse event the menu is opened on.
	 */
	public void setSelection(List<ToolGraph> selection, MouseEvent e) {
		_selection = selection;
		// A null event leaves no point, so getOriginalPoint then returns null.
		_originalPoint = e != null ? e.getPoint() : null;
	}

	/** @return the point of the view where the menu was opened, or null */
	public Point getOriginalPoint() {
		return _originalPoint;
	}

	/**
	 * @return the first graph of the selection, or null
	 */
	public ToolGraph getFirst() {
		// A null or empty selection gives null, so callers must check for it.
		if (_selection == null || _selection.isEmpty())
			return null;
		return _selection.get(0);
	}
}
