/*
 * Adds read-only result columns to a table of logicals. The scripts are stored as one text in the
 * document options, and each column shows its script as header. Each cell runs that single script
 * with the row's logical as target. Without a document, it has no columns.
 */
package Bool.Tables.Delegates;

import Bool.Doc.BooleanManagerUtils;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemResultList;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;

/**
 * Columns of results of the logicals of a table: a result script each (see
 * OptionItemResultDisplayForNodes, its target "/default)" standing for the logical of the row),
 * kept in the options of the document (key "ResultColumns", ID the table's class).
 */
public class ModelTableScriptDelegate extends ModelTableLogDelegate {

	public static final String OPTION_KEY = "ResultColumns";

	public ModelTableScriptDelegate(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	/**
	 * The ID is the simple class name of the table model, so each table class keeps its own
	 * scripts and every table of the same class shares them.
	 */
	private String getOptionID() {
		return _baseTableModel.getClass().getSimpleName();
	}

	/** @return the scripts of the columns. */
	public ScriptItemResultList getScripts() {
		Document doc = getDoc();
		// No document or no stored option gives an empty list.
		Object scripts = doc == null ? null : doc.getDocOptions().getProperty(OPTION_KEY, getOptionID());
		return new ScriptItemResultList(scripts == null ? "" : scripts.toString());
	}

	/** The columns show these scripts (separated by tabulations). */
	public void setScripts(String scripts) {
		// Needs an open document; it also marks the document modified.
		getDoc().getDocOptions().setProperty(OPTION_KEY, getOptionID(), scripts);
		getDoc().setModified(true);
	}

	@Override
	public int getColumnCount() {
		// No document means no column.
		return getDoc() == null ? 0 : getScripts().size();
	}

	@Override
	public String getColumnName(int column) {
		// The header is the script text itself.
		return getScripts().getScripts().get(column).getScript();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		if (log == null)
			return null;
		// Scripts are read again from the options for each cell, and this column's script alone is
		// wrapped in its own list, so only it is evaluated.
		ScriptItemResultList one = new ScriptItemResultList(getScripts().getScripts().get(columnIndex).getScript());
		StringBuilder sb = new StringBuilder();
		// The row logical's variable name is passed as the target that stands for "/default".
		OptionItemResultDisplayForNodes.evaluateResult(log.getDoc(), one, BooleanManagerUtils.getVariableName(log), sb);
		return sb.toString();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Result cells are computed, so they are never edited, and no modification command is
		// given.
		return false;
	}

	@Override
	public Cvt.Cmd.CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		return null;
	}
}
