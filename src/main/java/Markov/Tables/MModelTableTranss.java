/*
 * Declares the columns of the table of Markov transitions, each logical being a LogLink between
 * two states. The ID column comes first, then two computed columns that show the export names of
 * the source and destination states, then the Trans expression. Only Trans can be edited, and its
 * edits go through the FormatLogicals parser.
 */
package Markov.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the transitions of a Markov graph (data type 31): ID, the states it leaves and reaches,
 * and its expression (a rate, or a probability out of an immediate state).
 */
public class MModelTableTranss extends ModelTableLogWithDelegates
{
	public MModelTableTranss(Appl appl)
	{
		super(appl, 31);
	}

	@Override
	protected void addDelegates()
	{
		addDelegate(new ModelTableLogPropID(this));
		// One loop builds both state columns: the captured src flag picks the label and whether
		// getSrc or getDest is read. Passing null as the property name leaves these columns bound
		// to no property.
		for (final boolean src : new boolean[] { true, false })
			addDelegate(new ModelTableLogProp(this, src ? "DLG_MARKOV_FROM" : "DLG_MARKOV_TO", null)
			{
				@Override
				public Object getValueAt(int rowIndex, int columnIndex)
				{
					LogLink link = (LogLink) getLogical(rowIndex);
					Logical state = (link == null) ? null : src ? link.getSrc() : link.getDest();
					return (state == null) ? null : state.getExport();
				}

				@Override
				public boolean isCellEditable(int rowIndex, int columnIndex)
				{
					// The end states are shown only and are never changed from this table.
					return false;
				}

				@Override
				public int getColumnIdxForProp(String prop)
				{
					// Answering -1 means a change of any property never maps to one of these two
					// columns.
					return -1;
				}
			});
		addDelegate(new ModelTableLogProp(this, "DLG_MARKOV_TRANS", "Trans")
		{
			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				return String.class;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				Logical log = getLogical(rowIndex);
				return (log == null) ? null : String.valueOf(log.getProperty("Trans"));
			}

			@Override
			public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
			{
				// The trimmed text is parsed as a FormatLogicals expression rather than stored as
				// plain text. It is applied through CmdLogModifierFormatLogical on the link's
				// document.
				return new CmdLogModifierFormatLogical(log.getDoc(), log, "Trans", new FormatLogicals(item.toString().trim()));
			}
		});
	}
}
