/*
 * Edits a formula property that holds either a number or an expression. It shows the formula's
 * formatted text. On reading, blank text is refused, a number must pass the configured Checker,
 * and any other text is taken as an expression. The result is always a new FormatLogicals built
 * from the trimmed text.
 */
package Cvt.Box.Modifiers;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

/**
 * A text field editing a formula property (a number or an expression of the logicals).
 */
public class JTFLogModifierFL extends JTFLogModifierString {

	/** The check of a number typed in the field. */
	public static enum Checker {
		DOUBLE, DOUBLE_POSITIVE;

		public boolean isCorrect(double value) {
			// DOUBLE accepts any number; DOUBLE_POSITIVE accepts zero and above, so 0 passes, -1
			// fails, and NaN fails because NaN >= 0 is false.
			return this == DOUBLE || value >= 0;
		}
	}

	private final Checker _checker;

	public JTFLogModifierFL(String propKey, Checker checker) {
		super(propKey);
		_checker = checker;
	}

	@Override
	public void copyToCtrl(Logical log) {
		FormatLogicals fl = log.getFLProperty(getPropKey());
		_ctrl.setText(fl == null ? "" : fl.getFormatedText());
	}

	@Override
	public Object getValue() throws DialogException {
		String text = _ctrl.getText().trim();
		if (text.isEmpty()) {
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _ctrl);
		}
		try {
			// The DialogException thrown inside this block is not a NumberFormatException, so it
			// passes through the catch below.
			if (!_checker.isCorrect(Double.parseDouble(text))) {
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _ctrl);
			}
		}
		catch (NumberFormatException e) {
			// an expression: checked when it is compiled
		}
		return new FormatLogicals(text);
	}
}
