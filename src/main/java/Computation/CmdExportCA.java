/*
 * Runs the subclass's createWorkSheets once, on the writer given at construction, when the command
 * is first done. The sheets it writes cannot be taken back, so the command is not undoable. Any
 * failure is turned into a runtime exception.
 */
package Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

import Util.Exception.GrifRuntimeException;
import Util.Export.TableWriter;

import java.util.List;

/**
 * Writes the results of case analyses as tables (work sheets) into a table writer. Each engine
 * gives its own sheets.
 */
public abstract class CmdExportCA extends Command {
	protected final List<CaseAnalysis> _cas;
	protected final TableWriter _writer;

	public CmdExportCA(Document doc, List<CaseAnalysis> cas, TableWriter writer) {
		super(doc);
		_cas = cas;
		_writer = writer;
	}

	/** Writes the sheets of the cases. */
	protected abstract void createWorkSheets(TableWriter writer) throws Exception;

	/** Writes the sheets; a failure is thrown again to the caller, which reports it. */
	@Override
	public void firstdo() {
		try {
			createWorkSheets(_writer);
		} catch (Exception e) {
			// Set before throwing, so the failed command is flagged as having had no effect.
			withoutEffect = true;
			// Wraps any checked exception, so firstdo can keep the no-throws signature of Command.
			throw new GrifRuntimeException(e);
		}
	}

	/** The written sheets stay. */
	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public boolean isUndoable() {
		// Undo and redo do nothing, so the command reports itself as not undoable.
		return false;
	}
}
