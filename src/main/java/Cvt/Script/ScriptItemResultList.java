/*
 * Holds a list of result scripts kept in an option as one tab-separated string, and turns it back
 * into that string. Equality and hashing use the rebuilt string, so two lists built from the same
 * scripts are equal.
 */
package Cvt.Script;

import java.util.ArrayList;
import java.util.List;

/**
 * Result scripts separated by tabulations, as an option holds them.
 */
public class ScriptItemResultList
{
	private final List<ScriptItemResult> _scripts = new ArrayList<ScriptItemResult>();

	public ScriptItemResultList(String scripts)
	{
		// Each piece is trimmed and blank pieces are dropped: " a\t\tb " gives the two scripts "a"
		// and "b".
		for (String script : scripts.split("\t"))
			if (!script.trim().isEmpty())
				_scripts.add(new ScriptItemResult(null, script.trim()));
	}

	public List<ScriptItemResult> getScripts()
	{
		return _scripts;
	}

	public int size()
	{
		return _scripts.size();
	}

	/** Lists of the same scripts are equal, so an option keeping its scripts is not changed. */
	@Override
	public boolean equals(Object obj)
	{
		// Because toString rebuilds from the trimmed scripts, "a\t\tb" and "a\tb" give equal
		// lists.
		return obj instanceof ScriptItemResultList && obj.toString().equals(toString());
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (ScriptItemResult script : _scripts)
			sb.append(sb.length() > 0 ? "\t" : "").append(script.getScript());
		return sb.toString();
	}
}
