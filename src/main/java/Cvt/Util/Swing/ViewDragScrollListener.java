/*
 * Scrolls a View inside its JViewport while the middle button drags it, as if grabbing the
 * content. The caller must add it to the view as mouse, mouse motion and hierarchy listener.
 * mousePressed records the start point and sets a move cursor, mouseDragged scrolls by each move,
 * and mouseReleased restores the cursor. A non-null _start marks a drag in progress.
 */
package Cvt.Util.Swing;

import Cvt.View;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Moves the view in its scroll pane while it is dragged with the middle button.
 */
public class ViewDragScrollListener extends MouseInputAdapter implements HierarchyListener {

	private final View _view;
	/**
	 * Null while the view has no viewport ancestor, and presses are then ignored.
	 */
	private JViewport _viewport;
	private Point _start;
	private Cursor _oldCursor;

	public ViewDragScrollListener(View view) {
		_view = view;
		_viewport = findViewport();
	}

	private JViewport findViewport() {
		return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, _view);
	}

	/**
	 * The view may be put in its scroll pane after this listener is built.
	 */
	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		// Only parent changes can move the view into or out of a viewport.
		if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
			_viewport = findViewport();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!SwingUtilities.isMiddleMouseButton(e) || _viewport == null)
			return;
		// Kept in viewport coordinates, which don't move as the view scrolls; view coordinates
		// would shift with each scroll and distort the next delta.
		_start = SwingUtilities.convertPoint(_view, e.getPoint(), _viewport);
		_oldCursor = _view.getCursor();
		_view.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (_start == null)
			return;
		Point pt = SwingUtilities.convertPoint(_view, e.getPoint(), _viewport);
		Point pos = _viewport.getViewPosition();
		// Moves the visible area opposite to the mouse: going from (100,100) to (90,95) shifts the
		// view position by (+10,+5), so the content follows the pointer.
		pos.translate(_start.x - pt.x, _start.y - pt.y);
		Rectangle view = new Rectangle(pos, _viewport.getExtentSize());
		_view.scrollRectToVisible(view);
		// The next drag event measures from here, so each move scrolls by its own delta.
		_start = pt;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Once a drag has started, releasing any button ends it.
		if (_start == null)
			return;
		_start = null;
		_view.setCursor(_oldCursor);
	}
}
