/*
 * A multi-line text area whose editing behaviour comes from decorator objects: a default one, edit
 * colouring, and an actions decorator that opens files and maps lines to positions. The decorators
 * are kept in the list returned by getDecorators. Tooltip text and location can be delegated to a
 * provider, with the standard behaviour as fallback.
 */
package Util.Swing;

import Util.Swing.textComponent.AbstractTextCompletion;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.JTextComponentActions;
import Util.Swing.textComponent.JTextComponentDecorator;
import Util.Swing.textComponent.JTextComponentDefaultDecorator;
import Util.Swing.textComponent.JTextComponentEditionColored;
import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

public class CvtJTextArea extends JTextArea implements CvtTextComponent {

    private AbstractTextCompletion _autocomplete;
    private ToolTipTextProvider _evaluator;
    private final List<JTextComponentDecorator> _decorators = new ArrayList<>() ;

    public CvtJTextArea() {
        super();
        init();
    }

    public CvtJTextArea(String text) {
        super(text);
        init();
    }

    public CvtJTextArea(int rows, int columns) {
        super(rows, columns);
        init();
    }

    public CvtJTextArea(String text,int rows, int columns) {
        super(text,rows, columns);
        init();
    }

    @Override
    public final void setRows(int rows) {
        super.setRows(rows);
    }

    /**
     * init runs from every constructor, so an override executes before the subclass's own field
     * initialisers.
     */
    protected void init() {
        installDecorator(new JTextComponentDefaultDecorator(this));
        installDecorator(new JTextComponentEditionColored(this));
        // openFile and getPositionOfLine depend on this actions decorator being installed.
        installDecorator(new JTextComponentActions(this));
    }

    @Override
    public final List<JTextComponentDecorator> getDecorators() {
        return _decorators;
    }

    @Override
    public final void setAutoCompletionManager(AbstractTextCompletion more) {
        _autocomplete = more;
    }

    @Override
    public final void setToolTipManager(ToolTipTextProvider more) {
        _evaluator = more;
    }

    @Override
    public final String getToolTipText(MouseEvent e) {
        // Text from the provider wins; a null from it falls back to the component's own tooltip.
        String tooltip = null;
        if(_evaluator != null)
            tooltip = _evaluator.getToolTipText(e);
        return tooltip != null ? tooltip : super.getToolTipText(e);
    }

    @Override
    public final Point getToolTipLocation(MouseEvent event) {
        if(_evaluator != null)
            return _evaluator.getToolTipLocation(event);
        return super.getToolTipLocation(event);
    }

    /**
     * The file reading is done by the actions decorator; its IOException passes through to the
     * caller.
     */
    public void openFile(File selectedFile) throws IOException {
        JTextComponentActions actions = this.getDecorator(JTextComponentActions.class) ;
        actions.openFile(selectedFile);
    }

    public int getPositionOfLine(int line) {
        JTextComponentActions actions = this.getDecorator(JTextComponentActions.class) ;
        return actions.getPositionOfLine(line);
    }
}
