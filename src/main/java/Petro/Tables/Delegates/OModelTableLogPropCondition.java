/*
 * Column delegate that shows a conditions property raw, draws it with
 * OConditionSetTableCellRenderer and edits it with ConditionProcessTableCellEditor. The edited
 * item becomes a command from createConditionModifier on the same property key.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Tables.Editors.ConditionProcessTableCellEditor;
import Petro.Tables.OModelTableBlocAbstract;
import Petro.Tables.Renderers.OConditionSetTableCellRenderer;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Column of a property holding conditions, shown as their text and edited as one condition.
 */
public class OModelTableLogPropCondition extends ModelTableLogProp
{
	public OModelTableLogPropCondition(ModelTableLogAbstract model, String nameKey, String propKey)
	{
		super(model, nameKey, propKey);
	}

	/**
	 * Stays false unless setIsUtility is called; that setter returns this, so it can be chained
	 * after construction.
	 */
	private boolean _utility = false;

	/** The conditions are those of the utilities of the component. */
	public OModelTableLogPropCondition setIsUtility(boolean utility)
	{
		_utility = utility;
		return this;
	}

	public boolean isUtility()
	{
		return _utility;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return Object.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The raw property value is returned; turning it into text is left to the renderer.
		return getLogical(rowIndex).getProperty(_propKey);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
	{
		return OModelTableBlocAbstract.createConditionModifier(log.getDoc(), log, item, _propKey);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column)
	{
		// A new renderer and a new editor are created on each call, and the editor receives this
		// delegate.
		return new OConditionSetTableCellRenderer();
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		return new ConditionProcessTableCellEditor(this, false);
	}
}
