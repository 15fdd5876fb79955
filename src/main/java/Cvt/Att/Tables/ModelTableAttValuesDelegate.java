/*
 * Supplies table columns that show and edit the attribute values of each row's logical. The
 * attributes come from the data types of the base table model and are recomputed on every call, so
 * column indexes always follow the current attribute set. An edit becomes a CmdLogChgAttVal for
 * the column's attribute, and a parse error becomes a GrifException.
 */
package Cvt.Att.Tables;

import Cvt.Att.Attribut;
import Cvt.Att.CmdLogChgAttVal;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Columns of the attribute values of a table's logicals: one column per attribute linked to the
 * data types of the table, in name order; an empty cell removes the value.
 */
public class ModelTableAttValuesDelegate extends ModelTableLogDelegate
{
	public ModelTableAttValuesDelegate(ModelTableLogAbstract baseTableModel)
	{
		super(baseTableModel);
	}

	/**
	 * @param firstIdx the column of the base table where these columns start.
	 */
	public ModelTableAttValuesDelegate(ModelTableLogAbstract baseTableModel, int firstIdx)
	{
		this(baseTableModel);
	}

	/**
	 * The attributes of the table's data types, sorted.
	 */
	protected List<Attribut> getAttributs()
	{
		DataManager mng = getDataManager();
		// With no manager, or a base model that is not a ModelTableLogDocListener, there are no
		// columns.
		if (mng == null || !(_baseTableModel instanceof ModelTableLogDocListener))
			return new ArrayList<Attribut>();
		// The TreeSet sorts the collected attributes and drops any that compare equal.
		return new ArrayList<Attribut>(new TreeSet<Attribut>(mng.collectAttributs(((ModelTableLogDocListener) _baseTableModel).getDataTypes())));
	}

	@Override
	public int getColumnCount()
	{
		return getAttributs().size();
	}

	@Override
	public String getColumnName(int column)
	{
		return String.valueOf(getAttributs().get(column).getProperty(Logical.PROP_NAME));
	}

	@Override
	public String getProperty(int column)
	{
		// Every column edits the same Atts property; the attribute is chosen by the column index.
		return Logical.PROP_ATTS;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Logical log = getLogical(row);
		if (log == null)
			return null;
		// A logical with no value for the column's attribute shows an empty cell.
		Object val = AssocValues.getAssocValue((AssocValues) log.getProperty(Logical.PROP_ATTS), getAttributs().get(column), null);
		return val == null ? "" : val.toString();
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException
	{
		Attribut att = getAttributs().get(column);
		// A null item counts as empty text. Empty text passes null to the command, which removes
		// the value.
		String text = item == null ? "" : item.toString();
		try
		{
			return new CmdLogChgAttVal(log.getDoc(), log, att, text.isEmpty() ? null : text);
		}
		catch (NumberFormatException e)
		{
			// A value the attribute's domain cannot parse is reported as a GrifException.
			throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
		}
	}
}
