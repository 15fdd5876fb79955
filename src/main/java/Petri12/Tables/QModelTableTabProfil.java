/*
 * Table model for data type 107, built from delegates: the shared ID, name and description
 * columns, plus a values column defined here. The values column shows the list held in the "Args"
 * property and edits it in a QBoxEditOneTab box. The edited list becomes a QCmdTabDefine command.
 * Subclasses can replace that column through createDelegateArgs.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petri12.Box.QBoxEditOneTab;
import Petri12.Cmd.QCmdTabDefine;

import Util.Exception.DialogException;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table of the profiles (data type 107): ID, name, description and values.
 */
public class QModelTableTabProfil extends ModelTableLogWithDelegates
{
	public QModelTableTabProfil(Appl appl)
	{
		super(appl, 107);
	}

	@Override
	protected void addDelegates()
	{
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		addDelegate(createDelegateArgs());
	}

	/** @return the delegate of the values of the profiles */
	protected ModelTableLogDelegate createDelegateArgs()
	{
		return new ArgsDelegate(this);
	}

	/** Values of the profiles, edited in a box, one line per value. */
	protected static class ArgsDelegate extends ModelTableLogDelegate
	{
		public ArgsDelegate(ModelTableLogAbstract baseTableModel)
		{
			super(baseTableModel);
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public String getColumnName(int column)
		{
			return ResCvt.getString("DLG_TABS_VALUES");
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			// The cell value is the list itself, not text, which is what the box editor below
			// casts it to.
			return List.class;
		}

		@Override
		public String getProperty(int columnIndex)
		{
			return "Args";
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return true;
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int column)
		{
			return new TabSimulationValueToolTipRenderer();
		}

		@Override
		public TableCellEditor getColumnCellEditor(int column)
		{
			return new DialogLogTableCellEditor(this)
			{
				// The box is filled from the current cell list; the cast is unchecked, so the Args
				// property must hold a List.
				@Override
				protected void initialiseDialogBox(Object value, Logical logical)
				{
					((QBoxEditOneTab) _dlg).setArgs((List<?>) value);
				}

				@Override
				protected JDialog createBox(Window win)
				{
					// Local box that ties its own cancel and OK steps to the table edit:
					// cancelling cancels the edit, and a successful copyFromCtrl stops it.
					class EditorBox extends QBoxEditOneTab
					{
						EditorBox(JDialog parent)
						{
							super(parent);
						}

						EditorBox(JFrame parent)
						{
							super(parent);
						}

						@Override
						protected void onCancel()
						{
							fireEditionCanceled();
						}

						@Override
						protected void copyFromCtrl() throws DialogException
						{
							// The edit stops only after super.copyFromCtrl returns; if that throws
							// DialogException, the edit stays open.
							super.copyFromCtrl();
							fireEditionStopped();
						}
					}
					// The box is owned by the calling dialog or frame; any other window falls back
					// to the application's main frame.
					return win instanceof JDialog ? new EditorBox((JDialog) win)
						: new EditorBox(win instanceof JFrame ? (JFrame) win : Appl.getAppl().getFrame());
				}

				@Override
				protected Object retrieveObjectFromDialogBox()
				{
					return ((QBoxEditOneTab) _dlg).getArgs();
				}
			};
		}

		@Override
		public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
		{
			// The change goes through a QCmdTabDefine on the row's document; the item is cast to
			// List without a check.
			return new QCmdTabDefine(log.getDoc(), log, (List<?>) item);
		}
	}
}
