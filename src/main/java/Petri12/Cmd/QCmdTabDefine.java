/*
 * Replaces the Args list of a table logical through the generic property-change command, after
 * turning every cell into a format compiled on this table. firstdo compiles before calling the
 * parent, which stores the new list. setValue then moves the data links from the old list to the
 * new one, on undo and redo alike.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the cells of a table (or the values of a profile): each one is compiled against the data of the document (its
 * names become references); the old cells stop using their data and the new ones start.
 */
public class QCmdTabDefine extends CmdLogChgPropertyEX
{
	public QCmdTabDefine(Document doc)
	{
		super(doc);
		_key = "Args";
	}

	/**
	 * @param args the cells: formats or texts
	 */
	public QCmdTabDefine(Document doc, Logical tab, List<?> args)
	{
		super(doc, tab, "Args", args);
	}

	@Override
	public QCmdTabDefine clone()
	{
		// The copy rebuilds each cell from its text, so the clone compiles its own formats when it
		// runs.
		List<FormatLogicals> args = new ArrayList<FormatLogicals>();
		for (Object arg : (List<?>) _nVal)
			args.add(new FormatLogicals(arg.toString()));
		return new QCmdTabDefine(_doc, _log, args);
	}

	@Override
	public void firstdo()
	{
		FormatLogsCompileHelper compiler = _mng.getCompileHelper();
		compiler.init(_mng, _log);
		List<FormatLogicals> args = new ArrayList<FormatLogicals>();
		for (Object arg : (List<?>) _nVal)
		{
			// Each cell is trimmed and parented to the table before compiling, so " 3 " becomes
			// "3"; the list passed in is replaced by these formats.
			FormatLogicals fl = new FormatLogicals(arg.toString().trim());
			fl.setParent(_log);
			compiler.action(fl);
			args.add(fl);
		}
		_nVal = args;
		super.firstdo();
	}

	@Override
	protected void setValue(Object from, Object to)
	{
		super.setValue(from, to);
		// After the parent has set the value, the old cells detach and the new ones attach; a null
		// side, such as no previous list, is skipped.
		if (from != null)
			for (Object fl : (List<?>) from)
				((FormatLogicals) fl).detachs();
		if (to != null)
			for (Object fl : (List<?>) to)
				((FormatLogicals) fl).attachs();
	}
}
