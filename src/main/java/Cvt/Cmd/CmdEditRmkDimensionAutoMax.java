/*
 * Gives every remark the same size, which is the largest fitted size among all the items, each
 * item being first measured and raised to its defaults as in the parent class.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithRmk;
import Cvt.Option.OptionsTools;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

public class CmdEditRmkDimensionAutoMax extends CmdEditRmkDimensionAuto {

    public CmdEditRmkDimensionAutoMax(Document doc) {
        super(doc,false);
    }

    public CmdEditRmkDimensionAutoMax(Document doc, boolean rmk2) {
        super(doc,rmk2);
    }

    private Dimension _newDim = null;

    /**
     * Calcul la dimension maximale necessaire pour un CmdEditRmkDimensionAutoMax.
     */
    @Override
    protected boolean preProcess(Set<WithRmk> set, Graphics2D g) {
        // Builds the measuring helper that getDimension needs.
        super.preProcess(set, g);

        int maxWidth = 0;
        int maxHeight = 0;
        OptionsTools options = _doc.getDocOptions();
        // Example: items fitting 120x30 and 90x50 both receive 120x50; the maxima start at 0, so
        // only measured or default values count.
        for (WithRmk tToolWithRmk : set) {
            ToolGraph tg = (ToolGraph)tToolWithRmk;

            int defaultWidth = options.getIntProperty(tg.getOptionKey(), "RmkWidth");
            int defaultHeight = options.getIntProperty(tg.getOptionKey(), "RmkHeight");

            Dimension toolTxtDim = getDimension(tToolWithRmk, g);
            int toolWidth = Math.max(defaultWidth, toolTxtDim.width);
            int toolHeight = Math.max(defaultHeight, toolTxtDim.height);

            maxWidth = Math.max(maxWidth, toolWidth);
            maxHeight = Math.max(maxHeight, toolHeight);
        }

        _newDim = new Dimension(maxWidth, maxHeight);

        return true;
    }

    // Les tailles des remarques sont contraintes correspondre a la taille
    // maximale
    @Override
    protected Dimension getNewDimension(WithRmk tool, Graphics2D g) {
        return _newDim;
    }
}
