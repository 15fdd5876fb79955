/*
 * Keeps a table's cells as an ordered list of formats under Args. The list is written as numbered
 * Arg_i properties and rebuilt on reading, because setProperty routes each Arg_i to index i and
 * pads any gap with empty formats.
 */
package Petri.Doc;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table of a Petri net: the definitions of its cells ("Args", each a format read and written as
 * the property "Arg_i"); during a simulation the values of its cells are "ArgsSimul".
 */
public class PLogTab extends Logical {
	public static final String ARG_PREFIX = "Arg_";

	public PLogTab() {
		setProperty("Args", new ArrayList<FormatLogicals>());
	}

	@Override
	public int getDataType() {
		return 105;
	}

	@Override
	public String getXMLKey() {
		return "tab";
	}

	@Override
	public String getBaseName() {
		return "Tab";
	}

	@Override
	public Logical clone() {
		PLogTab clone = new PLogTab();
		// After copy, the clone is given its own list of cloned formats, whatever copy did with
		// the Args property.
		clone.copy(this);
		List<FormatLogicals> args = new ArrayList<FormatLogicals>();
		for (FormatLogicals fl : getArgs())
			args.add(fl.clone());
		clone.setProperty("Args", args);
		return clone;
	}

	/** @return the definitions of the cells */
	@SuppressWarnings("unchecked")
	public List<FormatLogicals> getArgs() {
		return (List<FormatLogicals>) getProperty("Args");
	}

	public int getArgsCount() {
		return getArgs().size();
	}

	/** A format read as "Arg_i" takes the place i of the cells. */
	@Override
	public Object setProperty(String key, Object value) {
		if (key.startsWith(ARG_PREFIX) && value instanceof FormatLogicals) {
			// For example, Arg_3 on a one-cell table pads cells 1 and 2 with empty formats, then
			// puts value at 3 and returns the padding it replaced. A suffix that is not a number
			// makes parseInt throw NumberFormatException.
			int idx = Integer.parseInt(key.substring(ARG_PREFIX.length()));
			List<FormatLogicals> args = getArgs();
			while (args.size() <= idx)
				args.add(new FormatLogicals(""));
			((FormatLogicals) value).setParent(this);
			return args.set(idx, (FormatLogicals) value);
		}
		// Args itself does not start with Arg_, so the constructor's list is stored through here.
		return super.setProperty(key, value);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		List<FormatLogicals> args = getArgs();
		for (int i = 0; i < args.size(); i++)
			args.get(i).writeLogPropertyXML(out, ARG_PREFIX + i);
	}
}
