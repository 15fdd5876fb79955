/*
 * Wraps a model-changing command so a batch can apply it before a computation, revert it
 * afterwards, and write it to XML. modify runs the command the first time and redoes it after each
 * unmodify. unmodify undoes it and marks the next modify as a redo.
 */
package Computation.Batch;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;

public class DefaultModelModifier implements ModelModifier {

	private CmdLogModifier _cmd;
	
	/**
	 * True between an unmodify and the next modify.
	 */
	private boolean _undoActif = false;

	public DefaultModelModifier(final CmdLogModifier cmd) {
		_cmd = cmd;
		assert _cmd != null;
	}

	@Override
	public void modify() {
		if (_cmd != null) {
			if (_undoActif) {
				_cmd.redo();
				_undoActif = false;
			} else {
				_cmd.firstdo();
			}
		}
	}

	@Override
	public void unmodify() {
		assert !_undoActif;
		if (_cmd != null) {
			_cmd.undo();
			_undoActif = true;
		}
	}

	public CmdLogModifier getCommand() {
		return _cmd;
	}
	
	@Override
	public ModelModifier clone() {
		return new DefaultModelModifier(_cmd.clone());
	}

	/**
	 * Writes nothing unless the command's logical still exists, by data type and name, in its
	 * document.
	 */
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		if (_cmd == null) {return;}
		final Logical log = _cmd.getLogical();
		if (log == null) {return;}
		// verify log is in document:
		final Document doc = log.getDoc();
		if (doc == null) {return;}
		if (doc.getLogicalManager().findByName(log.getDataType(), (String) log.getProperty("Name")) == null) {
			return;
		}
		out.write("<modifier>\n");
		out.addIndent(1);
		_cmd.saveCommandToXML(out);
		out.write("\n");
		out.addIndent(-1);
		out.write("</modifier>");
	}

}
