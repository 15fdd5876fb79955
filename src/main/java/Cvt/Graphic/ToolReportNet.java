package Cvt.Graphic;

import Cvt.Res.Icon.RepeatedPlaceIcon;
import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.Icon;

/**
 * Abstracts rectangles pour le réseau uniquement.
 * Ils ont une taille de référence fixe et une icône partagée stockée
 * dans un membre statique de la classe.
 */
public abstract class ToolReportNet extends ToolReport
{

    static final long serialVersionUID = -5660797559507717769L;

    /* *******************
     * Champs abstraits
     **********************/

    /** @return la largeur de référence du rectangle (hors zoom) */
    abstract protected int getRectWidth();

    /** @return la hauteur de référence du rectangle (hors zoom) */
    abstract protected int getRectHeight();

    /* *************
     * Champs
     **************/

    /** Image fixe de l'élément */
    private static Icon _iconImg;

    /* **************
     * Constructeur
     ***************/

    /**
     *  Constructeur: création spécifique champs
     */
    protected ToolReportNet()
    {
        // init des champs fixe du tracé
        initialize();
    }

    /** Initialiser champs posés par le constructeur */
    @Override
    public void initialize()
    {
        // initialize is called from the constructor, so getRectWidth and getRectHeight run before
        // subclass fields are initialised and must not rely on them.
        super.initialize();

        // un seul mode de passage aux champs de la classe mère
        _x = 0.;
        _y = 0.;
        _width = getRectWidth();
        _height = getRectHeight();
    }

    /**
     *  Mise à jour de la taille du rectangle pour maintient des tailles spécifiées
     */
    @Override
    public void updateRessources(Graphics2D g)
    {
        // calculer zoom courant de l'élément pour avoir _width et _height sur le composant associé
        double taux = getZoomElement();

        // mise à jour _width et _height à partir de la classe mère
        // pour intéragir correctement avec le zoom
        _width = (int) (getRectWidth() * taux);
        // The reference size is scaled by zoom and truncated. A width of 100 gives 150 at zoom 1.5
        // and 33 at zoom 0.33.
        _height = (int) (getRectHeight() * taux);

        // taille/contour reseau
        _drawTxt.setBorder(getTxtBorder());

        // interligne unique
        _drawTxt.setInterLine(1);

        // utiliser g si fournis sinon celui de la vue
        if (g == null)
        {
            // When neither the caller nor the view supplies graphics, the text dimensions are not
            // recomputed and the previous ones are used below.
            g = getViewGraphics();
        }
        if (g != null)
        {
            computeDrawInfoDimension(g);
        }

        // le rectangle englobe toujours le texte
        _width = (int) Math.max(_drawTxt.getWidth(), _width);
        // The rectangle only grows to fit the text and never goes below the zoomed reference size.
        // For centering, a width of 150 with a text width of 100 puts the text 25 units right of
        // _x.
        _height = (int) Math.max(_drawTxt.getHeight(), _height);

        // centrage du texte dans le rectangle
        _drawTxt.setCoord(_x + (_width - _drawTxt.getWidth()) / 2.,
                _y + (_height - _drawTxt.getHeight()) / 2.);

        // bornes d'alignement
        m_alignBounds.setRect(_x, _y, _width, _height);

        // booites englobantes
        _boundsSelect.setRect(_x - 2, _y - 2, _width + 4, _height + 4);

        // mise en place de la poignée
        refreshHeatPoint();

        // Observers receive type 1, while update below recomputes only on type 2.
        notifyObservers(1);
    }

    /**
     * définir épaisseur du contour si dessin
     * @return la taille de bordure pour tracé reseau
     */
    protected int getTxtBorder()
    {
        // A network border is 1 thick; subclasses override this to change it.
        return 1;
    }

    /* ***************************
     * Méthodes raccordement lien
     ****************************/

    /**
     * @param direction position du point opposé du lien
     * @return coordonnées du point de raccordement sur le bord du rectangle en direction de direction
     */
    private Point2D getExternPoint(Point2D direction)
    {
        // vecteur direction du point du lien ver le point concret de raccordement
        double DX = direction.getX() - _pointSrc.getX();
        // _pointSrc is treated as the centre: the result is offset from it by half the width or
        // half the height.
        double DY = direction.getY() - _pointSrc.getY();

        // angle limite pour trouver le bord concret ou virtuel
        double baseAngle = Math.atan(_height / _width);

        // le raccordement se fait sur le bord dx=cst ou dy=cst
        boolean dxCst = false;

        // selon quadrant où se situe le point proche du point de calcul
        if (DX != 0)
        {
            // All four quadrant branches compare atan(|DY|/|DX|) with atan(height/width), the
            // angle of the rectangle's diagonal. A flatter direction hits a left or right side (x
            // constant). DX = 0 always targets the top or bottom side.
            if (DX > 0)
            {
                if (DY > 0)
                {
                    if (Math.atan(DY / DX) < baseAngle)
                    {
                        dxCst = true;
                    }
                }
                else
                {
                    if (Math.atan(-DY / DX) < baseAngle)
                    {
                        dxCst = true;
                    }
                }
            }
            else
            {
                if (DY > 0)
                {
                    if (Math.atan(DY / -DX) < baseAngle)
                    {
                        dxCst = true;
                    }
                }
                else
                {
                    if (Math.atan(-DY / -DX) < baseAngle)
                    {
                        dxCst = true;
                    }
                }
            }
        }

        // demarage coordonnées intersection à partir du point source
        double x = _pointSrc.getX();
        double y = _pointSrc.getY();

        if (dxCst)
        {
            // raccordement si DX != 0
            x += (DX > 0 ? 1 : -1) * _width / 2.;
            // Worked case: width 100, height 50, direction (10, 2). atan(0.2) is below atan(0.5),
            // so x moves by 50 and y moves by 0.2 * 50 = 10.
            y += (DY > 0 ? 1 : -1) * Math.abs(DY / DX) * _width / 2.;
        }
        else
        {
            // raccordement si DY != 0
            y += (DY > 0 ? 1 : -1) * _height / 2.;
            x += (DX > 0 ? 1 : -1) * Math.abs(DX / DY) * _height / 2.;
        }

        return new Point2D.Double(x, y);
    }

    /**
     * @param specPoint position où se connecter pour le lien ou null si indéterminé
     * @param askingLink le lien qui fait la demande
     * @return coordonnées réelles du point où se connecter pour le lien askingLink
     */
    @Override
    public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint)
    {
        // récupérer en direction le point de destination du lien
        if (specPoint == null)
        {
            // Without a specified point, aim at the destination point of the link's destination.
            return getExternPoint(askingLink.getDestination().getPtDst());
        }
        else
        {
            return getExternPoint(specPoint);
        }
    }

    /**
     * @param specPoint position où se connecter pour le lien ou null si indéterminé
     * @param askingLink le lien qui fait la demande
     * @return coordonnées réelles du point où se connecter pour le lien askingLink.
     */
    @Override
    public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint)
    {
        // récupérer en direction le point source du lien
        if (specPoint == null)
        {
            // Without a specified point, aim at the source point of the link's source.
            return getExternPoint(askingLink.getSource().getPtSrc());
        }
        else
        {
            return getExternPoint(specPoint);
        }
    }

    /* *********************************
     * Mise à jour de l'eventuel label.
     ***********************************/

    @Override
    public void update(NodeObservable node, int type)
    {
        assert _observed == node;

        // sélon type
        if (type == 2)
        {
            // il y a eu un changement structurel -> tout recalculer
            getParentDoc().refresh(this);
            // Refresh runs once at the old size and once at the new one. Other notification types
            // are ignored.
            updateRessources(null);
            getParentDoc().refresh(this);
        }
    }

    /** icone à afficher dans la liste des exemples/templates */
    @Override
    public final Icon getDisplayedIcon()
    {
        // création et stockage image à la demande
        if (_iconImg == null)
        {
            // The icon is static, so a single instance is shared by every subclass and is created
            // on the first request.
            _iconImg = new RepeatedPlaceIcon().configure(ToolIcon.IconConfiguration.TREENODE);
        }
        return _iconImg;
    }
}
