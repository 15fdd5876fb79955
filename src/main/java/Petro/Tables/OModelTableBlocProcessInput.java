/*
 * Lists components whose columns after the six fixed ones are built from the flows of the
 * document, one column per flow. Each flow column shows the component's profile entry at that
 * flow's position. The flow list is re-read on every call, and adding or removing a flow fires a
 * structure change so the columns are rebuilt. An edit changes a copy of the component's profile
 * table, padded with zeros up to the edited column, and hands that copy to an undoable command.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogEvent;
import Cvt.Logical.Logical;

import Petro.Cmd.CmdLogModifierProfile;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogFlow;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table of the inputs of the process: besides the 6 first columns, the quantity of each flow of
 * the document (its profile).
 */
public class OModelTableBlocProcessInput extends OModelTableBlocAbstract
{
	public OModelTableBlocProcessInput(Appl appl)
	{
		// Uses data type 71 for this table; subclasses pass their own type to the protected
		// constructor.
		this(appl, 71);
	}

	protected OModelTableBlocProcessInput(Appl appl, int type)
	{
		super(appl, type);
	}

	/** @return the flows of the document, a column each */
	protected List<OLogFlow> getFlows()
	{
		List<OLogFlow> flows = new ArrayList<OLogFlow>();
		// Without a data manager there are no flow columns; logicals of data type 89 are taken in
		// the manager's iteration order, which fixes the column order.
		if (getDataManager() != null)
			for (Iterator<? extends Logical> it = getDataManager().iterator(89); it.hasNext();)
				flows.add((OLogFlow) it.next());
		return flows;
	}

	/** The columns follow the flows added and removed. */
	@Override
	public void added(LogEvent... evts)
	{
		// Only events that concern a flow change the columns; every other addition goes through
		// the base handling alone.
		super.added(evts);
		if (isFlow(evts))
			fireTableStructureChanged();
	}

	@Override
	public void removed(LogEvent... evts)
	{
		super.removed(evts);
		if (isFlow(evts))
			fireTableStructureChanged();
	}

	private static boolean isFlow(LogEvent... evts)
	{
		for (LogEvent evt : evts)
			if (evt.getLogical() instanceof OLogFlow)
				return true;
		return false;
	}

	@Override
	public int getColumnCount()
	{
		return 6 + getFlows().size();
	}

	@Override
	public String getColumnName(int column)
	{
		// The title pairs the flow's export name with its units, for example "Gas (m3/d)".
		return column < 6 ? super.getColumnName(column) : getFlows().get(column - 6).getExport() + " (" + getFlows().get(column - 6).formatUnits() + ")";
	}

	@Override
	public Class getColumnClass(int column)
	{
		return column < 6 ? super.getColumnClass(column) : String.class;
	}

	@Override
	public String getProperty(int column)
	{
		// Every flow column maps to the same profiles property, because the flow is chosen by its
		// position within that property.
		return column < 6 ? super.getProperty(column) : OTabProfile.PROP_PROFILES;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (columnIndex < 6)
			return super.getValueAt(rowIndex, columnIndex);
		// Column 6 + i reads profile i, so column 8 reads the profile at index 2; a missing entry
		// shows as an empty text.
		FormatLogicals fl = ((OComponentWithProfile) getLogical(rowIndex)).getTabProfils().getProfile(columnIndex - 6);
		return fl == null ? "" : fl.getFormatedText();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// A flow column is editable only while its index is below the component's flow size; with
		// 2 flows, columns 6 and 7 are editable and column 8 is not.
		return columnIndex < 6 ? super.isCellEditable(rowIndex, columnIndex) : columnIndex - 6 < ((Petro.Doc.OComponentWithFlow) getLogical(rowIndex)).getFlowSize();
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		if (columnIndex < 6)
			return super.getModificationCommand(value, log, columnIndex);
		// A clone of the profile table is edited, so the logical's own table is left to the
		// command.
		OTabProfile prof = (OTabProfile) ((OComponentWithProfile) log).getTabProfils().clone();
		List<FormatLogicals> profiles = prof.getProfiles();
		// Missing entries are filled with "0" so that the edited index exists. For example,
		// editing column 9 when there is 1 profile adds "0" at indices 1, 2 and 3, then replaces
		// index 3.
		while (profiles.size() <= columnIndex - 6)
			profiles.add(new FormatLogicals("0"));
		// The edited text replaces that entry as a new FormatLogicals.
		profiles.set(columnIndex - 6, new FormatLogicals(String.valueOf(value)));
		return new CmdLogModifierProfile(log.getDoc(), log, "Profiles", prof);
	}
}
