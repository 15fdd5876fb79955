/*
 * Table model that edits the costs of logicals of the given data types. It has a name column and a
 * description column, then one numeric column per cost property; each edit becomes a command that
 * sets that property.
 */
package Bool.Cost;

import Bool.Doc.WithCost;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

/**
 * Table of the costs of the logicals of some types: name, description, then each cost of
 * WithCost.COST_PROPS_LIST (a number, empty when not given).
 */
public class BoolModelTableCost extends ModelTableLogWithDelegates {

	public BoolModelTableCost(Appl appl, int... dataTypes) {
		super(appl, dataTypes);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// Column titles come from "COST_" and the upper-cased property name, so a property
		// "repair" would use "COST_REPAIR".
		for (String prop : WithCost.COST_PROPS_LIST)
			addDelegate(new ModelTableLogProp(this, "COST_" + prop.toUpperCase(), prop) {
				@Override
				public Class<?> getColumnClass(int columnIndex) {
					return CvtFloat.class;
				}

				@Override
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					Logical log = getLogical(rowIndex);
					// Rows whose logical does not implement WithCost stay read-only in the cost
					// columns.
					return log instanceof WithCost;
				}

				@Override
				public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
					try {
						// Null or blank input clears the cost (value null); otherwise the trimmed
						// text is parsed, so " 12.5 " gives CvtFloat(12.5).
						Object value = item == null || item.toString().trim().isEmpty() ? null : new CvtFloat(Double.parseDouble(item.toString().trim()));
						return new CmdLogChgDataProperty(log.getDoc(), log, prop, value);
					} catch (NumberFormatException e) {
						// Text that is not a number fails the edit with a GrifException instead of
						// storing a value.
						throw new GrifException(e);
					}
				}
			});
	}
}
