/*
 * Edits a list of result scripts, one per line, and runs them for a given node. The text area's
 * lines are stored as one tab-separated string and turned back into lines for display.
 * evaluateResult swaps the node placeholder in each script for the node's name and appends each
 * result.
 */
package Bool;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Document;
import Cvt.Option.OptionItem;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptItemResultList;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Option holding the result scripts shown beside the nodes (one a line). In a script, the last
 * part "default" of the target stands for the node: "$result.bank(/case).target(/nodes/PR/default)
 * .value.last" reads the last probability of each node.
 */
public class OptionItemResultDisplayForNodes extends OptionItem {

	/** The part of a target of a script that stands for the node. */
	public static final String NODE_PLACEHOLDER = "/default)";

	public OptionItemResultDisplayForNodes(String ongletName, String labelName, String key, String id) {
		super(ongletName, 2, labelName, key, id);
	}

	/**
	 * Appends to sb the results of the scripts for the node of that variable, one a line.
	 */
	public static void evaluateResult(Document doc, ScriptItemResultList scripts, String varName, StringBuilder sb) {
		// Example: for a variable P1, the target part "/nodes/PR/default)" becomes
		// "/nodes/PR/P1)", so each script reads that node's results; unQuote is applied to the
		// name first.
		String node = "/" + AlbiziaEngineManager.unQuote(varName) + ")";
		for (ScriptItemResult script : scripts.getScripts()) {
			String txt = script.getScript().replace(NODE_PLACEHOLDER, node);
			// A line break is added only between results: never before the first text, and never
			// after text that already ends a line.
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
				sb.append("\n");
			sb.append(new ScriptItemResult(doc, txt).getResult());
		}
	}

	@Override
	public void initPanel() {
		_nameLbl = new JLabel(ResCvt.getString(getLabelName()));
		_optionComponent = new JTextArea(3, 40);
		_panel = new CvtJPanel();
		_panel.add(_nameLbl, new GBC(0, 0).setAnchor(17).setInsets(0, 0, 2, 0));
		_panel.add(new JScrollPane(_optionComponent), new GBC(0, 1).setAnchor(17).setFill(1).setWeight(100, 100));
	}

	@Override
	public Object getComponentValue() {
		// Line breaks become tabs, the form the script list is built from.
		return new ScriptItemResultList(((JTextArea) _optionComponent).getText().replace('\n', '\t'));
	}

	@Override
	protected void setComponentValue(Object val) {
		((JTextArea) _optionComponent).setText(val == null ? "" : val.toString().replace('\t', '\n'));
	}
}
