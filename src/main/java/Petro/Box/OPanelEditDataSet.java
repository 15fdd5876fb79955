/*
 * Edits a list of lines combined by a typed expression that refers to them as #n. Subclasses
 * supply the line controls and the conversions between controls, LineModel and FormatLogicals;
 * this class numbers the lines and adds and deletes their rows. init compiles the stored args and
 * shows one row per line. fillDataSet reads the rows in view order, maps each view number to its
 * position, checks the expression against that map, and stores the compiled args and the checked
 * expression. init must run before fillDataSet, since it sets the DataManager and logical that
 * compilation and the check use.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.ConditionUser.ConditionsUtils;
import Petro.Util.ConditionUser.LineModel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

//----------------------------------------------------------------------------
/**
 * Edits a set of lines ("args") combined by an expression of their numbers ("#n"): one row of
 * controls a line, each shown with its number; the numbers are those of the view, given back as
 * the positions of the lines when the set is read.
 */
public abstract class OPanelEditDataSet extends CvtJPanel
{
	//------------------------------------------------------------------------
	/** Controls of a line: its number and its delete button, then those of the kind of line */
	public static abstract class LineCtrl
	{
		public JLabel _lineIdxLbl;
		public JButton _delButton;
		/**
		 * Number shown as #n and typed in the expression. makeNewLine sets it once, and it is not
		 * given to another line until init restarts the numbering.
		 */
		int _viewIdx;

		/** @return the controls of the line, all taken out of the panel when it is deleted */
		public abstract Component[] getChilds();
	}

	//------------------------------------------------------------------------
	protected DataManager _mng;
	protected Logical _log;
	protected CmdArray _otherCmds;

	protected final CvtJPanel _conditionsPane = new CvtJPanel();
	protected final CvtJTextField _expressionCtrl = new CvtJTextField(30);
	private final JButton _addButton = new JButton(ResCvt.getString("GLOBAL_ADD"));
	private final List<LineCtrl> _lines = new ArrayList<LineCtrl>();
	/** Last number given to a line, and last row of the grid */
	private int _lastIdx, _lastRow;

	//------------------------------------------------------------------------
	public OPanelEditDataSet()
	{
		add(new JLabel(ResPetro.getString("DLG_CONDITIONS_EXPRESSION")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
		add(_expressionCtrl, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(_addButton, new GBC(2, 0).setAnchor(GBC.EAST).setInsets(5));
		// The line rows live in _conditionsPane, below the expression row, spanning all three
		// columns.
		add(_conditionsPane, new GBC(0, 1, 3, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setWeight(100, 100));
		_expressionCtrl.setToolTipText(ResPetro.getString("DLG_CONDITIONS_EXPRESSION_TOOLTIP"));
		_addButton.addActionListener(e -> addNewLine());
	}

	//------------------------------------------------------------------------
	/** Shows the lines of the set (compiled again against the document) and its expression. */
	public void init(DataManager mng, Logical log, LogPropWithFormatLogicalsExpression set, CmdArray otherCmds)
	{
		_mng = mng;
		_log = log;
		_otherCmds = otherCmds;
		// Iterates over a copy because removeLine changes _lines.
		for (LineCtrl line : new ArrayList<LineCtrl>(_lines))
			removeLine(line);
		// Numbering restarts, so the first line shown is #1 again.
		_lastIdx = 0;
		@SuppressWarnings("unchecked")
		List<FormatLogicals> args = (List<FormatLogicals>) set.getProperty("args");
		// Compiling before computeLines lets the subclass build its models from args resolved
		// against the current DataManager and logical.
		compile(args);
		for (LineModel line : computeLines(set))
			addNewLine(line);
		_expressionCtrl.setText(set.getFLProperty("expression").getFormatedText());
	}

	//------------------------------------------------------------------------
	protected abstract List<LineModel> computeLines(LogPropWithFormatLogicalsExpression set);

	protected abstract List<FormatLogicals> computeFLs(List<LineModel> lines);

	protected abstract LineCtrl newLineCtrlInstance();

	protected abstract void addLineToPanel(LineCtrl line, int y);

	/** Adds a line showing the model. */
	protected abstract void addNewLine(LineModel line);

	/** @return the model of the line @throws DialogException on a wrong control */
	protected abstract LineModel getLineModel(LineCtrl line) throws DialogException;

	//------------------------------------------------------------------------
	/** Makes the number and the delete button of a new line. */
	protected void makeNewLine(final LineCtrl lineCtrl)
	{
		// Pre-increment: after init the first line is #1 and the next #2. If #2 is deleted the
		// number is not reused, so the next new line is #3.
		lineCtrl._viewIdx = ++_lastIdx;
		lineCtrl._lineIdxLbl = new JLabel(ConditionsUtils.IDENTIFIER_TOKEN + lineCtrl._viewIdx);
		lineCtrl._delButton = new JButton(ResCvt.getString("GLOBAL_DELETE"));
		// The listener captures this line's controls, so delete removes exactly this line wherever
		// it now sits.
		lineCtrl._delButton.addActionListener(e -> removeLine(lineCtrl));
	}

	//------------------------------------------------------------------------
	/** @return a new empty line, at the end of the others */
	protected LineCtrl addNewLine()
	{
		LineCtrl line = newLineCtrlInstance();
		makeNewLine(line);
		_lines.add(line);
		// Post-increment: each new line takes the next grid row.
		addLineToPanel(line, _lastRow++);
		// New controls follow the panel's enabled state, so a line added while the panel is
		// disabled stays disabled.
		setEnabled(line.getChilds(), isEnabled());
		revalidate();
		repaint();
		return line;
	}

	//------------------------------------------------------------------------
	private void removeLine(LineCtrl line)
	{
		// Only the controls from getChilds are taken out, so a subclass must list every component
		// it placed, number and delete button included.
		for (Component c : line.getChilds())
			_conditionsPane.remove(c);
		_lines.remove(line);
		revalidate();
		repaint();
	}

	//------------------------------------------------------------------------
	/** @return the item selected: null when none, "<undef>" or empty @throws DialogException for a name of nothing */
	protected Object getSelectedData(JComboBox combo) throws DialogException
	{
		// Items that are not strings (a logical, or null) are returned as they are. A string is
		// typed text that the model did not turn into a logical.
		Object o = combo.getSelectedItem();
		if (!(o instanceof String))
			return o;
		String name = ((String) o).trim();
		// Example: "  <undef> " trims to the UNDEF marker and gives null, while an unmatched name
		// throws with the combo as the control to blame.
		if (name.isEmpty() || FormatLogicals.UNDEF.equals(name))
			return null;
		throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + name, combo);
	}

	//------------------------------------------------------------------------
	/**
	 * Gives the set the lines (compiled, in the order of the view) and the expression, whose
	 * numbers become those of the lines' positions.
	 */
	protected void fillDataSet(LogPropWithFormatLogicalsExpression set) throws DialogException
	{
		List<LineModel> lines = new ArrayList<LineModel>();
		Map<Integer, Integer> viewToModel = new HashMap<Integer, Integer>();
		for (LineCtrl line : _lines)
		{
			// Maps each view number to its 0-based position. With rows #1, #3 and #4 left, the map
			// is 1 to 0, 3 to 1 and 4 to 2.
			viewToModel.put(line._viewIdx, lines.size());
			// A bad control throws here, before the expression is checked and before anything is
			// written to the set.
			lines.add(getLineModel(line));
		}
		String expr = ConditionsUtils.checkExpression((PetroManager) _mng, _log, _otherCmds, _expressionCtrl, viewToModel);
		List<FormatLogicals> args = computeFLs(lines);
		// Args are compiled before being stored, as in init.
		compile(args);
		// The set is written only after every line and the expression have been read, so a
		// DialogException from them leaves it unchanged.
		set.setProperty("expression", new FormatLogicals(expr));
		set.setProperty("args", args);
	}

	//------------------------------------------------------------------------
	/** Compiles the lines: their references "component§variable" point to the components. */
	private void compile(List<FormatLogicals> args)
	{
		// The helper is fully set up on every call, before any arg is compiled: DataManager,
		// logical, references parsing and target 1.
		OCompilHelper compil = ConditionsUtils.getCompilHelper();
		compil.init(_mng, _log);
		compil.setParsingType(OCompilHelper.PARSING_REFERENCES);
		compil.setTarget(1);
		for (FormatLogicals fl : args)
			compil.action(fl);
	}

	//------------------------------------------------------------------------
	/** Enables or disables the expression and every line. */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Recurses into every child container, so the row controls inside _conditionsPane are
		// reached too.
		setEnabled(getComponents(), enabled);
	}

	private static void setEnabled(Component[] comps, boolean enabled)
	{
		for (Component c : comps)
		{
			c.setEnabled(enabled);
			if (c instanceof Container)
				setEnabled(((Container) c).getComponents(), enabled);
		}
	}
}
//----------------------------------------------------------------------------
