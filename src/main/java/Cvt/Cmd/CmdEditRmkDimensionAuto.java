/*
 * Sizes each remark to fit its text. The text is read from the logical object linked to the item's
 * source node and measured with a UtilDrawText that uses the item's font configuration and the
 * remark border. The result never drops below the document's default RmkWidth and RmkHeight for
 * the item's option key. preProcess only builds the measuring helper, so it must run before
 * getDimension.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.WithRmk;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Option.OptionsTools;

import Util.Graphics.IRecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

public class CmdEditRmkDimensionAuto extends CmdEditRmkDimensionAbstract {

    public CmdEditRmkDimensionAuto(Document doc) {
        super(doc,false);
    }

    public CmdEditRmkDimensionAuto(Document doc, boolean rmk2) {
        super(doc,rmk2);
    }

    protected InfoProvider _provider;

    protected UtilDrawText _util;

    /**
     * Supplies _desc as the text that UtilDrawText measures; one instance is reused and its text
     * is overwritten for each item.
     */
    protected class InfoProvider implements IRecupInfo {

        protected String _desc = "";


        @Override
        public String getInfo(Graphics2D g) {
            return _desc;
        }
    }
    @Override
    protected boolean preProcess(Set<WithRmk> set, Graphics2D g) {
        _provider = new InfoProvider();
        _util = new UtilDrawText();
        _util.setInfo(_provider);
        // These are starting values; getDimension replaces the border for each item with that
        // item's remark border.
        _util.setBorder(2);
        _util.setInterLine(0);

        return true;
    }

    protected Dimension getDimension(WithRmk tool, Graphics2D g) {
        ToolNode tg = (ToolNode)tool;
        ToolNode tgSource = tg.getSource();

        // When no logical object is found, _desc keeps whatever text it already held, which is an
        // empty string for the first item.
        Logical log = tg.getParentDoc().getMediator().getLogical(tgSource);
        if (log != null) {
            // Get delegate in case of a GlueNode
            if ( log instanceof WithLogDelegate ) {
                log = ((WithLogDelegate)log).getLogDelegate();
            }
            _provider._desc = (String)log.getProperty(getRmkProperty(tool));
        }

        TextPaintConfiguration cfg = ((ToolGraph)tool).getFontCfg(getRmkConfigKey(tool));
        cfg.configureDrawText(_util);
        cfg.configureGraphics(g);
        _util.setBorder(getRmk(tool).getRmk().getBorder());
        // The measured width and height are truncated to int in the returned Dimension.
        _util.computeDimension(g);
      return new Dimension((int)_util.getTxtWidth(),
                           (int)_util.getTxtHeight());
    }

    @Override
    protected Dimension getNewDimension(WithRmk tool, Graphics2D g) {
        ToolGraph tg = (ToolGraph)tool;
        OptionsTools options = _doc.getDocOptions();
        int defaultWidth = options.getIntProperty(tg.getOptionKey(), "RmkWidth");
        int defaultHeight = options.getIntProperty(tg.getOptionKey(), "RmkHeight");
        Dimension txtDim = getDimension(tool, g);
        // Example: defaults 80x30 and measured text 120x20 give 120x30.
        return new Dimension(Math.max(defaultWidth, txtDim.width),
                             Math.max(defaultHeight, txtDim.height));
    }


}
