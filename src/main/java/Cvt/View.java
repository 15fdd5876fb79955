/*
 * Shows the current page of the application's document, scaled by its zoom, and passes mouse
 * gestures to the current tool. A press picks the current mode's tool; drags and the release go to
 * that same tool with the event and graphics in page coordinates, and the release forgets it.
 * Areas to repaint are gathered with addClipArea and repainted by updateView, scaled to the
 * screen, while zoom changes repaint everything.
 */
package Cvt;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The view of the current page of the current document, at the zoom of the application. The
 * mouse works with the current tool of the current mode; the right button opens the contextual
 * menu of the selection.
 */
public class View extends JPanel implements ChangeListener {

	protected final Appl _appl;

	/** Area to repaint at the next update, in page coordinates; null for none */
	private Rectangle2D _clipArea = null;

	/** Tool working with the mouse since its press */
	private ToolGraph _pressedTool = null;

	public View(Appl appl) {
		_appl = appl;
		setBackground(Color.WHITE);
		setFocusable(true);
		// The view listens to the zoom, so its size and drawing follow each change.
		appl.getZoom().addChangeListener(this);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Focus is taken first, so key input reaches the view after a click.
				requestFocusInWindow();
				// Platforms differ on whether the press or the release triggers the popup; a press
				// trigger opens the menu and starts no tool.
				if (e.isPopupTrigger())
					showPopup(e);
				else
					press(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				drag(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					// The tool's gesture is ended before the menu opens, so no tool stays pressed
					// under the menu.
					release(e);
					showPopup(e);
				} else
					release(e);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/** The zoom changed. */
	@Override
	public void stateChanged(ChangeEvent e) {
		// The revalidate in updateAllView makes Swing read the preferred size again, which depends
		// on the zoom.
		updateAllView();
	}

	private double getZoom() {
		return _appl.getZoom().doubleValue();
	}

	/** @return the event in the coordinates of the page */
	private MouseEvent toPage(MouseEvent e) {
		double zoom = getZoom();
		// Screen coordinates are divided by the zoom and rounded, e.g. x 101 at zoom 2 gives 50.5,
		// rounded to 51.
		return new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiersEx(), (int) Math.round(e.getX() / zoom),
				(int) Math.round(e.getY() / zoom), e.getClickCount(), e.isPopupTrigger(), e.getButton());
	}

	/** @return graphics drawing in the coordinates of the page */
	private Graphics2D getPageGraphics() {
		// These graphics are scaled, so tools draw in the same page coordinates as the events they
		// receive.
		Graphics2D g = getGraphics();
		g.scale(getZoom(), getZoom());
		return g;
	}

	private void press(MouseEvent e) {
		Document doc = _appl.getDocument();
		ToolsMode mode = _appl.getCurrentMode();
		// The tool is chosen once at the press; a mode change during the drag does not affect the
		// gesture.
		_pressedTool = (doc == null || mode == null) ? null : mode.getCurrentToolGraph();
		if (_pressedTool != null)
			_pressedTool.onCreatePress(toPage(e), doc, getPageGraphics());
		updateView();
	}

	private void drag(MouseEvent e) {
		Document doc = _appl.getDocument();
		if (_pressedTool != null && doc != null)
			_pressedTool.onCreateDrag(toPage(e), doc, getPageGraphics());
	}

	private void release(MouseEvent e) {
		Document doc = _appl.getDocument();
		if (_pressedTool != null && doc != null)
			_pressedTool.onCreateRelease(toPage(e), doc, getPageGraphics());
		// The tool is cleared even without a document, so a later drag goes to no tool until the
		// next press.
		_pressedTool = null;
		updateView();
	}

	/**
	 * Opens the contextual menu of the selected graphs, or of the graph under the mouse.
	 */
	protected void showPopup(MouseEvent e) {
		Document doc = _appl.getDocument();
		if (doc == null)
			return;
		MouseEvent pe = toPage(e);
		GraphManager mng = doc.getGraphicManager();
		// A right click on an unselected graph makes it the only selection, so the menu acts on
		// what is under the mouse; on a selected graph the selection is kept.
		ToolGraph under = mng.findToolGraph(pe.getX(), pe.getY());
		if (under != null && !under.isSelected()) {
			mng.clearAllSelection();
			mng.setSelected(under, true);
		}
		List<ToolGraph> graphs = new ArrayList<ToolGraph>(mng.getSelectedGraphs());
		// The menu is built from page coordinates but shown at the screen point of the click.
		JPopupMenu popup = _appl.getContextualActionsManager().getPopupMenu(graphs, pe);
		// The selection change must be repainted whether or not a menu is shown.
		updateAllView();
		if (popup != null)
			popup.show(this, e.getX(), e.getY());
	}

	/**
	 * Marks an area of the page to repaint at the next update.
	 */
	public void addClipArea(Rectangle2D area) {
		if (area == null)
			return;
		if (_clipArea == null)
			_clipArea = (Rectangle2D) area.clone();
		else
			_clipArea.add(area);
	}

	/** Marks the area of a graph to repaint. */
	public void addClipArea(ToolGraph tg) {
		addClipArea(tg.getBounds(true));
	}

	/** @return the graphics of the view */
	@Override
	public Graphics2D getGraphics() {
		return (Graphics2D) super.getGraphics();
	}

	/** Marks the area of a graph to repaint, when there is a view. */
	public static void addClipArea(View view, ToolGraph tg) {
		if (view != null && tg != null)
			view.addClipArea(tg.getBounds(true));
	}

	/** Repaints the areas marked since the last update. */
	public void updateView() {
		if (_clipArea == null)
			return;
		double zoom = getZoom();
		// The page area is scaled to pixels and its bounds are rounded outward to whole pixels,
		// then grown by 2 on every side: (10,10,5,5) at zoom 2 gives (20,20,10,10), then
		// (18,18,14,14).
		Rectangle r = new Rectangle2D.Double(_clipArea.getX() * zoom, _clipArea.getY() * zoom, _clipArea.getWidth() * zoom,
				_clipArea.getHeight() * zoom).getBounds();
		r.grow(2, 2);
		// The area is reset before repainting, so areas marked afterwards start a new union.
		_clipArea = null;
		revalidate();
		repaint(r);
	}

	/** Repaints the whole view. */
	public void updateAllView() {
		_clipArea = null;
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		Document doc = _appl.getDocument();
		Page page = doc == null ? null : doc.getCurrentPage();
		if (page == null)
			return super.getPreferredSize();
		Rectangle2D r = page.getBoundsOfPage(true);
		// The page's right and bottom edges are scaled, plus a 20-pixel margin: max x 500 at zoom
		// 1.5 gives a width of 770.
		return new Dimension((int) (r.getMaxX() * getZoom()) + 20, (int) (r.getMaxY() * getZoom()) + 20);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Document doc = _appl.getDocument();
		Page page = doc == null ? null : doc.getCurrentPage();
		if (page == null)
			return;
		// Drawing on a copy keeps the scale and antialiasing from leaking into the Graphics that
		// Swing passes on to other painting; the copy is disposed after.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.scale(getZoom(), getZoom());
		// The drawing info names the page being drawn.
		DrawingInfos infos = new DrawingInfos();
		infos.setOriginalPage(page);
		page.draw(g2, infos);
		g2.dispose();
	}
}
