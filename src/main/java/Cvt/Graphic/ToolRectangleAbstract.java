package Cvt.Graphic;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.ToolsMode;

import Util.Bean.CvtBool;
import Util.Event.CvtEvent;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Version abstraite des rectangles utilisés dans WinGrif.<BR>
 * Offre l'ensemble des fonctionalités (hors dessin) des rectangles dans WinGrif:
 * - pinaçage en x et y de 8 pixels
 * - modification des bornes à 22 pixels
 * - saisie à la souris
 */
public abstract class ToolRectangleAbstract extends ToolDraw
{

    /**
     * Constructeur
     */
    public ToolRectangleAbstract()
    {
        // init champs de base
        initialize();
    }

    /** @return la taille en pixel écran pour saisie des elements */
    @Override
    public int getWidthHeatPoint()
    {
        // Eight screen pixels is both the grab size of the handles and, in onCreateRelease, the
        // minimum width and height of a newly drawn rectangle.
        return 8;
    }

    /**
     * Elements pinçables ou non
     *
     * @return VRAI ou FAUX selon élément
     */
    @Override
    public boolean isAnchorable()
    {
        return true;
    }

    /**
     * Sizes are read only from DTD version 5 on, and older files keep the size set by initialize.
     * A missing or non-numeric "w" or "h" fails the whole read with "Invalid size". The superclass
     * attributes are read after the size is set.
     */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        // taille lue seulement à partir de la version 5 de la DTD
        int baseVersion = helper.getBaseDtdVersion();

        if (baseVersion >= 5)
        {
            // récupérer la largeur et la hauteur
            try
            {
                double w = Double.parseDouble(attMap.get("w").toString());
                double h = Double.parseDouble(attMap.get("h").toString());
                setWidth(w);
                setHeight(h);
            }
            catch (Exception e)
            {
                throw new SAXParseException("Invalid size", helper.getLocator());
            }
        }

        // _isAnchor
        _isAnchor = XMLUtils.readBoolPropertyXML(attMap, helper, "anchor", false);

        super.readExternalXML(attMap, helper);

    }

    /**
     * Width and height are written with String.valueOf, the form that readExternalXML parses back
     * with Double.parseDouble.
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException
    {
        // écriture des attributs
        super.writeAttributXML(out);

        // écriture de l'attribut isAnchor
        XMLUtils.writePropertyXML(out, "anchor", CvtBool.False, new CvtBool(_isAnchor));

        // largeur et hauteur
        out.write(" w=\"");
        out.write(String.valueOf(_width));
        out.write("\" h=\"");
        out.write(String.valueOf(_height));
        out.write("\"");
    }

    /* ***************
     * Saisie souris
     *****************/

    /**
     * Réaction au clic enfoncé en saisie
     */
    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g)
    {
        // proprietés de base
        super.onCreatePress(e, doc, g);

        // init nouveau rectangle si pas de sélection
        if (_selectGraph == null)
        {
            // mise en place des champs
            initialize();
            // maj des champs spécifiques outil
            oldDx = 0;
            oldDy = 0;
            _x = e.getX();
            _y = e.getY();
            // The press point becomes the fixed corner. The selection box moves there but keeps
            // its current size until release.
            _boundsSelect.setFrame(_x, _y, _boundsSelect.getWidth(), _boundsSelect.getHeight());
        }
    }

    /**
     * Réaction au glissé de la souris en saisie
     */
    @Override
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g)
    {
        // taille du rectangle si pas de sélection
        if (_selectGraph == null)
        {
            // Offsets are relative to the press point and are negative when dragging left or up.
            int dx = (int) (e.getX() - _x);
            int dy = (int) (e.getY() - _y);
            drawForModifyHeatPoint(22, dx, dy, (Graphics2D) g);
        }
        else
        {
            // With a selection present, the drag is left to the base tool behaviour.
            super.onCreateDrag(e, doc, g);
        }
    }

    /**
     * Réaction au clic relaché en saisie
     */
    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
    {
        // taille du rectangle si pas de sélection
        if (_selectGraph == null)
        {
            // calcul de la largueur et hauteur
            int x = e.getX();
            // Normalise so that _x/_y is the top-left corner and sizes are positive. Pressing at
            // x=50 and releasing at x=20 gives _x=20 and _width=30.
            if (_x > x)
            {
                _width = (_x - x);
                _x = x;
            }
            else
            {
                _width = (x - _x);
            }
            int y = e.getY();
            if (_y > y)
            {
                _height = (_y - y);
                _y = y;
            }
            else
            {
                _height = (y - _y);
            }

            // Saisie de taille nulle interdite
            // --------------------------------
            int wd = getWidthHeatPoint();
            // A click without a drag yields an 8 by 8 rectangle instead of an empty one.
            if (_width < wd)
            {
                _width = wd;
            }
            if (_height < wd)
            {
                _height = wd;
            }

            // création de l'élément
            create(doc);

            // on garde le même outil si ctrl est appuyé
            if (!CvtEvent.isCtrlDown(e))
            {
                // sinon on repasse à l'outil de sélection via le mode courant
                // (pour activer les bons objets en fct des changements de modes)
                ToolsMode mode = doc.getAppl().getModes().getMode();
                // Without Ctrl, the tool switches back to "Select" through the current mode. Ctrl
                // keeps this tool for drawing several rectangles in a row.
                mode.setCurrentTool("Select");
            }
        }
        else
        {
            // sélection si sélection
            super.onCreateRelease(e, doc, g);
        }
    }
}
