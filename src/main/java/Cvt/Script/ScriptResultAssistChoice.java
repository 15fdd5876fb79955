/*
 * The target completion offered for a result script once its case is known. It inserts "target()"
 * with the caret placed between the parentheses, and its tooltip names the chosen case.
 */
package Cvt.Script;

import Computation.Case.CaseAnalysis;

import Cvt.Logical.DataManager;

/**
 * The target part of a result script, offered once the case is chosen: "target()" with the
 * place of the target path selected; the tooltip names the case.
 */
public class ScriptResultAssistChoice extends ScriptTextAssistChoice
{
	public ScriptResultAssistChoice()
	{
		setCode("target()");
		setText("target()");
		// Start and end are both 7, just after "target(", so nothing is selected and the caret
		// sits where the target path is typed.
		setSelectionStart("target".length() + 1);
		setSelectionEnd("target".length() + 1);
	}

	public void setCase(CaseAnalysis ca)
	{
		// A null case removes the tooltip.
		setToolTip(ca == null ? null : ca.getName());
	}

	/**
	 * The targets are named by the case's results, so the manager adds nothing here.
	 */
	public void setMng(DataManager mng)
	{
	}
}
