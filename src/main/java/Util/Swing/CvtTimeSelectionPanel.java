/*
 * create must run first, because it builds the radios and fields and then calls setup to lay them
 * out according to the flags. copyToCtrl turns _computeTimeSt into a radio choice and field text,
 * and copyFromCtrl validates the fields and writes _computeTimeSt back. When partial change is
 * allowed, each radio click, Enter in a field or permanent focus loss runs copyFromCtrl followed
 * by savePartialChange. Invalid input is ignored there and left for the caller's own copyFromCtrl.
 */
package Util.Swing;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel choosing a list of times: typed as a list, generated from a start, an end and a step, or
 * left to the default times. The result (getComputeTimeSt) is the list of the times separated by
 * spaces, empty for the default times.
 */
public class CvtTimeSelectionPanel extends CvtJPanel
{
	/** Resource key of the title of the typed list. */
	protected String _keyAtName = "GLOBAL_TIME_LIST";
	/** True to put the typed list above the start/end/step row. */
	protected boolean _atBeforeFromToStep = false;
	/** True when only the typed list is offered. */
	protected boolean _atOnly = false;
	/** True when the default times are offered, on the third row. */
	protected boolean _withDefault = false;
	/** True to apply each change of the user at once, through savePartialChange. */
	protected boolean _allowPartialChange = false;
	/** The times, separated by spaces; empty for the default times. */
	protected String _computeTimeSt = "";

	/**
	 * The group keeps at most one radio selected. None is selected at first, so updateRadios does
	 * nothing until copyToCtrl or a click picks one.
	 */
	protected final ButtonGroup _groupe = new ButtonGroup();
	protected JRadioButton _listRB;
	protected JRadioButton _iterationRB;
	protected JRadioButton _defaultRB;
	protected JTextField _at;
	protected JTextField _from;
	protected JTextField _to;
	protected JTextField _step;

	/**
	 * Builds the controls.
	 * @param atOnly true to offer the typed list only
	 * @param withDefault true to offer the default times
	 */
	public void create(final boolean atOnly, final boolean withDefault)
	{
		// The flags are set before setup, which reads them to choose the rows.
		_atOnly = atOnly;
		_withDefault = withDefault;
		_listRB = new JRadioButton(ResCvt.getString(_keyAtName));
		_iterationRB = new JRadioButton(ResCvt.getString("GLOBAL_FROM"));
		_defaultRB = new JRadioButton(ResCvt.getString("DLG_DATABOX_TIMES_DEFAULT"));
		_at = new CvtJTextField();
		_from = new CvtJTextField(6);
		_to = new CvtJTextField(6);
		_step = new CvtJTextField(6);

		// A click first enables the fields of the chosen way, then applies the change.
		ActionListener radioListener = e -> {
			updateRadios();
			partialChange();
		};
		// Only permanent focus losses apply changes, so opening a menu or another window does not
		// trigger a save.
		CvtFocusAdapter focusListener = new CvtFocusAdapter()
		{
			@Override
			public void focusReallyLost(FocusEvent e)
			{
				partialChange();
			}
		};
		for (JRadioButton radio : new JRadioButton[] { _listRB, _iterationRB, _defaultRB })
		{
			_groupe.add(radio);
			radio.addActionListener(radioListener);
		}
		for (JTextField field : new JTextField[] { _at, _from, _to, _step })
		{
			// Pressing Enter in any field applies the change at once.
			field.addActionListener(e -> partialChange());
			field.addFocusListener(focusListener);
		}
		// setup runs last because it adds the controls created above.
		setup();
	}

	/**
	 * Lays the controls out: the typed list and the start/end/step on the first two rows, the
	 * default times on the third.
	 */
	protected void setup()
	{
		JPanel listPanel = new CvtJPanel();
		listPanel.add(_listRB, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
		listPanel.add(_at, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		// The typed list goes on row 1 by default and on row 0 when _atBeforeFromToStep is set;
		// the start/end/step row takes the other row.
		add(listPanel, new GBC(0, _atBeforeFromToStep ? 0 : 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		if (!_atOnly)
		{
			JPanel iterationPanel = new CvtJPanel();
			iterationPanel.add(_iterationRB, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
			iterationPanel.add(_from, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 5, 5));
			iterationPanel.add(new JLabel(ResCvt.getString("GLOBAL_TO")), new GBC(2, 0).setInsets(5, 5, 5, 2));
			iterationPanel.add(_to, new GBC(3, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 5, 5));
			iterationPanel.add(new JLabel(ResCvt.getString("GLOBAL_STEP")), new GBC(4, 0).setInsets(5, 5, 5, 2));
			iterationPanel.add(_step, new GBC(5, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 5, 5));
			add(iterationPanel, new GBC(0, _atBeforeFromToStep ? 1 : 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		}

		if (_withDefault)
		{
			// Row 2 always, below both other rows.
			add(_defaultRB, new GBC(0, 2).setAnchor(GBC.WEST).setInsets(5));
		}
	}

	public String getComputeTimeSt()
	{
		return _computeTimeSt;
	}

	public void setComputeTimeSt(String computeTimeSt)
	{
		_computeTimeSt = computeTimeSt;
	}

	public void setAllowPartialChange(boolean allow)
	{
		_allowPartialChange = allow;
	}

	/**
	 * Enables the controls of the selected way of giving the times.
	 */
	public void updateRadios()
	{
		// When no radio is selected, no branch runs and the fields keep their enabled state.
		if (_listRB.isSelected())
			selectAt();
		else if (_iterationRB.isSelected())
			selectFromToStep();
		else if (_defaultRB.isSelected())
			selectDefaut();
	}

	protected void selectAt()
	{
		// Selecting a button in the group deselects the other two.
		_listRB.setSelected(true);
		enableFields(true, false);
	}

	protected void selectFromToStep()
	{
		_iterationRB.setSelected(true);
		enableFields(false, true);
	}

	protected void selectDefaut()
	{
		_defaultRB.setSelected(true);
		enableFields(false, false);
	}

	/**
	 * At most one group of fields is enabled; the default times enable none.
	 */
	private void enableFields(boolean list, boolean iteration)
	{
		_at.setEnabled(list);
		_from.setEnabled(iteration);
		_to.setEnabled(iteration);
		_step.setEnabled(iteration);
	}

	/**
	 * Shows the times: empty ones as the default times (when offered), evenly spaced ones (three
	 * or more) as start/end/step, any other as the typed list.
	 */
	public void copyToCtrl()
	{
		// A null value is treated like an empty one.
		String times = _computeTimeSt == null ? "" : _computeTimeSt.trim();
		// When only the typed list is offered, the start/end/step form is never detected.
		BigDecimal[] iteration = _atOnly ? null : toIteration(times);
		// Empty times without the default option fall through: toIteration returns null for "", so
		// the typed list is shown empty.
		if (times.isEmpty() && _withDefault)
		{
			selectDefaut();
		}
		else if (iteration != null)
		{
			// For example "0 1 2 3" fills start 0, end 3 and step 1.
			_from.setText(iteration[0].toPlainString());
			_to.setText(iteration[1].toPlainString());
			_step.setText(iteration[2].toPlainString());
			selectFromToStep();
		}
		else
		{
			_at.setText(times);
			selectAt();
		}
		// This re-enables the fields from whichever radio is now selected.
		updateRadios();
	}

	/**
	 * Reads the times from the controls; the typed list holds numbers only.
	 * @throws DialogException if a time is not a number, or the step is not positive
	 */
	public void copyFromCtrl() throws DialogException
	{
		// The default times count only when they are offered, and the start/end/step form only
		// when the typed list is not the only choice. Otherwise the typed list is read, including
		// when no radio is selected.
		if (_withDefault && _defaultRB.isSelected())
		{
			_computeTimeSt = "";
		}
		else if (!_atOnly && _iterationRB.isSelected())
		{
			BigDecimal from = readNumber(_from, _from.getText());
			BigDecimal to = readNumber(_to, _to.getText());
			BigDecimal step = readNumber(_step, _step.getText());
			// The step must be positive and the start must not exceed the end. The error points at
			// the step field when the step is wrong and at the end field otherwise.
			if (step.signum() <= 0 || from.compareTo(to) > 0)
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), step.signum() <= 0 ? _step : _to);
			StringBuilder sb = new StringBuilder();
			// Worked example: start 0, end 1, step 0.25 gives "0 0.25 0.5 0.75 1". The end is
			// included when a step lands on it exactly.
			for (BigDecimal t = from; t.compareTo(to) <= 0; t = t.add(step))
				sb.append(sb.length() == 0 ? "" : " ").append(t.stripTrailingZeros().toPlainString());
			_computeTimeSt = sb.toString();
		}
		else
		{
			_computeTimeSt = readList(false);
		}
	}

	/**
	 * Reads the typed list where a time may end with "-", standing for the instant just before it.
	 * @throws DialogException if a time is not a number
	 */
	protected void copyFromCtrlAtWithEpsilon() throws DialogException
	{
		_computeTimeSt = readList(true);
	}

	/**
	 * If any token is invalid, this throws before returning, so _computeTimeSt keeps its earlier
	 * value.
	 */
	private String readList(boolean withEpsilon) throws DialogException
	{
		List<String> times = new ArrayList<>();
		// Empty text splits into a single empty token, which is skipped, so the result is "".
		for (String token : _at.getText().trim().split("\\s+"))
		{
			if (token.isEmpty())
				continue;
			// The trailing "-" is removed only for parsing. For example "2-" is checked as 2 and
			// stored as "2-". Without epsilon, "2-" fails to parse.
			boolean epsilon = withEpsilon && token.endsWith("-");
			readNumber(_at, epsilon ? token.substring(0, token.length() - 1) : token);
			// Tokens are stored as typed, so "1.50" stays "1.50", unlike the zeros stripped from
			// the start/end/step form.
			times.add(token);
		}
		return String.join(" ", times);
	}

	private static BigDecimal readNumber(JTextField field, String txt) throws DialogException
	{
		try
		{
			// An empty text makes BigDecimal throw NumberFormatException, which becomes the dialog
			// error below.
			return new BigDecimal(txt.trim());
		}
		catch (NumberFormatException e)
		{
			// The offending text is shown on its own line, and the field is passed with the
			// message.
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + "\n" + txt, field);
		}
	}

	/**
	 * @return start, end and step of evenly spaced times (three or more), null for any other text
	 */
	private static BigDecimal[] toIteration(String times)
	{
		// An empty string gives one token and so returns null.
		String[] tokens = times.split("\\s+");
		// Two values, such as "0 10", stay a typed list.
		if (tokens.length < 3)
			return null;
		try
		{
			BigDecimal first = new BigDecimal(tokens[0]);
			// The step is the gap between the first two values; "1 3 5" gives step 2.
			BigDecimal step = new BigDecimal(tokens[1]).subtract(first);
			// Equal or descending values, such as "5 5 5", are not treated as a start/end/step
			// form.
			if (step.signum() <= 0)
				return null;
			for (int i = 2; i < tokens.length; i++)
			{
				// compareTo ignores scale, so "1.0 2 3" still has equal gaps, where equals would
				// not.
				if (new BigDecimal(tokens[i]).subtract(new BigDecimal(tokens[i - 1])).compareTo(step) != 0)
					return null;
			}
			// The start and end keep the scale they were typed with; only the step is stripped, so
			// "1 1.50 2" gives step 0.5.
			return new BigDecimal[] { first, new BigDecimal(tokens[tokens.length - 1]), step.stripTrailingZeros() };
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Applies the times at once when partial changes are allowed and the values are valid.
	 */
	private void partialChange()
	{
		// Without partial change, values are read only when the caller runs copyFromCtrl.
		if (!_allowPartialChange)
			return;
		try
		{
			// copyFromCtrl must succeed first so that savePartialChange reads the new
			// _computeTimeSt. When it throws, nothing is saved and the earlier value stays.
			copyFromCtrl();
			savePartialChange();
		}
		catch (DialogException e)
		{
			// a wrong value is applied only once corrected
		}
	}

	/**
	 * Applies the times read by copyFromCtrl; nothing by default.
	 */
	protected void savePartialChange()
	{
	}
}
