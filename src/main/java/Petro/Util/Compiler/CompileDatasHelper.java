/*
 * Compiles the formats of a net's data logicals, and of a chosen set of transitions, with the
 * net's shared compile helper. It then re-links each compiled format to the logicals it names. For
 * transitions it can also run a second pass with the affect-recovery helper and record, per
 * transition, the names that pass reports. The shared helper is re-initialised for each logical
 * before use. Results pile up in one map across calls.
 */
package Petro.Util.Compiler;

import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.FormatLogsRecupAffects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Compiles the data and transitions of an exported net, once their texts are complete, and keeps
 * the variables each transition assigns.
 */
public class CompileDatasHelper
{
	/**
	 * Keyed by transition; a transition compiled again with affects replaces its earlier set.
	 */
	private final Map<QLogTrans, Set<String>> _affectedVars = new HashMap<QLogTrans, Set<String>>();

	/** Compiles the formats of every data of the net. */
	public void compilesDatas(QNetManager qMng)
	{
		FormatLogsCompileHelper compiler = qMng.getCompileHelper();
		for (int type : qMng.getTypesLogical())
		{
			// Only data types take part; other logical types of the net are skipped here.
			if (!qMng.isData(type))
				continue;
			for (Object o : qMng.logicals(type))
			{
				Logical log = (Logical) o;
				compiler.init(qMng, log);
				log.compilFormat(compiler);
				attachs(log);
			}
		}
	}

	/**
	 * Compiles the formats of the transitions.
	 * @param withAffects true to keep the variables each one assigns
	 */
	public void compilesTransitions(QNetManager qMng, Set<QLogTrans> transs, boolean withAffects)
	{
		FormatLogsCompileHelper compiler = qMng.getCompileHelper();
		for (QLogTrans tr : transs)
		{
			// init binds the shared helper to this transition before its formats are compiled.
			compiler.init(qMng, tr);
			tr.compilFormat(compiler);
			attachs(tr);
			if (withAffects)
			{
				FormatLogsRecupAffects affects = qMng.getRecupAffectHelper();
				tr.compilFormat(affects);
				// The names are copied into a new set, so the stored set does not share the
				// collection the helper returns.
				_affectedVars.put(tr, new HashSet<String>(affects.getAffectedNames()));
			}
		}
	}

	/**
	 * The formats of the logical become users of the logicals they name, so that the conversion of
	 * the variables to constants and the cleaning of the net follow them.
	 */
	private static void attachs(Logical log)
	{
		log.compilFormat(fl -> {
			// Existing links are dropped before new ones are made, so the links follow the newly
			// compiled text.
			fl.detachs();
			fl.attachs();
			return true;
		});
	}

	/** @return the variables assigned by each transition compiled */
	public Map<QLogTrans, Set<String>> getAffectedVars()
	{
		return _affectedVars;
	}
}
