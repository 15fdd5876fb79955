/*
 * Adds a fixed block of columns to the statistical bloc table, four for each event slot, up to
 * OLogBlocStat.NB_MAX_EVENTS slots. A column index splits into an event slot (index / 4) and a
 * property (index % 4). Slots past the bloc's own number of events show empty and cannot be
 * edited. An edit copies the whole event list, changes one property of one copy, and gives the
 * list back in one undoable command.
 */
package Petro.Tables;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Res.ResPetro;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns of the events of the statistical blocs: for each of the events (at most
 * OLogBlocStat.NB_MAX_EVENTS), its name, quantity and delays.
 */
public class OModelTableBlocStatEvent extends ModelTableLogDelegate
{
	/**
	 * The order of PROPS fixes the order of the four columns of each event; Quantity, at index 1,
	 * is the numeric one.
	 */
	private static final String[] PROPS = { "name", "Quantity", "DelayMin", "DelayMax" };

	public OModelTableBlocStatEvent(OModelTableBlocStat model)
	{
		super(model);
	}

	@Override
	public int getColumnCount()
	{
		return PROPS.length * OLogBlocStat.NB_MAX_EVENTS;
	}

	@Override
	public String getColumnName(int column)
	{
		// For example, column 5 is the Quantity of event 2: the title is the text for the key
		// TABLEMODEL_STAT_EVENT_QUANTITY followed by " 2".
		return ResPetro.getString("TABLEMODEL_STAT_EVENT_" + PROPS[column % PROPS.length].toUpperCase()) + " " + (column / PROPS.length + 1);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return column % PROPS.length == 1 ? Long.class : String.class;
	}

	private OStatEvent event(Logical log, int column)
	{
		List<OStatEvent> events = ((OLogBlocStat) log).getStatEvents();
		int i = column / PROPS.length;
		// Returns null for a slot past the bloc's events; for example, column 9 (slot 2) on a bloc
		// with two events.
		return i < events.size() ? events.get(i) : null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		OStatEvent evt = event(getLogical(rowIndex), columnIndex);
		if (evt == null)
			return null;
		Object value = evt.getProperty(PROPS[columnIndex % PROPS.length]);
		// Expressions are shown as text and CvtLong quantities as Long, to match the column
		// classes.
		return value instanceof FormatLogicals ? ((FormatLogicals) value).getFormatedText() : value instanceof CvtLong ? ((CvtLong) value).longValue() : value;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return event(getLogical(rowIndex), columnIndex) != null;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex)
	{
		// Each event is cloned, so the edit works on copies and not on the logical's own events.
		List<OStatEvent> events = new ArrayList<OStatEvent>();
		for (OStatEvent evt : ((OLogBlocStat) log).getStatEvents())
			events.add(evt.clone());
		// The slot must exist, and isCellEditable allows edits only where an event exists.
		OStatEvent evt = events.get(columnIndex / PROPS.length);
		String prop = PROPS[columnIndex % PROPS.length];
		// Quantity needs a Number, the name is stored as plain text, and both delays become
		// expressions.
		if (prop.equals("Quantity"))
			evt.setProperty(prop, new CvtLong(((Number) value).longValue()));
		else if (prop.equals("name"))
			evt.setProperty(prop, String.valueOf(value));
		else
			evt.setProperty(prop, new FormatLogicals(String.valueOf(value)));
		// The whole list replaces PROP_EVENTS in a single command.
		return new CmdLogModifierVirtualCollectionsOParamCompiler(log.getDoc(), log, OLogBlocStat.PROP_EVENTS, events);
	}
}
