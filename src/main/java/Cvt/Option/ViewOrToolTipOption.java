/*
 * Immutable pair of flags saying whether an information is shown in the view and in the tool tip.
 * It is saved as the text "view;toolTip" and compared by value.
 */
package Cvt.Option;

/**
 * Display option of an information of the graphs: shown in the view, in the tool tip, in both or
 * in neither.
 */
public class ViewOrToolTipOption {

	private final boolean _inView, _inToolTip;

	public ViewOrToolTipOption(boolean inView, boolean inToolTip) {
		_inView = inView;
		_inToolTip = inToolTip;
	}

	/**
	 * @return true if the information is shown in the tool tip (forToolTip) or in the view
	 */
	public boolean getValue(boolean forToolTip) {
		return forToolTip ? _inToolTip : _inView;
	}

	/** Rebuilds a value from its text "view;toolTip". */
	public static ViewOrToolTipOption valueOf(String text) {
		String[] s = text.split(";");
		// A missing second part counts as false, and any text but true (ignoring case) parses as
		// false: the text "true" gives view only.
		return new ViewOrToolTipOption(Boolean.parseBoolean(s[0]), s.length > 1 && Boolean.parseBoolean(s[1]));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ViewOrToolTipOption && ((ViewOrToolTipOption) obj)._inView == _inView
				&& ((ViewOrToolTipOption) obj)._inToolTip == _inToolTip;
	}

	@Override
	public int hashCode() {
		// Each flag has its own bit, so the four combinations hash to the four values 0 to 3.
		return (_inView ? 1 : 0) + (_inToolTip ? 2 : 0);
	}

	@Override
	public String toString() {
		return _inView + ";" + _inToolTip;
	}
}
