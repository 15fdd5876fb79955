package Risk.Doc;

import Bool.BooleanReference;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.BoolGetInfoUtils;
import Bool.Doc.DescRect;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Doc.RmkPartRect;
import Bool.ToolDecorationUtils;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Graphic.WithRmk;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.Util.Draw.ShapePaintConfiguration;

import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdCreateState;
import Risk.Cmd.DCmdEditState;
import Risk.Res.DToolStateIcon;
import Risk.UseModeRiskOmega25;

import Tree.Doc.ToolGate;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtPair;
import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * A state node drawn as a rectangle. It has an optional gate strip on the left, and a red
 * enclosing circle when the node is in a CCE sequence. A second description rectangle holds the
 * CCE text.
 */
public class DToolState extends ToolNodeRect implements WithRmk
{
	// Drawing Mode
	enum EvtDrawingMode{NORMAL,SAFE, DANGEROUS}
	/**
	 * CCE decides the red circle and the square bounds. It is independent of the safe or dangerous
	 * mode.
	 */
	enum EvtDrawingModeCCE{NORMAL, CCE}
	
	public final static Color CCE_COLOR = new Color(255, 80, 80);
	
    /** eventual key for options */
    public static final String OPTION_KEY = "RiskState";

    /** constants */
    public static final String ID_XML = "state";

    private final static int CRITICITY_ICON_WIDTH = 21;
    private final static int ICON_MARGIN = 2;
    /**
     * Extra envelope width reserved on the right for the consequence icons and labels.
     */
    private final static int CONSEQUENCE_PART_WIDTH = 39;

    
    private final static int SAFE_DANGEROUS_ICON_SHIFT = 10;
    private final static int SAFE_DANGEROUS_ICON_MARGIN_TOP = 2; // dangerous state icon is shifted down by this margin
    private final static int STATE_ICON_HEIGHT = 18;
    private final static int STATE_ICON_WIDTH = 18;

    /** coordinate iconroundrect internes */
    public double _insideRoundRectWidth = 0;
    public double _insideRoundRectHeight = 0;
    /**
     * Margin subtracted from the gate square side.
     */
    private final static double MARGIN = 4;

    /** text icon used to draw the criticity shortcut */
    private TxtIconAutoFont _tmpIconUtil = new TxtIconAutoFont("",CRITICITY_ICON_WIDTH, 14);

    /** second description rectangle */
    protected DescRect _rmk2Rect;

    /** icon to display this ToolGraph in editor */
    private static Icon _iconImg = null;

    /** constructor */
    public DToolState()
    {
        super();
        initialize();
        _rmk2Rect = new DescRect(this);
    }

    /** clone */
    @Override
    public Object clone()
    {
        DToolState clone = new DToolState();
        clone.copy(this);
        // The second description is copied explicitly onto the fresh DescRect that the constructor
        // created.
        clone._rmk2Rect.copy(_rmk2Rect);
        return clone;
    }

    /** description rectangle */
    @Override
    public RmkPartRect getRmk()
    {
        return _rmkRect;
    }

    /** CCE description rectangle */
    @Override
    public DescRect getRmk2()
    {
        return _rmk2Rect;
    }

    /* (non-Javadoc)
     * @see Cvt.Graphic.WithRmk#getRmk2Property()
     */
    @Override
    public String getRmk2Property()
    {
        // Property name under which the CCE description is edited.
        return "CCEDescription";
    }

    /**
     * @return drawing Mode
     */
    private EvtDrawingMode getDrawingMode()
    {
        /* get parent doc */
        Document doc = getParentDoc();

        /* no parent ? no doc ? */
        if (doc==null) return EvtDrawingMode.NORMAL;

        /* get mediator */
        Mediator mediator = doc.getMediator();

        /** get logicl node */
        DLogStateNode log = (DLogStateNode)mediator.getLogical(this);

        /** no logical node for this displayed node ? */
        if (log==null) return EvtDrawingMode.NORMAL;

        /* get state associted with */
        DLogState state = log.getState();

        if (state==null) return EvtDrawingMode.NORMAL;

        /* get state kind (normal, safe, dangerous sequence) */
        StateCharacter chara = (StateCharacter)state.getProperty("Character");

        switch (chara)
        {
            case DANGEROUS: return EvtDrawingMode.DANGEROUS;
            case SAFE : return EvtDrawingMode.SAFE;
            case NONE : return EvtDrawingMode.NORMAL;
            default : return EvtDrawingMode.NORMAL;
        }
    }

    /**
     * @return drawing Mode
     */
    private EvtDrawingModeCCE getDrawingModeCCE()
    {
        /* get parent doc */
        Document doc = getParentDoc();

        /* no parent ? no doc ? */
        if (doc==null) return EvtDrawingModeCCE.NORMAL;

        /* get mediator */
        Mediator mediator = doc.getMediator();

        /** get logical node */
        DLogStateNode log = (DLogStateNode)mediator.getLogical(this);

        /** no logical node for this displayed node ? */
        if (log==null) return EvtDrawingModeCCE.NORMAL;

        /* if the CCE property is true then state is into a CCE sequence (drawn red) */
        if (log.isBoolProperty("CCE")) return EvtDrawingModeCCE.CCE;

        return EvtDrawingModeCCE.NORMAL;
    }

    /* (non-Javadoc)
     * @see Cvt.Graphic.ToolGraph#getOptionKey()
     */
    @Override
    public String getOptionKey()
    {
        return DToolState.OPTION_KEY;
    }

    /* (non-Javadoc)
     * @see Cvt.Graphic.ToolNodeRect#getXMLType()
     */
    @Override
    protected String getXMLType()
    {
        return DToolState.ID_XML;
    }

    /**
     * @return true if a logical gate is associated
     */
    private boolean withNodeLogic()
    {
        int countPrev = getCountPrev();

        // The gate part is shown whenever there is at least one predecessor. The one exception is
        // a single predecessor on an OR node, which needs no gate. With one predecessor and no
        // logical node, it is still shown.
        return
        (
            (countPrev >= 1)
            && (countPrev != 1 || getLogical() == null || ((DLogStateNode)getLogical()).getType() != StateType.OR));
    }

    /* coordinate for round rectangle which represent state */
    private double getInsideRoundRectWidth()
    {
        double rmkWidth = getRmk().getWidth();

        // The gate symbol takes a fixed strip on the left, added to the description width.
        if (withNodeLogic()) return rmkWidth + DToolStateIcon.NODE_LEFT_PART_WIDTH;
        else return rmkWidth;
    }

    private double getInsideRoundRectHeight()
    {
        return getRmk().getHeight();
    }

    /* coordinate for rectangle which is round on the tree */
    @Override
    public double getRectWidth()
    {
        EvtDrawingModeCCE mode = getDrawingModeCCE();

        // In CCE mode the bounds become a square whose side is the larger inner dimension plus
        // 15%, so the ellipse drawn in it is a circle. For example, an inner 100 x 40 rectangle
        // gives a 115 x 115 circle.
        if (mode==EvtDrawingModeCCE.CCE)
        {
            /* to have regular circle */
            return Math.max(getInsideRoundRectWidth(),getInsideRoundRectHeight()) * 1.15;
        }
        else return getInsideRoundRectWidth();
    }

    @Override
    public double getRectHeight()
    {
        EvtDrawingModeCCE mode = getDrawingModeCCE();

        // Must stay identical to getRectWidth, or the CCE ellipse is no longer a circle.
        if (mode==EvtDrawingModeCCE.CCE)
        {
            /* to have regular circle */
            return Math.max(getInsideRoundRectWidth(),getInsideRoundRectHeight()) * 1.15;
        }
        else return getInsideRoundRectHeight();
    }

    /**
     * called to retrieve info on this graphic
     * @param forToolTip for display toolip
     * @return info
     */
    @Override
    public String getInfo(boolean forToolTip)
    {
        /* retrieve doc */
        Mediator mediator = getParentDoc().getMediator();
        DLogStateNode log = (DLogStateNode)mediator.getLogical(this);

        if (log == null) return "";

        StringBuilder sb = new StringBuilder();

        /* retrive Node State */
        DLogState state = log.getState();

        if (state == null) return sb.toString();

        GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
        params.logical = state;
        params.displayDescInInfo = false;
        params.forToolTip = forToolTip;
        params.displayLawAndCCF = state.isCIOnly();

        String resultInfo = BoolGetInfoUtils.getInfo(params);

        // The forced-behaviour marker "(!)" is added only when the UseModeRiskOmega25 mode is
        // current for the node's document.
        if ((log.getDoc() != null) && (UseModeRiskOmega25.isCurrent(log.getDoc())))
        {
            if (log.getProperty("BehaviorState") == StateBehavior.FORCED) resultInfo += "\n(!)";
        }
        sb.append(resultInfo);

        /* eventually line if state is a safe or dangerous state */
        sb.append("\n");

        OptionsTools opts = getParentDoc().getDocOptions();

        if (((ViewOrToolTipOption)opts.getProperty(getOptionKey(), "ShowNature")).getValue(forToolTip))
        {
            StateCharacter chara = (StateCharacter)state.getProperty("Character");

            if (chara!=StateCharacter.NONE)
            {
                sb.append("Type=");
                sb.append(chara.getDesc());
                sb.append("\n");
            }
        }

        /* list associated consequences */
        LogConsequence csq = state.getConsequence();

        if (csq!=null)
        {
            /* display consequence friendly name */
            if (((ViewOrToolTipOption)opts.getProperty(getOptionKey(), "ShowCsqs")).getValue(forToolTip))
            {
                sb.append("Csq=");
                sb.append(csq.getUserUnderstandableName());
                sb.append("\n");
            }

            /* list "my riskKeys" and associated trace defining risk (i.e fr=even-frequent) */
            if (forToolTip && ((ViewOrToolTipOption)opts.getProperty(getOptionKey(), "ShowMatrixes")).getValue(forToolTip))
            {
                List<CvtPair<MatrixCoeff,Object>> riskValues = csq.getRiskKeysCoeffValues();

                for (CvtPair<MatrixCoeff, Object> cvtPair : riskValues)
                {
                    LogMatrixModel matrix = cvtPair.getE1().getParent();
                    sb.append(cvtPair.getE1().getParent().getProperty("Name"));
                    sb.append("=");
                    sb.append(matrix.getRiskInterval(cvtPair.getE2()));
                    sb.append("\n");
                }
            }
        }

        GetInfoUtils.removeLastCR(sb);
        return sb.toString();
    }

    /**
     * Gap used below the icon row, before the consequence column, and before the criticity label.
     */
    private static final double MARG_COSQ = 2.0;
    /**
     * called to update cursor or points areas
     * @param g draw context
     */
    @Override
    public void updateRessources(Graphics2D g)
    {
        // Registering the clip area before and after the recompute repaints both the old and the
        // new bounds.
        if (getView() != null) getView().addClipArea(this);

        _rectWidth  = getRectWidth();
        _rectHeight = getRectHeight();
        m_alignBounds.setRect(_x, _y, _rectWidth, _rectHeight);

        _insideRoundRectWidth  = getInsideRoundRectWidth();
        _insideRoundRectHeight = getInsideRoundRectHeight();
        double dxCCE = 0;
        double dyCCE = 0;
        EvtDrawingModeCCE drawingMode = getDrawingModeCCE();

        if (drawingMode==EvtDrawingModeCCE.CCE)
        {
            // Centres the inner rectangle inside the CCE circle. With the 100 x 40 example in a
            // 115 square, this gives dx = 7.5 and dy = 37.5. doDraw recomputes the same offsets,
            // so both places must keep the same formula.
            dxCCE = (_rectWidth  - _insideRoundRectWidth) / 2.0;
            dyCCE = (_rectHeight - _insideRoundRectHeight) / 2.0 ;
        }

        double dxGreen = 0;

        if (withNodeLogic())
        {
            dxGreen = DToolStateIcon.NODE_LEFT_PART_WIDTH;
        }

        _drawTxt.setBorder(1);
        _drawTxt.setInterLine(1);

        ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);

        // A rounded rectangle gets a wider text border (4) than a square one (2).
        if (rectPAintcfg.getRoundedRect())
        {
            getRmk().getRmk().setBorder(4);
        }
        else
        {
            getRmk().getRmk().setBorder(2);
        }

        /* compute dimension of parts size (icons inside and nodeNameTxt */
        if (g==null) g = getViewGraphics();

        if (g!=null)
        {
            computeDrawInfoDimension(g);
            getRmk().computeDrawDimension(g);
            getRmk2().computeDrawDimension(g);
        }

        /* state description width and height */
        /* Marge between icons and drawTxt value */
        Dimension2D iconsDim = getObervedIconDimension();
        // The name text sits below the rectangle, after the row of observed icons plus a 2 px gap.
        // With no logical node, that row has zero height.
        double totalHInset = MARG_COSQ + iconsDim.getHeight();

        /* Graphic envelop */
        int drawTextWidth = (int) _drawTxt.getWidth();
        // The envelope is at least as wide as the name text, so a long name can stick out on both
        // sides of the rectangle.
        _width = (int) Math.max(drawTextWidth, _rectWidth);
        _height = _rectHeight + totalHInset + _drawTxt.getHeight();

        // Reserves the consequence column only when doDraw will draw it. Both use
        // displayConsequences, so they agree.
        if (displayConsequences()) _width += CONSEQUENCE_PART_WIDTH;

        /* position name on the ellipse */
        _drawTxt.setCoord(_x + (_rectWidth - drawTextWidth) / 2.0, _y + _rectHeight + totalHInset);

        /* compute ressource ressource: design */
        Rectangle2D displayRect = new Rectangle2D.Double(_x + dxCCE + dxGreen, _y + dyCCE, _insideRoundRectWidth - dxGreen, _insideRoundRectHeight);
        getRmk().updateRessourceRmk(g,displayRect);
        getRmk2().updateRessourceRmk(g);

        /* select rectangle */
        double x = Math.min(_drawTxt.getX(),_x);
        double y = _y;
		double w = _width;
		double h = _height;

		// The CCE description is placed above the node, so selection grows upward by its height
		// plus the separation, and widens to fit it.
		if (getRmk2().withDesc())
		{
			x = Math.min(x, getRmk2().getDescBlocX());
			y = _y - getRmk2().getSeparationHeight() - getRmk2().getHeight();
			w = Math.max(_width,  getRmk2().getWidth());
			h = _height + getWidthHeatPoint() + getRmk2().getSeparationHeight() + getRmk2().getHeight();
		}

		// Selection is enlarged by half a heat point on each side, so handles on the border stay
		// selectable.
		_boundsSelect.setRect(x - getWidthHeatPoint() / 2., y - getWidthHeatPoint() / 2., w + getWidthHeatPoint(), h + getWidthHeatPoint());

        refreshHeatPoint();

        notifyObservers(1);

        if (getView() != null) getView().addClipArea(this);
    }

    /**
     * Call when draw this figure
     * @param g graphic compoment
     * @param drawingInfo drawing infos
     */
    @Override
    public void doDraw(Graphics2D g,DrawingInfos drawingInfo)
    {
        VerifyOptions(g);

        DLogStateNode log = (DLogStateNode)getLogical();

        if (log==null) return;

        /*get state */
        DLogState state = log.getState();

        if (state==null) return;

        /* get state kind (normal, safe, dangerous sequence) */
        EvtDrawingMode drawingMode = getDrawingMode();
        EvtDrawingModeCCE drawingCCEMode = getDrawingModeCCE();

        /* circle is round color */
        if (drawingCCEMode==EvtDrawingModeCCE.CCE)
        {
            // The red circle is filled first, so the state rectangle painted afterwards sits on
            // top of it.
            Shape externalShape = new Ellipse2D.Double(getX(), getY(), _rectWidth, _rectHeight);
            g.setColor(CCE_COLOR);
            g.fill(externalShape);
            // The circle outline turns gray on @desable alone, whereas the inner border below also
            // requires the DEFAULT behaviour.
            g.setColor(log.getBoolProperty("@desable") ? Color.GRAY : Color.BLACK);
            g.draw(externalShape);
        }

        /* delta for CCE state */
        double dx = 0;
        double dy = 0;

        if (drawingCCEMode == EvtDrawingModeCCE.CCE)
        {
            // Same offsets as updateRessources, so the drawn rectangle lands where the description
            // area was laid out.
            dx = ((_rectWidth  - _insideRoundRectWidth )/ 2.)  ;
            dy = ((_rectHeight - _insideRoundRectHeight )/ 2.) ;
        }

        ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);

        // The property is checked for null before the cast, so a node without @desable draws with
        // a black border.
        boolean isDesable = (log.getProperty("@desable") != null) && (((CvtBool)log.getProperty("@desable")).Bool()) && (log.getProperty("BehaviorState") == StateBehavior.DEFAULT);

        rectPAintcfg.setBorderColor(isDesable? Color.GRAY : Color.BLACK);
        rectPAintcfg.configureGraphic(g);

        // state
        boolean withNodeLogic = withNodeLogic();
        RectangularShape roundRect = DToolStateIcon.paintIcon(null, g, getX() + dx, getY() + dy, _insideRoundRectWidth, _insideRoundRectHeight, null, true, withNodeLogic,rectPAintcfg.getRoundedRect());

        if (withNodeLogic)
        {
            StateType type = log.getType();

            StringBuffer txt = new StringBuffer();

            // Only a KOFN gate carries a label (its KofN value). Other gate types draw with empty
            // text.
            if (type == StateType.KOFN)
            {
                txt.append(log.getProperty("KofN").toString());
            }

            double cy = roundRect.getCenterY();

            AffineTransform old = g.getTransform();

            // The gate is a square no larger than the node height or the left strip, minus a 4 px
            // margin, centred in the strip.
            double gateWidth = Math.min(_insideRoundRectHeight, DToolStateIcon.NODE_LEFT_PART_WIDTH) - MARGIN;

            Rectangle2D r = new Rectangle2D.Double();

            r.setFrame
            (
                roundRect.getX() + DToolStateIcon.NODE_LEFT_PART_WIDTH / 2.0 - gateWidth / 2.0,
                cy - gateWidth / 2.0,
                gateWidth,
                gateWidth
            );

            // The gate symbol is drawn a quarter turn about its own centre. The saved transform is
            // restored right after, so later drawing is not rotated.
            g.transform(AffineTransform.getRotateInstance(Math.toRadians(90), r.getCenterX(), r.getCenterY()));

            ToolGate.drawSymbol(g, r, log.getType().getGateType(), txt.toString(), DToolStateIcon.DSTATE_NODE_BACKGROUND_COLOR, rectPAintcfg.getBorderColor(), getInsideFont().getColor());
            g.setTransform(old);
        }

        /* Eventually icone safe or dangerous state */
        CvtIcon ico = null;

        if (drawingMode == EvtDrawingMode.SAFE)
        {
            ico = StateCharacter.SAFE.getIcon();
        }
        else if (drawingMode == EvtDrawingMode.DANGEROUS)
        {
            ico = StateCharacter.DANGEROUS.getIcon();
        }

        if (ico != null)
        {
            ico.setIconWidth(STATE_ICON_WIDTH);
            ico.setIconHeight(STATE_ICON_HEIGHT);
            // The safe or dangerous icon sits at the bottom right of the rectangle. For example,
            // with maxX 200 and an 18 px icon, x = 200 - 9 - 10 = 181.
            double x = roundRect.getMaxX() - ico.getIconWidth() / 2.0 - SAFE_DANGEROUS_ICON_SHIFT;
            double y = roundRect.getMaxY() - ico.getIconHeight();

            // The dangerous icon is pushed 2 px further down than the safe one.
            if (drawingMode == EvtDrawingMode.DANGEROUS) y += SAFE_DANGEROUS_ICON_MARGIN_TOP;

            ToolDecorationUtils.drawIcon(g, ico, x, y);
        }

        // consequences
        if (displayConsequences(state))
        {
            // The consequence column starts 2 px right of the state rectangle, level with its top.
            drawConsequences(g, roundRect.getMaxX() + MARG_COSQ, roundRect.getY(), state);
        }

        ToolDecorationUtils.drawInitiator(g, state, roundRect);
        ToolDecorationUtils.drawCCF(g, state, 0, getX() + 1.0, false, getY() + 1.0, false);
        ToolDecorationUtils.drawReference(g, getView(), state, getAlignBounds(), 2, 3, 2);

		// Icones
		if (drawingCCEMode == EvtDrawingModeCCE.NORMAL) ToolDecorationUtils.drawIcons(g, this);
		else ToolDecorationUtils.drawIcons(g, getView(), log, getX(), getY() + _rectHeight);

        g.setBackground(null);

        /* draw intomation */
        drawInfo(g);

        /* description rectangle */
        if (getRmk().withDesc()) getRmk().draw(g, false);
        if (getRmk2().withDesc()) getRmk2().draw(g, true);

        /* draw incoming arcs */
        drawIncomingArrows(g, drawingInfo, "dlink");
    }

    @Override
    protected Dimension2D getObervedIconDimension()
    {
        DLogStateNode log = (DLogStateNode)getLogical();
        if (log==null) return new Dimension(0,0);

		return ToolDecorationUtils.computeObservedIconsDimension(log);
    }

    /**
     * display list of associtaed consequences
     * @param g graphic context
     * @param x position
     * @param y position
     * @param state node
     */
    private void drawConsequences(Graphics2D g, double x, double y, DLogState state)
    {
        // Callers reach this only after displayConsequences, which guarantees a non-null
        // consequence with at least one risk key.
        LogConsequence csq = state.getConsequence();

        CaseAnalysis ca = getParentDoc().getResultBank().getDisplayedCase();

        List<CvtPair<MatrixCoeff,Object>> risks = csq.getRiskKeysCoeffValues();

        // Keyed by matrix, so each matrix is drawn once; a later pair for the same matrix replaces
        // an earlier one. TreeMap orders the keys, so LogMatrixModel must be comparable.
        TreeMap<LogMatrixModel,Object> matrixKeys = new TreeMap<>();

        for (CvtPair<MatrixCoeff,Object> cvtPair:risks)
            matrixKeys.put(cvtPair.getE1().getParent(),cvtPair.getE2());

        Set<Map.Entry<LogMatrixModel,Object>> entries = matrixKeys.entrySet();

        int yIcon = (int) y;

        // Acceptability colours come only from a risk-matrix case. With any other displayed case,
        // no consequence icons are drawn.
        if (ca instanceof CaseAnalysisRiskMatrix)
        {
            for (Map.Entry<LogMatrixModel,Object> entry:entries)
            {
                LogMatrixModel matrix = entry.getKey();
                LogAcceptability accept = ((CaseAnalysisRiskMatrix)ca).getAcceptability(matrix,csq,"");

                drawConsequence(g,matrix,csq,accept, x, yIcon);

                // Consequence icons are stacked 16 px apart.
                yIcon += 16;
            }
        }
    }

    /**
     * @return true if should display consequences
     */
    private boolean displayConsequences(DLogState state)
    {
        if (state == null) return false;

        // Consequences are shown only for a dangerous state whose consequence has at least one
        // risk key.
        if (getDrawingMode()!=EvtDrawingMode.DANGEROUS) return false;

        LogConsequence csq = state.getConsequence();

        if (csq==null) return false;

        /* list "my riskKeys" */
        List<CvtPair<MatrixCoeff,Object>> riskValues = csq.getRiskKeysCoeffValues();

        return !riskValues.isEmpty();
    }

    /**
     * @return true if shoould display csq (dangerous statetype)
     */
    private boolean displayConsequences()
    {
        DLogStateNode node = (DLogStateNode)getLogical();

        if (node == null) return false;

        DLogState state = node.getState();

        return displayConsequences(state);
    }

    /**
     * Display specific cosequence
     * @param g draw context
     * @param matrix matrix to use
     * @param csq consequence
     * @param accept acceptability
     * @param x position x to draw
     * @param y position y to draw
     */
    private void drawConsequence(Graphics2D g, LogMatrixModel matrix, LogConsequence csq, LogAcceptability accept, double x, double y)
    {
        Icon matrixIcon = matrix.getIcon();

        // With no acceptability or no colour, the icon gets only an outline and no fill.
        Color acceptabilityColor = (accept==null)? null : (CvtColor)accept.getProperty("Color");

        /* fill the icon background with the acceptability color */
        if (acceptabilityColor!=null)
        {
            Color originalColor = g.getColor();

            g.setColor(acceptabilityColor);
            g.fillOval((int)x, (int)y, matrixIcon.getIconWidth(), matrixIcon.getIconHeight());

            // The previous colour is restored so the outline and later drawing are not tinted.
            g.setColor(originalColor);
        }

        g.drawOval((int)x, (int)y, matrixIcon.getIconWidth(), matrixIcon.getIconHeight());
        matrixIcon.paintIcon(getView(), g, (int)x, (int)y);

        CvtPair<MatrixCoeff,Object> risk = csq.getRiskKeyCoeffValue(matrix);

        if (risk != null)
        {
            /**
             * expliciation of the riskKey for this matrix
             *   (and not the displayed Assement of consequence actually displayed
             */
            String criticity = matrix.getRiskIntervalShortcut(risk.getE2());
            /* Draw risk value label on corresponding icon */
            _tmpIconUtil.setFont("Serif", -1, 2);
            _tmpIconUtil.setText(criticity);
			// The criticity label is drawn 16 px right of the icon's left edge (14 + 2). For
			// example, x = 100 puts it at 116.
			_tmpIconUtil.paintIcon(getView(), g, (int) (x + 14.0 + MARG_COSQ), (int) y);
        }
    }

    /* (non-Javadoc)
     * @see Cvt.Graphic.ToolGraph#attach(Cvt.Graphic.NodeObserver, boolean)
     */
    @Override
    public void attach(NodeObserver observer,boolean updateRessource)
    {
        super.attach(observer, updateRessource);

        if (updateRessource)
        {
            updateRessources(null);
            getParentDoc().refresh(this);
        }
    }

    /* (non-Javadoc)
     * @see Cvt.Graphic.ToolGraph#detach(Cvt.Graphic.NodeObserver)
     */
    @Override
    public void detach(NodeObserver observer)
    {
        super.detach(observer);

        // Unlike attach, a detach always recomputes resources and refreshes the view.
        updateRessources(null);
        getParentDoc().refresh(this);
    }

    /**
     * Create graphical form (this Object) and Logical (this object will be cloned);
     * set it in the corresponding Graphic Document. Call suport manager for ensure
     * Undo Redo mechanics
     * @param doc Graphical doc
     * @return the created graphic object (cloned from this)
     */
    @Override
    public ToolGraph create(Document doc)
    {
        /*
         * create clone of this graphical object and a clone of logical in the doc
         * cloning preserve info, mainly Logical object to know how to manage this
         */
        DToolState create = (DToolState)clone();

        /* create command to support Undo / redo */
        DCmdCreateState cmd = new DCmdCreateState(doc, create);

        /* execute command */
        cmd.firstdo();

        /* add new command to undo command list */
        doc.addCommandUndo(cmd);

        return create;
    }

    /* (non-Javadoc)
     * @see Cvt.Graphic.ToolGraph#setProperties()
     */
    @Override
    public void setProperties()
    {
        /* retrieve logical doc from which create this object */
        Document doc             = getParentDoc();
        DLogStateNode logStateNode = (DLogStateNode)doc.getMediator().getLogical(this);
        DLogState logState = logStateNode.getState();
        BooleanReference ref = logState.getBooleanReference();

        // A state that references another boolean element opens that element's graphic instead of
        // the edit dialog. If that graphic does not exist, nothing happens.
        if (ref!=null)
        {
            ToolGraph refTg = doc.getMediator().getGraph((Logical)ref);

            if (refTg != null)
            {
                doc.getAppl().displayGraphical(refTg);
            }
        }
        else
        {
            /* create command and execute it for dialog box support */
            DCmdEditState cmd = new DCmdEditState(doc, logStateNode);
            cmd.setNoRefresh(false);
            cmd.firstdo();

            /* add command to "command list" for Redo Undo operation */
            doc.addCommandUndo(cmd);
        }
    }

    /**
     * get Displayed Icon
     * @return the Icon which represent this type of element
     */
    @Override
    public Icon getDisplayedIcon()
    {
        /* create ToolIcon for first time */
        if (_iconImg==null)
        {
            /* create TxtIcon */
            _iconImg = new DToolStateIcon().configure(ToolIcon.IconConfiguration.TREENODE);
        }

        // The icon is built once and shared by all instances.
        return _iconImg;
    }

    /**
     * @return font size of the first font configuration
     */
    protected double getFontSize()
    {
        return getFontCfg(0).getFontSize();
    }

    /* (non-Javadoc)
     * @see Cvt.Graphic.ToolNodeRect#writeAttributXML(Util.IO.IndentWriter)
     */
    @Override
    protected void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out); // the rmk
        // The CCE description is written after the base attributes. readExternalXML reads it back
        // the same way, so it survives a save and reload.
        _rmk2Rect.writeAttributXML(out); //the description at CCE (common casue events)
    }

    /**
     * read XML form
     *
     * @param attMap map of attribut
     * @param helper ok to read sub element
     * @throws SAXParseException on parse error
     */
    @Override
    public void readExternalXML(Map attMap,XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML(attMap,helper);
        // Mirrors writeAttributXML, so the second description is restored from the same attribute
        // map.
        _rmk2Rect.readExternalXML(attMap,helper);
    }

    /* (non-Javadoc)
     * @see Cvt.Graphic.ToolGraph#getColorIncomingArrows(Cvt.Graphic.ToolLink)
     */
    @Override
    public Color getColorIncomingArrows(ToolLink link)
    {
        Document doc = (getLogical()!=null)? getLogical().getDoc() : null;
        LogLink logLink = (doc!=null)? (LogLink)doc.getMediator().getLogical(link) : null;

        // Incoming arrows turn gray when the link's source logical node is disabled.
        if ((logLink != null)&&(logLink.getSrc()!=null)&&(logLink.getSrc().isBoolProperty("@desable")))
        {
            return Color.GRAY;
        }

        return super.getColorIncomingArrows(link);
    }
}
