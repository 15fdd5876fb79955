/*
 * Wraps a Graphics2D and forwards every call to it, adding only the PrintGraphics role and its
 * print job. All state (colour, font, transform, clip, hints) lives in the wrapped graphics, so a
 * setter here changes it and a getter reads it back. create hands out a new proxy over a copy, so
 * drawing code that derives graphics still sees a PrintGraphics. dispose releases the wrapped
 * graphics.
 */
package Util.Graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics used to print or export: every drawing goes to the wrapped graphics, and the drawing
 * code recognizes it as a PrintGraphics (no selection marks, no screen-only decorations).
 */
public class ProxyPrintGraphics2D extends Graphics2D implements PrintGraphics
{
	/** Graphics receiving the drawing. */
	protected final Graphics2D _g;
	/**
	 * Null when exporting; getPrintJob returns it as is.
	 */
	private final PrintJob _job;

	/**
	 * @param job the print job, null for an export
	 */
	public ProxyPrintGraphics2D(Graphics2D g, PrintJob job)
	{
		// Draws on the given graphics itself, not on a copy, so this proxy's dispose also disposes
		// the caller's graphics.
		_g = g;
		_job = job;
	}

	@Override
	public PrintJob getPrintJob()
	{
		return _job;
	}

	/**
	 * A copy drawing on a copy of the wrapped graphics.
	 */
	@Override
	public Graphics create()
	{
		// The copy has its own state: changes made through it leave this proxy's graphics
		// untouched, and it keeps the same job.
		return new ProxyPrintGraphics2D((Graphics2D) _g.create(), _job);
	}

	@Override
	public void draw(Shape s)
	{
		// Shapes are drawn with the wrapped graphics' current stroke, paint, transform and clip.
		_g.draw(s);
	}

	@Override
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs)
	{
		// Returns the wrapped graphics' answer: false while the image is still loading.
		return _g.drawImage(img, xform, obs);
	}

	@Override
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)
	{
		_g.drawImage(img, op, x, y);
	}

	@Override
	public void drawRenderedImage(RenderedImage img, AffineTransform xform)
	{
		_g.drawRenderedImage(img, xform);
	}

	@Override
	public void drawRenderableImage(RenderableImage img, AffineTransform xform)
	{
		_g.drawRenderableImage(img, xform);
	}

	@Override
	public void drawString(String str, int x, int y)
	{
		_g.drawString(str, x, y);
	}

	@Override
	public void drawString(String str, float x, float y)
	{
		_g.drawString(str, x, y);
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, int x, int y)
	{
		_g.drawString(iterator, x, y);
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, float x, float y)
	{
		_g.drawString(iterator, x, y);
	}

	@Override
	public void drawGlyphVector(GlyphVector gv, float x, float y)
	{
		_g.drawGlyphVector(gv, x, y);
	}

	@Override
	public void fill(Shape s)
	{
		_g.fill(s);
	}

	@Override
	public boolean hit(Rectangle rect, Shape s, boolean onStroke)
	{
		// Hit testing follows the wrapped graphics' transform, stroke and clip.
		return _g.hit(rect, s, onStroke);
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration()
	{
		// Reports the device of the wrapped graphics, printer or image; the proxy has no device of
		// its own.
		return _g.getDeviceConfiguration();
	}

	@Override
	public void setComposite(Composite comp)
	{
		_g.setComposite(comp);
	}

	@Override
	public void setPaint(Paint paint)
	{
		_g.setPaint(paint);
	}

	@Override
	public void setStroke(Stroke s)
	{
		_g.setStroke(s);
	}

	@Override
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue)
	{
		// Hints are stored in the wrapped graphics, so a later getRenderingHint reads them from
		// there.
		_g.setRenderingHint(hintKey, hintValue);
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key hintKey)
	{
		return _g.getRenderingHint(hintKey);
	}

	@Override
	public void setRenderingHints(Map<?, ?> hints)
	{
		// Replaces all hints, unlike addRenderingHints, which merges them.
		_g.setRenderingHints(hints);
	}

	@Override
	public void addRenderingHints(Map<?, ?> hints)
	{
		_g.addRenderingHints(hints);
	}

	@Override
	public RenderingHints getRenderingHints()
	{
		return _g.getRenderingHints();
	}

	@Override
	public void translate(int x, int y)
	{
		// Transform changes act on the wrapped graphics and stack on the transform it already has,
		// such as a page's scaling.
		_g.translate(x, y);
	}

	@Override
	public void translate(double tx, double ty)
	{
		_g.translate(tx, ty);
	}

	@Override
	public void rotate(double theta)
	{
		_g.rotate(theta);
	}

	@Override
	public void rotate(double theta, double x, double y)
	{
		_g.rotate(theta, x, y);
	}

	@Override
	public void scale(double sx, double sy)
	{
		_g.scale(sx, sy);
	}

	@Override
	public void shear(double shx, double shy)
	{
		_g.shear(shx, shy);
	}

	@Override
	public void transform(AffineTransform tx)
	{
		_g.transform(tx);
	}

	@Override
	public void setTransform(AffineTransform tx)
	{
		// Replaces the whole transform, page scaling included, so the transform to restore is one
		// taken from getTransform.
		_g.setTransform(tx);
	}

	@Override
	public AffineTransform getTransform()
	{
		return _g.getTransform();
	}

	@Override
	public Paint getPaint()
	{
		return _g.getPaint();
	}

	@Override
	public Composite getComposite()
	{
		return _g.getComposite();
	}

	@Override
	public void setBackground(Color color)
	{
		_g.setBackground(color);
	}

	@Override
	public Color getBackground()
	{
		return _g.getBackground();
	}

	@Override
	public Stroke getStroke()
	{
		return _g.getStroke();
	}

	@Override
	public void clip(Shape s)
	{
		// Narrows the current clip by intersection, whereas setClip replaces it.
		_g.clip(s);
	}

	@Override
	public FontRenderContext getFontRenderContext()
	{
		// Text measures come from the wrapped graphics, so they match the device being drawn on.
		return _g.getFontRenderContext();
	}

	@Override
	public Color getColor()
	{
		return _g.getColor();
	}

	@Override
	public void setColor(Color c)
	{
		_g.setColor(c);
	}

	@Override
	public void setPaintMode()
	{
		_g.setPaintMode();
	}

	@Override
	public void setXORMode(Color c1)
	{
		// XOR mode stays in force on the wrapped graphics until setPaintMode.
		_g.setXORMode(c1);
	}

	@Override
	public Font getFont()
	{
		return _g.getFont();
	}

	@Override
	public void setFont(Font font)
	{
		_g.setFont(font);
	}

	@Override
	public FontMetrics getFontMetrics(Font f)
	{
		// Metrics come from the wrapped graphics, matching where the text is drawn.
		return _g.getFontMetrics(f);
	}

	@Override
	public Rectangle getClipBounds()
	{
		// Null when the wrapped graphics has no clip.
		return _g.getClipBounds();
	}

	@Override
	public void clipRect(int x, int y, int width, int height)
	{
		_g.clipRect(x, y, width, height);
	}

	@Override
	public void setClip(int x, int y, int width, int height)
	{
		_g.setClip(x, y, width, height);
	}

	@Override
	public Shape getClip()
	{
		return _g.getClip();
	}

	@Override
	public void setClip(Shape clip)
	{
		_g.setClip(clip);
	}

	@Override
	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
		// Copies pixels already drawn on the wrapped graphics' surface.
		_g.copyArea(x, y, width, height, dx, dy);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		_g.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void fillRect(int x, int y, int width, int height)
	{
		_g.fillRect(x, y, width, height);
	}

	@Override
	public void clearRect(int x, int y, int width, int height)
	{
		_g.clearRect(x, y, width, height);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		_g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		_g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public void drawOval(int x, int y, int width, int height)
	{
		_g.drawOval(x, y, width, height);
	}

	@Override
	public void fillOval(int x, int y, int width, int height)
	{
		_g.fillOval(x, y, width, height);
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		_g.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		_g.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	@Override
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
	{
		_g.drawPolyline(xPoints, yPoints, nPoints);
	}

	@Override
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		_g.drawPolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		_g.fillPolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		// False while the image is not yet fully loaded; the observer is then told as loading goes
		// on.
		return _g.drawImage(img, x, y, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		return _g.drawImage(img, x, y, width, height, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
	{
		return _g.drawImage(img, x, y, bgcolor, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{
		return _g.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
	{
		return _g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
	{
		return _g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	@Override
	public void dispose()
	{
		// Disposes the wrapped graphics itself, so no drawing may go through this proxy or the
		// wrapped graphics afterwards.
		_g.dispose();
	}
}
