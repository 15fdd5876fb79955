/*
 * Picks the group whose image CmdChgImage will change. The first listed item is used if it is a
 * ToolGroup; otherwise the group held by the first ToolGlueGroup in the list is used. When neither
 * exists, a warning is shown and the command is flagged as having no effect.
 */
package Cvt.Cmd;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

public class CmdGroupImage extends CmdChgImage implements ContextualCommand {

    public CmdGroupImage(Document doc) {
        super(doc);
    }

    // méthode surchargée
    @Override
    protected boolean verify() {
        if (_graphsList.size() > 0 && _graphsList.get(0) instanceof ToolGroup) {
            _grf = (ToolDraw)_graphsList.get(0);
        } else {
            boolean toolFounded = false;
            for (ToolGraph toolGraph : _graphsList) {
                // The first glue group found wins, and the rest of the list is not examined.
                if (toolGraph instanceof ToolGlueGroup) {
                    _grf = ((ToolGlueGroup)toolGraph).getToolGroup();
                    toolFounded = true;
                    break;
                }
            }
            // Returning false stops the parent command after the warning.
            if (!toolFounded) {
                CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                        ResCvt.getString("DLG_MSG_VIEW_NO_GROUP"),
                        ResCvt.getString("GLOBAL_WARNING"), 0);
                withoutEffect = true;
                return false;
            }
        }
        return true;
    }
}
