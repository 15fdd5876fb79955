/*
 * Renders a document page, or only its selected part, into an EMF vector file whose canvas is the
 * size of the clip rectangle. The base class holds the document, the selection flag and the
 * margin, and this class supplies the file extension and the drawing step. FreeHEP's EMF graphics
 * are wrapped in a proxy that draws either the selection only or the whole page.
 */
package Cvt.Export.Img;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;
import Cvt.Graphic.ProxyPrintGraphics2DForSelection;

import Util.Graphics.ProxyPrintGraphics2D;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;

/**
 * Exportation au format EMF(Enhanced MetaFile)
 */

public class EMFFreeHepExport extends VectorialImgExport {

    public EMFFreeHepExport(Document doc) {
        // By default only the selection is exported, with a margin of 10.
        this(doc, true, 10);
    }

    public EMFFreeHepExport(Document doc, boolean selectedOnly, int marge) {
        super(doc, selectedOnly, marge);
    }

    @Override
    protected String getFileExtension() {
        return "emf";
    }

    @Override
    protected void saveToFile(File file, Page pg, Rectangle2D clip) {
        try {
            VectorGraphics graphics = new EMFGraphics2D(file, clip.getBounds().getSize());
            // startExport must run before any drawing and endExport after it, so the page is drawn
            // between the two; an IOException is only logged.
            graphics.startExport();
            Graphics2D g2D = null;
            if (_selectedOnly)
                g2D = new ProxyPrintGraphics2DForSelection(graphics, null);
            else
                g2D = new ProxyPrintGraphics2D(graphics, null);
            // The white background is filled before the translation, so it covers the canvas from
            // its own origin over the clip's width and height.
            g2D.setColor(Color.white);
            g2D.fill(new Rectangle2D.Double(0, 0, clip.getWidth(), clip.getHeight()));
            // Moves the clip's top-left corner to (_marge, _marge). For example, with a clip at
            // x=100 and a margin of 10, the offset is -90, so content at x=100 lands at 10.
            g2D.translate(_marge - clip.getX(), _marge - clip.getY());
            DrawingInfos drawingInfo = new DrawingInfos();
            drawingInfo.setOriginalPage(pg);
            drawingInfo.setDrawSelectionBounds(false);
            drawingInfo.setSelectionOnly(_selectedOnly);
            pg.draw(g2D, drawingInfo);
            graphics.endExport();
        } catch (IOException ioe) {
            Loggeur.log(ioe);
        }
    }
}
