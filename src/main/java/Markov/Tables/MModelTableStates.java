/*
 * Declares the columns of the table of Markov states through delegates on
 * ModelTableLogWithDelegates. Three are standard (ID, name, description), one is a text-edited
 * Proba column and one is a boolean Immediate column. The delegates are added in that order.
 */
package Markov.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Bean.CvtFloat;

/**
 * Table of the states of a Markov graph (data type 30): ID, name, description, probability at
 * the start and immediate state.
 */
public class MModelTableStates extends ModelTableLogWithDelegates
{
	public MModelTableStates(Appl appl)
	{
		super(appl, 30);
	}

	@Override
	protected void addDelegates()
	{
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// Proba is shown and edited as text. The cell shows String.valueOf of the property, so a
		// missing value reads "null". An edit trims the typed text, turns it into a CvtFloat and
		// wraps it in a CmdLogChgDataProperty on the logical's own document.
		addDelegate(new ModelTableLogProp(this, "DLG_MARKOV_PROBA", "Proba")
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
				return (log == null) ? null : String.valueOf(log.getProperty("Proba"));
			}

			@Override
			public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
			{
				return new CmdLogChgDataProperty(log.getDoc(), log, "Proba", new CvtFloat(item.toString().trim()));
			}
		});
		// The Immediate property is handled by the stock boolean delegate.
		addDelegate(new ModelTableLogPropCvtBool(this, "DLG_MARKOV_IMMEDIATE", "Immediate"));
	}
}
