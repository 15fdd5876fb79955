/*
 * Table model for data type 4 whose columns are delegates: ID, name and description, a delay
 * column that edits a law and its parameters, and four code columns. The law column uses the
 * "MoK12" law manager, offers six laws and changes the Delay property through a
 * CmdLogChgDataProperty. Each code column keeps a QVerifyHelper target. Typed code is checked by
 * the document's syntax helper before it becomes a FormatLogicals command, and a failed check
 * throws, so no command is made.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLawParamDelegate;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Moca.MoK10LawManager;

import Petri12.QCodeEditor;
import Petri12.QVerifyHelper;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;

/**
 * Table of the transitions (data type 4): ID, name, description, delay law and its parameters,
 * predicate, assertion, priority and equiprobability; the code typed is checked in the
 * simulation language.
 */
public class QModelTableTrans extends ModelTableLogWithDelegates
{
	public QModelTableTrans(Appl appl)
	{
		super(appl, 4);
	}

	@Override
	protected void addDelegates()
	{
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// Unlike the other delegates, this one is registered under
		// ModelTableLawParamDelegate.TABLE_KEY.
		addDelegate(ModelTableLawParamDelegate.TABLE_KEY, new ModelTableLawParamDelegate(this, "Delay", MoK10LawManager.MocaParam.values())
		{
			@Override
			protected LawManager getLawManager()
			{
				return LawManager.getManager("MoK12");
			}

			@Override
			protected int[] getAvailableLaws()
			{
				return new int[] { MoK10LawManager.EXP, MoK10LawManager.DIRAC, MoK10LawManager.UNIF, MoK10LawManager.WEIBULL,
						MoK10LawManager.NORM, MoK10LawManager.LOGNORM };
			}

			@Override
			protected CmdLogModifier getParamCmdLogModifier(Document doc, Logical log, String propertyName, Law newLaw)
			{
				return new CmdLogChgDataProperty(doc, log, propertyName, newLaw);
			}

			@Override
			protected boolean isLawEditable(Logical l)
			{
				// The law can be edited for every transition.
				return true;
			}
		});
		// MsgIn, Prio and Equi hold single expressions; only MsgOut accepts statements such as
		// assignments.
		addDelegate(new CodeDelegate(this, "DLG_PROP_TRANS_MSGIN", "MsgIn", QVerifyHelper.TARGET_EXPRESSION));
		addDelegate(new CodeDelegate(this, "DLG_PROP_TRANS_MSGOUT", "MsgOut", QVerifyHelper.TARGET_STATEMENTS));
		addDelegate(new CodeDelegate(this, "DLG_PROP_TRANS_PRIO", "Prio", QVerifyHelper.TARGET_EXPRESSION));
		addDelegate(new CodeDelegate(this, "DLG_PROP_TRANS_EQUI", "Equi", QVerifyHelper.TARGET_EXPRESSION));
	}

	/** A column of code of the language, edited in the code editor and checked. */
	private static class CodeDelegate extends ModelTableLogProp
	{
		/**
		 * QVerifyHelper target, used both to choose the editor kind and to check the typed code.
		 */
		private final int _target;

		CodeDelegate(ModelTableLogAbstract baseTableModel, String nameKey, String propKey, int target)
		{
			super(baseTableModel, nameKey, propKey);
			_target = target;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object code = super.getValueAt(rowIndex, columnIndex);
			// A missing property shows as an empty cell and any other value as its text, so the
			// String column always gets a String.
			return code == null ? "" : code.toString();
		}

		@Override
		public TableCellEditor getColumnCellEditor(int column)
		{
			return new QCodeEditor(_target == QVerifyHelper.TARGET_STATEMENTS ? 0 : 1, this);
		}

		@Override
		public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException
		{
			// Surrounding spaces are dropped and null counts as empty.
			String code = item == null ? "" : item.toString().trim();
			Cvt.Logical.DataManager mng = log.getDoc().getLogicalManager();
			// Empty code skips the check; a syntax or unknown-name error is thrown from here
			// before any command is built.
			if (!code.isEmpty())
				mng.getSyntaxVerifyHelper().verifySyntax(mng, null, false, _target, false, code);
			// An empty priority is stored as "0", while the other columns keep the empty text.
			return new CmdLogModifierFormatLogical(log.getDoc(), log, _propKey, new FormatLogicals(code.isEmpty() && "Prio".equals(_propKey) ? "0" : code));
		}
	}
}
