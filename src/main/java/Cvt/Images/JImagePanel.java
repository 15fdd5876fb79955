/*
 * Paints one image in a panel, at its own size or scaled to fit, horizontally centred and placed
 * vertically by the chosen alignment; every setter repaints.
 */
package Cvt.Images;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows an image: at its size, or scaled to fit the panel (keeping its ratio); centred
 * horizontally, placed at the top, centre or bottom.
 */
public class JImagePanel extends JPanel {
	private Image _image = null;
	private boolean _withScale = false;
	private int _verticalAlignment = SwingConstants.CENTER;

	public void setImage(Image image) {
		_image = image;
		repaint();
	}

	public Image getImage() {
		return _image;
	}

	public void setWithScale(boolean withScale) {
		_withScale = withScale;
		repaint();
	}

	/** @param alignment SwingConstants.TOP, CENTER or BOTTOM */
	public void setVerticalAlignment(int alignment) {
		_verticalAlignment = alignment;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (_image == null) {
			return;
		}
		int w = _image.getWidth(this);
		int h = _image.getHeight(this);
		// The sizes are -1 while the image is still loading; the panel, as the observer, is
		// repainted when they become known.
		if (w <= 0 || h <= 0) {
			return;
		}
		if (_withScale) {
			// The smaller ratio keeps the whole image visible: 400x100 in a 200x200 panel scales
			// by 0.5 to 200x50, drawn at x 0 and, when centred, at y 75.
			double scale = Math.min(getWidth() / (double) w, getHeight() / (double) h);
			w = (int) (w * scale);
			h = (int) (h * scale);
		}
		int x = (getWidth() - w) / 2;
		int y = _verticalAlignment == SwingConstants.TOP ? 0
				: _verticalAlignment == SwingConstants.BOTTOM ? getHeight() - h : (getHeight() - h) / 2;
		g.drawImage(_image, x, y, w, h, this);
	}
}
