/*
 * A single-line field with the same decorator and tooltip-provider arrangement as the text area,
 * but without the actions decorator. It adds helpers that read the text as a long or double,
 * optionally check it against an Interval, and throw a DialogException bound to this field. The
 * messages end with the text followed by "∉ Z", "∉ R" or "∉" and the interval.
 */
package Util.Swing;

import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.textComponent.AbstractTextCompletion;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.JTextComponentDecorator;
import Util.Swing.textComponent.JTextComponentDefaultDecorator;
import Util.Swing.textComponent.JTextComponentEditionColored;
import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class CvtJTextField extends JTextField implements CvtTextComponent {

    private AbstractTextCompletion _autocomplete;
    private ToolTipTextProvider _evaluator;
    private final List<JTextComponentDecorator> _decorators = new ArrayList<>();

    public CvtJTextField() {
        super();
        init();
    }

    public CvtJTextField(String text) {
        super(text);
        init();
    }

    public CvtJTextField(int columns) {
        super(columns);
        init();
    }

    public CvtJTextField(String text, int columns) {
        super(text, columns);
        init();
    }

    public CvtJTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        init();
    }

    protected void init() {
        installDecorator(new JTextComponentDefaultDecorator(this));
        // Only two decorators are installed; the field has no file or line actions.
        installDecorator(new JTextComponentEditionColored(this));
    }

    @Override
    public List<JTextComponentDecorator> getDecorators() {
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
        String tooltip = null;
        // Text from the provider wins; a null falls back to super.getToolTipText(e).
        if (_evaluator != null)
            tooltip = _evaluator.getToolTipText(e);
        return tooltip != null ? tooltip : super.getToolTipText(e);
    }

    @Override
    public final Point getToolTipLocation(MouseEvent event) {
        if (_evaluator != null)
            return _evaluator.getToolTipLocation(event);
        // Once a provider is set, its location is returned even when null, which Swing treats as
        // its default position.
        return super.getToolTipLocation(event);
    }

    /**
     * When no provider text is given, super.getToolTipText(e) reaches this method, so the field's
     * whole content becomes the tooltip.
     */
    public String getToolTipText() {
        return getText();
    }

    public long getLong() throws DialogException {
        String txt = getText();
        try {
            return CvtLong.parseLong(txt);
        }
        catch (NumberFormatException except) {
            // Only a parse failure lands here, and it produces a generic message taken from
            // resources.
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), this);
        }
    }

    /**
     * Parses the text, then checks the range. For example, text "abc" with errorMsg "Bad count"
     * gives "Bad count\nabc ∉ Z". A null interval skips the range check.
     */
    public long getLong(Interval interval, String errorMsg) throws DialogException {
        String txt = getText();
        try {
            long val = CvtLong.parseLong(txt);
            // The long is widened to double for the check, so values above 2^53 are compared
            // approximately.
            checkInterval(interval, errorMsg, val);
            return val;
        }
        catch (NumberFormatException except) {
            StringBuilder msg = new StringBuilder();
            msg.append(errorMsg).append("\n");
            msg.append(txt).append(" ∉ Z");
            throw new DialogException(msg.toString(), this);
        }
    }

    public double getDouble(Interval interval, String errorMsg ) throws DialogException {
        // A null interval skips the range check and returns any parsable value.
        return checkDouble(interval, errorMsg, getText());
    }

    public String getDoubleString(Interval interval, String errorMsg ) throws DialogException {
        // The trimmed user text is what gets returned, even when a trailing '-' was stripped for
        // the check.
        String userTxt = getText().trim(); // à returner. Donc, on ne l'a passe pas
        String testinfTxt = userTxt;
        if(testinfTxt.endsWith("-")) {
            // Only one trailing '-' is dropped, and only for validation. For example, "5-" is
            // checked as 5 and returned as "5-".
            testinfTxt = testinfTxt.substring(0, testinfTxt.length() - 1);
        }
        checkDouble(interval, errorMsg, testinfTxt);
        return userTxt;
    }

    private double checkDouble(Interval interval, String errorMsg, String txt) throws DialogException {
        try {
            // parseDouble also accepts forms such as "1e3", "NaN" and "Infinity", which then go on
            // to the interval check.
            double val = Double.parseDouble(txt);  // 3.000,0 n'est pas reconnu...
            checkInterval(interval, errorMsg, val);
            return val;
        }
        catch (NumberFormatException except) {
            StringBuilder msg = new StringBuilder();
            if(errorMsg != null)
                msg.append(errorMsg).append("\n");
            msg.append(txt).append(" ∉ R");
            throw new DialogException(msg.toString(), this);
        }
    }

    private void checkInterval(Interval interval, String errorMsg, double value) throws DialogException {
        if(interval != null && !interval.contains(value)) {
            StringBuilder msg = new StringBuilder();
            msg.append(errorMsg).append("\n");
            // The message quotes the full field text, not the value checked. For example, an
            // out-of-range "5-" is reported as "5-".
            msg.append(getText()).append(" ∉ ").append(interval.toString());
            throw new DialogException(msg.toString(), this);
        }
    }
}
