/*
 * Opens a modal box on the transition's logical, loads its current values into the fields, and on
 * OK turns each difference into a sub-command gathered in one CmdArray, so undo and redo replay
 * the whole edit as a unit. The box validates before it accepts: the name must be free, each law
 * parameter and code field must pass the syntax checker with its target, and the limit must parse
 * as a long. firstdo must run before undo or redo, since it is what fills the array. A cancelled
 * box marks the command without effect.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.MoK10LawManager;

import Petri.Res.ResPetri;

import Petri12.Doc.QToolTrans;
import Petri12.QVerifyHelper;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Edits a transition of a Petri12 net in a box, as one undoable step: its name, its delay, its
 * predicate, its assertion (in sequence or not), its priority and equiprobability, the memory
 * of its delay, its limit of firings, whether it is dynamic and has a histogram. The code typed
 * is checked in the simulation language.
 */
public class QCmdPropertyTransition extends Command
{
	/**
	 * The logical behind the transition tool, fetched once through the mediator; both the box and
	 * every sub-command act on it.
	 */
	private final Logical _log;
	/**
	 * Filled only by firstdo; undo and redo replay this array, so it must be filled before either
	 * of them runs.
	 */
	private final CmdArray _cmds;

	public QCmdPropertyTransition(Document doc, QToolTrans trans)
	{
		super(doc);
		_log = doc.getMediator().getLogical(trans);
		_cmds = new CmdArray(doc);
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}

	@Override
	public void firstdo()
	{
		BoxPropTrans dlg = new BoxPropTrans(_doc.getAppl().getFrame(), _doc.getLogicalManager(), _log);
		// On cancel the array stays empty and the command is flagged so it is not kept as an edit.
		if (!dlg.DoModal())
		{
			withoutEffect = true;
			return;
		}
		// A name change also sets AutoName: an empty name such as "" turns automatic naming on,
		// and any typed name turns it off.
		if (!dlg._name.equals(_log.getProperty("Name")))
		{
			_cmds.add(new CmdLogChgDataProperty(_doc, _log, "Name", dlg._name));
			_cmds.add(new CmdLogChgDataProperty(_doc, _log, "AutoName", new CvtBool(dlg._name.isEmpty())));
		}
		if (!dlg._law.equals(_log.getProperty("Delay")))
		{
			// Before the new law is stored, its named parameters are compiled against the
			// document's data by a helper initialised on this transition.
			FormatLogsCompileHelper compiler = _doc.getLogicalManager().getCompileHelper();
			compiler.init(_doc.getLogicalManager(), _log);
			dlg._law.compilFormat(compiler);
			_cmds.add(new CmdLogChgDataProperty(_doc, _log, "Delay", dlg._law));
		}
		// Stored codes may be null and then compare as "", so an untouched empty field adds no
		// command; only changed codes get one.
		for (String key : BoxPropTrans.CODES)
			if (!dlg._codes.get(key).equals(String.valueOf(_log.getProperty(key) == null ? "" : _log.getProperty(key))))
				_cmds.add(new CmdLogModifierFormatLogical(_doc, _log, key, new FormatLogicals(dlg._codes.get(key))));
		// Flags and the limit always get a command, whatever their value; whether the edit changed
		// anything is decided by the array after it runs.
		for (String key : BoxPropTrans.FLAGS)
			_cmds.add(new CmdLogChgDataProperty(_doc, _log, key, new CvtBool(dlg._flags.get(key))));
		_cmds.add(new CmdLogChgDataProperty(_doc, _log, "Limit", new CvtLong(dlg._limit)));
		_cmds.firstdo();
		// If every sub-command found nothing to change, the whole command is marked without
		// effect.
		withoutEffect = _cmds.noEffect();
		refresh();
	}

	@Override
	public void undo()
	{
		// Reverts all sub-commands as a group, then refreshes the view; redo mirrors this.
		_cmds.undo();
		refresh();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
		refresh();
	}

	/** Box of a transition of a Petri12 net. */
	private static class BoxPropTrans extends BoxDialogEX
	{
		/** Properties holding code: predicate, assertion, priority, equiprobability, memory */
		static final String[] CODES = { "MsgIn", "MsgOut", "Prio", "Equi", "Amne" };
		/**
		 * Syntax target of each code field, index for index with CODES: the assertion is checked
		 * as statements and the others as expressions. CODES, TARGETS and CODE_LABELS must keep
		 * the same order.
		 */
		static final int[] TARGETS = { QVerifyHelper.TARGET_EXPRESSION, QVerifyHelper.TARGET_STATEMENTS, QVerifyHelper.TARGET_EXPRESSION,
				QVerifyHelper.TARGET_EXPRESSION, QVerifyHelper.TARGET_EXPRESSION };
		static final String[] CODE_LABELS = { "DLG_PROP_TRANS_MSGIN", "DLG_PROP_TRANS_MSGOUT", "DLG_PROP_TRANS_PRIO", "DLG_PROP_TRANS_EQUI",
				"DLG_PROP_TRANS_AMNE" };
		/** Properties holding a flag */
		static final String[] FLAGS = { "Seq", "Memory", "Dyn", "Histo" };

		private final DataManager _mng;
		private final Logical _log;
		/**
		 * Law catalogue of MoK12, cast to the MoK10 manager type whose label, creation and
		 * parameter-type calls the box uses.
		 */
		private final MoK10LawManager _laws = (MoK10LawManager) LawManager.getManager("MoK12");
		/**
		 * Values edited by the box; the command reads them once DoModal returns true, and
		 * copyFromCtrl overwrites them only after every check has passed.
		 */
		String _name;
		Law _law;
		long _limit;
		final java.util.Map<String, String> _codes = new java.util.HashMap<String, String>();
		final java.util.Map<String, Boolean> _flags = new java.util.HashMap<String, Boolean>();

		private CvtJTextField _nameTF, _limitTF;
		private final CvtJTextField[] _codeTF = new CvtJTextField[CODES.length];
		private final JCheckBox[] _flagCB = new JCheckBox[FLAGS.length];
		private final CvtJTextField[] _paramTF = { new CvtJTextField(10), new CvtJTextField(10) };
		private final JLabel[] _paramLbl = { new JLabel(), new JLabel() };
		private JComboBox<String> _lawCB;

		BoxPropTrans(Window parent, DataManager mng, Logical log)
		{
			super(parent);
			setTitle(ResPetri.getString("DLG_PROP_TRANS_TITLE") + " - " + log.getExport());
			_mng = mng;
			_log = log;
			_name = (String) log.getProperty("Name");
			_law = (Law) log.getProperty("Delay");
			// Absent codes become "", so copyToCtrl and the comparison in firstdo never meet null.
			for (String key : CODES)
				_codes.put(key, log.getProperty(key) == null ? "" : log.getProperty(key).toString());
			for (String key : FLAGS)
				_flags.put(key, log.getBoolProperty(key));
			_limit = log.getLongProperty("Limit");
		}

		@Override
		protected void doCreate()
		{
			CvtJPanel panel = new CvtJPanel();
			_nameTF = new CvtJTextField(20);
			_lawCB = new JComboBox<String>();
			for (int i = 0; i < _laws.getLawCount(); i++)
				_lawCB.addItem(_laws.getLawLabel(i));
			// Choosing another law in the combo shows that law's parameters with the defaults of a
			// freshly created law.
			_lawCB.addActionListener(e -> updateParams(null));
			int y = row(panel, 0, ResCvt.getString("GLOBAL_NAME"), _nameTF);
			y = row(panel, y, ResPetri.getString("DLG_PROP_TRANS_LAW"), _lawCB);
			// Exactly two parameter rows are laid out; updateParams hides the ones the chosen law
			// does not use.
			for (int i = 0; i < 2; i++)
			{
				panel.add(_paramLbl[i], new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
				panel.add(_paramTF[i], new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
			}
			for (int i = 0; i < CODES.length; i++)
				y = row(panel, y, ResCvt.getString(CODE_LABELS[i]), _codeTF[i] = new CvtJTextField(30));
			y = row(panel, y, ResPetri12.getString("DLG_PROP_TRANS_LIMIT"), _limitTF = new CvtJTextField(8));
			// Check boxes go two per row: flag i lands in column i % 2 and row y + i / 2, so Dyn
			// (i = 2) sits in column 0 of row y + 1.
			for (int i = 0; i < FLAGS.length; i++)
				panel.add(_flagCB[i] = new JCheckBox(ResPetri12.getString("DLG_PROP_TRANS_" + FLAGS[i].toUpperCase())),
					new GBC(i % 2, y + i / 2).setAnchor(GBC.WEST).setInsets(5));
			classicInit(panel);
		}

		/**
		 * Adds a label in column 0 and the stretched component in column 1 at row y, and returns
		 * the next free row so calls can chain.
		 */
		private static int row(CvtJPanel panel, int y, String label, java.awt.Component c)
		{
			panel.add(new JLabel(label), new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
			panel.add(c, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
			return y + 1;
		}

		/** Shows the parameters of the law chosen, with the values of law when it is of that kind. */
		private void updateParams(Law law)
		{
			// With no law given (a combo change), a new law of the selected index supplies default
			// parameters; copyToCtrl passes the stored law instead, so its own values appear.
			Law shown = law != null ? law : _laws.createLaw(_lawCB.getSelectedIndex());
			for (int i = 0; i < 2; i++)
			{
				// Row i is shown only if the law has a parameter i; a one-parameter law hides the
				// second label and field.
				boolean used = i < shown.getNbrParam();
				_paramLbl[i].setVisible(used);
				_paramTF[i].setVisible(used);
				if (used)
				{
					Param p = shown.getParamAt(i);
					_paramLbl[i].setText(_laws.getParamMathType(p.getID()).getName());
					// A named parameter shows its expression text, and a plain value shows its
					// string form.
					_paramTF[i].setText(p instanceof ParamNamed ? ((ParamNamed) p).getFormatLogicals().getFormatedText() : p.toString());
				}
			}
			pack();
		}

		@Override
		protected void copyToCtrl()
		{
			_nameTF.setText(_name);
			// setSelectedIndex fires the combo listener, which shows default parameters; the next
			// call must follow it so that the stored law's values replace them. The law's ID is
			// used as the combo index, just as createLaw takes the selected index back.
			_lawCB.setSelectedIndex(_law.getID());
			updateParams(_law);
			for (int i = 0; i < CODES.length; i++)
				_codeTF[i].setText(_codes.get(CODES[i]));
			for (int i = 0; i < FLAGS.length; i++)
				_flagCB[i].setSelected(_flags.get(FLAGS[i]));
			_limitTF.setText(String.valueOf(_limit));
		}

		@Override
		protected void copyFromCtrl() throws DialogException
		{
			String name = _nameTF.getText().trim();
			// The name is checked first; on failure the box points at the name field and nothing
			// is stored.
			if (!_log.isNameFree(name))
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _nameTF);
			// A fresh law is filled, so the stored law stays untouched if a later check throws.
			Law law = _laws.createLaw(_lawCB.getSelectedIndex());
			for (int i = 0; i < law.getNbrParam(); i++)
			{
				int paramID = law.getParamAt(i).getID();
				String txt = _paramTF[i].getText().trim();
				verify(_paramTF[i], txt, QVerifyHelper.TARGET_EXPRESSION);
				// A parameter text that parses as a double, such as "2.5", becomes a plain value;
				// any other text, such as "lambda*2", becomes a named expression.
				try
				{
					law.setParamWithID(paramID, new ParamValue(paramID, _laws, Double.parseDouble(txt)));
				}
				catch (NumberFormatException e)
				{
					law.setParamWithID(paramID, new ParamNamed(paramID, _laws, txt));
				}
			}
			// Each code field is checked with the target at the same index; blank fields are
			// skipped inside verify.
			for (int i = 0; i < CODES.length; i++)
				verify(_codeTF[i], _codeTF[i].getText(), TARGETS[i]);
			try
			{
				// The limit must be a whole number: "", "1.5" or a value past the long range is
				// refused on the limit field.
				_limit = Long.parseLong(_limitTF.getText().trim());
			}
			catch (NumberFormatException e)
			{
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _limitTF);
			}
			// Reached only when every check has passed, so the box's values change all at once.
			_law = law;
			_name = name;
			for (int i = 0; i < CODES.length; i++)
				_codes.put(CODES[i], _codeTF[i].getText().trim());
			// An empty priority is stored as "0", the same priority a new transition starts with.
			if (_codes.get("Prio").isEmpty())
				_codes.put("Prio", "0");
			for (int i = 0; i < FLAGS.length; i++)
				_flags.put(FLAGS[i], _flagCB[i].isSelected());
		}

		/** The code of a field, checked in the language with the data of the document. */
		private void verify(CvtJTextField field, String code, int target) throws DialogException
		{
			// Blank code is accepted without being checked.
			if (code.trim().isEmpty())
				return;
			try
			{
				// The code is checked against the document's data with no command array; a syntax
				// error becomes a dialog error on the field, carrying the checker's message.
				_mng.getSyntaxVerifyHelper().verifySyntax(_mng, null, false, target, false, code);
			}
			catch (GrifException e)
			{
				throw new DialogException(e.getMessage(), field);
			}
		}
	}
}
