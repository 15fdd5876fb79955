/*
 * Draws a description box centred above a state node, together with a vertical connector line down
 * to the node. The box is shown only when the node's logical state has the CCE property set and a
 * non-empty CCE description. updateRessourceRmk fits the description into the box, and the text
 * drawer then paints the truncated text stored by the base class. Sizes come from user values or
 * from option defaults.
 */
package Bool.Doc;

import Cvt.Graphic.ToolNode;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;

import Util.Graphics.IRecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class DescRect extends DescRectAbstract {
    public static final int RMK_TXT_INTERLINE = 0;
    public static final int RMK_TXT_BORDER = 2;

    /**
     * The text drawer reads the truncated text on each call, so it paints whatever the last
     * updateTxt call stored.
     */
    protected UtilDrawText _descTxt = new UtilDrawText(new IRecupInfo() {
        @Override
        public String getInfo(Graphics2D g) {
            return _truncateTxt;
        }
    });

    public DescRect(ToolNode tool) {
        super(tool);
        _descTxt.setInterLine(RMK_TXT_INTERLINE);
        _descTxt.setBorder(RMK_TXT_BORDER);
    }


    @Override
    public final UtilDrawText getRmk() {
        return _descTxt;
    }


     @Override
    public  boolean withDesc() {
         // Looks up the logical of the tool's source through the document mediator; the cast
         // requires it to be a DLogStateNode.
         DLogStateNode srcLog = (DLogStateNode)getTool().getParentDoc().getMediator().
                 getLogical(_tool.getSource());
        if(srcLog == null)
            return false;

        // Both conditions are required: CCE must be true and the state's CCEDescription must not
        // be empty.
        return ((srcLog.getBoolProperty("CCE")) && (!((String)srcLog.getState().getProperty("CCEDescription")).isEmpty()));
    }

    @Override
    public String optionWithID() {
        // Option keys used by the base class for the default size when no user size is positive.
        return "Rmk2cWidth";
    }
    @Override
    public String optionHeightID() {
        return "Rmk2cHeight";
    }
    @Override
    public String exportPrefix() {
        return "desc";
    }

    public final int getSeparationHeight() {
        return 20;
    }

    public final UtilDrawText getDescription() {
        return _descTxt;
    }

    public double getDescBlocX() {
        // Centres the box on the tool. For example, with a centre of 250 and a width of 100, the
        // box starts at 200.
        return getTool().getAlignBounds().getCenterX() - getWidth() / 2.0;
    }

    @Override
    public void draw(Graphics2D g, boolean forDraw) {
        if (withDesc()) {
            TextPaintConfiguration rmkFont = getTool().getFontCfg(2);
            rmkFont.configureGraphics(g);

            ShapePaintConfiguration rectPAintcfg = getTool().getShapePaintCfg(2);
            // The box's top is tool Y − 20 − height, leaving a 20-unit gap above the node. When
            // forDraw is false the rectangle is skipped, but the text and connector are still
            // drawn.
            if(forDraw)
                rectPAintcfg.drawAndFillRectangle(g, getDescBlocX(),
                    getTool().getY() - getSeparationHeight()  - getHeight(), getWidth(), getHeight(), true);
             _descTxt.draw(g);

            Path2D line = new Path2D.Double();
            // The connector runs from the bottom of the text area down by the separation height of
            // 20, to the top of the node.
            line.moveTo(getTool().getAlignBounds().getCenterX(), getDescription().getY() + getHeight());
            line.lineTo(getTool().getAlignBounds().getCenterX(), getDescription().getY() + getHeight() + getSeparationHeight());

            // Uses the background colour unless a border colour exists, in which case the border
            // colour and stroke are used.
            g.setColor(rectPAintcfg.getBackgroundColor());
            if (rectPAintcfg.getBorderColor() != null) {
                g.setColor(rectPAintcfg.getBorderColor());
                g.setStroke(rectPAintcfg.getStroke());
            }
            g.draw(line);
        }
    }

    @Override
    public final void computeDrawDimension(Graphics2D g) {
        TextPaintConfiguration font = getTool().getFontCfg(2);
        font.configureGraphics(g);
        // Applies font configuration 2 to the text drawer before measuring, matching the
        // configuration used in draw.
        font.configureDrawText(_descTxt);
        _descTxt.computeDimension(g);
    }

    public void updateRessourceRmk(Graphics2D g) {
        // Without a graphics context nothing can be measured, so the stored text and layout are
        // kept.
        if(g == null)
            return;
        // The same rectangle that draw fills, so the fitted text lands inside the box.
        Rectangle2D displayRectForDesc = new Rectangle2D.Double(getDescBlocX(),
                getTool().getY() - getSeparationHeight() - getHeight(),
                getWidth(), getHeight());
        DLogStateNode srcLog = (DLogStateNode)getTool().getParentDoc().getMediator().getLogical(_tool.getSource());
        // Falls back to empty text when there is no state node or no state.
        String txt = "";
        if(srcLog != null && srcLog.getState() != null) {
            DLogState logState = srcLog.getState();
            txt = (String)logState.getProperty("CCEDescription");
        }
        updateTxt(g, displayRectForDesc, getDescription(),
               txt, 2);
    }

}
