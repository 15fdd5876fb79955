package Bool.Doc;

import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Base for a text box attached to a node. Its size is a user override or an option default, and it
 * is persisted as prefix-width and prefix-height attributes.
 */
public  abstract class DescRectAbstract {

    /** The root note or state node*/
    protected ToolNode _tool;

    /** Width specified in edit mode. -1 means to use default sized */
    protected int _rmkUserWidth = -1;
    /** Height specified in edit mode. -1 means to use default sized */
    protected int _rmkUserHeight = -1;
    /** text truncated because of space */
    protected String _truncateTxt = "";

    public DescRectAbstract(ToolNode tool) {
        _tool = tool;
    }

    /**Copy size user for copy with deep*/
    public void copy(DescRectAbstract rmkRect) {
        _rmkUserHeight = rmkRect._rmkUserHeight;
        _rmkUserWidth = rmkRect._rmkUserWidth;
        _truncateTxt = rmkRect._truncateTxt;
    }


    public abstract UtilDrawText getRmk();

    /** get the current Tool */
    protected ToolDraw getTool() {
        return _tool;
    }

    public abstract boolean withDesc();

    public abstract String optionWithID();
    public abstract String optionHeightID();
    public abstract String exportPrefix();
    public abstract void draw(Graphics2D g, boolean forDraw);
    public abstract void computeDrawDimension(Graphics2D g);


    /** Return default Width defined in option*/
    public int getDefaultWidth(String optionKey){
        // The option value must be a Long, and it is narrowed to int.
        return (int)((Long)getTool().getOption(getTool().getOptionKey(), optionKey)).longValue();
    }

    /** Return default Height defined in option*/
    public int getDefaultHeight(String optionKey) {
        return (int)((Long)getTool().getOption(getTool().getOptionKey(), optionKey)).longValue();
    }
    /**
     * set custom Width, -1 if not custom Width
     */
    public final void setWidthUser(int userWidth) {
        _rmkUserWidth = userWidth;

    }
    /**
     * set custonm Height, -1 if not custom Height
     */
    public final void setHeighUser(int userHeight) {
        _rmkUserHeight = userHeight;
    }

     /**
     * Return custonm Width, -1 if not custom Width
     */
    public final int getWidthUser() {
        return _rmkUserWidth;
    }
    /**
     * Return custonm Height, -1 if not custom Height
     */
    public final int getHeightUser() {
        return _rmkUserHeight;
    }

    /** Return the width of Rmk*/
    public final int getWidth() {
        // Returns 0 whenever there is no description, even with a user width. A user value counts
        // only when it is above 0, so 0 and -1 both mean the default.
        if(!withDesc())
            return 0;
        if(_rmkUserWidth > 0)
            return _rmkUserWidth;
        return getDefaultWidth(optionWithID());
    }

    /** Return the height of Rmk*/
    public final int getHeight() {
        if(!withDesc())
            return 0;
        if(_rmkUserHeight > 0)
            return _rmkUserHeight;
        // Same rules as getWidth: 0 without a description, and the user value only when above 0.
        return getDefaultHeight(optionHeightID());
    }


    public void setTruncatedText(String text) {
        _truncateTxt = text;
    }
    public String getTruncatedText() {
        return _truncateTxt;
    }


    /**
     * Compute on rectangle, the text truncated and resize
     * @param g graphics2D
     * @param displayRectForRmk displayable rectangle Double
     * @param drawTxt UtilDrawText paint Text
     * @param txt text to display
     * @param configID configuration id
     */
    protected void updateTxt(Graphics2D g, Rectangle2D displayRectForRmk,
                                    UtilDrawText drawTxt, String txt, int configID) {

        TextPaintConfiguration rmkFontcfg = getTool().getFontCfg(configID);
        rmkFontcfg.configureGraphics(g);
        rmkFontcfg.configureDrawText(drawTxt);
        // compute text wrapper
        String truncateTxt = drawTxt.computeTxtReturn(g, txt,
              displayRectForRmk.getWidth(), displayRectForRmk.getHeight());
        if (txt.length() > 0 && truncateTxt.trim().length() == 0) // add "..." if no
            // text, generally these
            // size is too small for th
            // txt size
            truncateTxt = "...";
        // Stored before the dimension is computed, because the draw text reads its content through
        // getTruncatedText.
        setTruncatedText(truncateTxt);
        drawTxt.computeDimension(g);
        // The natural text size is overridden: the box always takes the display rectangle's size.
        drawTxt.forceWidth(displayRectForRmk.getWidth());
        drawTxt.forceHeight(displayRectForRmk.getHeight());
        drawTxt.setCoord(displayRectForRmk.getX(), displayRectForRmk.getY());
    }


    public void writeAttributXML(IndentWriter out)
            throws IOException {

         // Writes the user values, -1 when not customised, not the effective size. Reading them
         // back restores default sizing.
         out.write(" "+ exportPrefix()+"-width=\"");
        out.write(String.valueOf(getWidthUser()));
        out.write("\"");

                out.write(" "+ exportPrefix()+"-height=\"");
        out.write(String.valueOf(getHeightUser()));

        out.write("\"");
    }

    public void readExternalXML( Map attMap,
                                 XMLHelperReader helper)
            throws SAXParseException {
        try {
           String width = (String)attMap.get(exportPrefix()+"-width");
            // A missing attribute leaves the current value. A malformed integer is rethrown with
            // the parser location.
            if (width != null)
                setWidthUser(Integer.parseInt(width));
            String height = (String)attMap.get(exportPrefix()+"-height");
            if (height != null)
                setHeighUser(Integer.parseInt(height));
         } catch (NumberFormatException e) {
            throw new SAXParseException(e.getMessage(), helper.getLocator(), e);
        }
    }

}
