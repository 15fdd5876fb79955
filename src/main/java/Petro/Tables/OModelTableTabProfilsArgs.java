/*
 * Presents the argument formats of each profile table row as one editable string column.
 * getValueAt joins the row's formats into one text with "; ". getModificationCommand reverses
 * that: it splits the edited text back into a list of formats. It wraps the list in a
 * CmdLogChgDataProperty on "Args", the same property name getProperty reports.
 */
package Petro.Tables;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Petri12.Doc.QLogTabProfils;

import java.util.ArrayList;
import java.util.List;

/**
 * Column of the values of a table of profiles: shown and edited as their list separated by ";".
 */
public class OModelTableTabProfilsArgs extends ModelTableLogDelegate
{
	public OModelTableTabProfilsArgs(OModelTableTabProfil model)
	{
		super(model);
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
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	@Override
	public String getProperty(int column)
	{
		return "Args";
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		StringBuilder sb = new StringBuilder();
		// The separator is added only before a non-first item, so formats a and b show as "a; b";
		// an empty list shows as an empty cell.
		for (FormatLogicals fl : ((QLogTabProfils) getLogical(rowIndex)).getArgs())
			sb.append(sb.length() == 0 ? "" : "; ").append(fl.getFormatedText());
		return sb.toString();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int c)
	{
		List<FormatLogicals> args = new ArrayList<FormatLogicals>();
		// Splitting "x; ; y" gives "x", " " and " y"; the blank piece is dropped and the others
		// trimmed, so two formats result. A null value becomes the text "null", which gives one
		// format.
		for (String txt : String.valueOf(value).split(";"))
			if (!txt.trim().isEmpty())
				args.add(new FormatLogicals(txt.trim()));
		return new CmdLogChgDataProperty(log.getDoc(), log, "Args", args);
	}
}
