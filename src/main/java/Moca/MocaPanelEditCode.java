/*
 * Abstract editor panel for dynamic-equation code. Subclasses supply the text, the commands,
 * validation and focus handling, and init must run before requestTextFocus. Two static helpers
 * build auto-completion entries. getCompletionListEx collects logicals from the manager plus three
 * derived forms per table, and getCompletionListWithMocaFunction adds the document's functions and
 * two control-flow templates.
 */
package Moca;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;

import Moca.Functions.MocaFunction;

import Petri.Doc.PLogTab;

import Util.Logging.GRIFMessages;
import Util.Txt.StringComparator;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A class to edit dynamic equation.
 * Subclasses provide the actual editor implementation.
 */
public abstract class MocaPanelEditCode extends BoxDialogEXPanel
{
	public abstract String getText();
	/** 
	 * Must be called before requestTextFocus
	 * 
	 * @param code
	 */
	public abstract void init(final String code, Document doc, final CmdArray cmds);
	public abstract CmdArray getCommands();
	/**
	 * Set the the text of the panel
	 * @param val
	 */
	public abstract void setText(final String val);
	
	public abstract void setTargetType(final int t);
	public abstract void setAllowedEmptyCode(final boolean b);
	public abstract void requestTextFocus();
	public abstract boolean validPanel(GRIFMessages msg);

	public MocaPanelEditCode()
	{
		super();
		// Initial preferred size of 500 by 250 pixels, which a caller's layout may still override.
		setPreferredSize(new Dimension(500, 250));
	}
	
	
	
	public static Collection<Object> getCompletionListEx(final Moca12ManagerEx mng)
	{
		final DataManager dataMng = (DataManager)mng;
		final List<Object> datas = new ArrayList<Object>();
		datas.addAll( dataMng.logicals(101, 100) );
		// Each table contributes three entries. A table whose export is T yields "$T", "T[]" and
		// "T.size()", in three separate passes that reuse one buffer.
		final Collection<PLogTab> tabs =( (DataManager)mng).logicals(105, 107);
		StringBuffer sb = new StringBuffer();
		for(PLogTab tab : tabs)
		{
			sb.setLength(0);
			sb.append("$");
			sb.append(tab.getExport());
			datas.add(sb.toString());
		}
		for(PLogTab tab : tabs)
		{
			sb.setLength(0);
			sb.append(tab.getExport());
			sb.append("[]");
			datas.add(sb.toString());
		}
		for(PLogTab tab : tabs)
		{
			sb.setLength(0);
			sb.append(tab.getExport());
			sb.append(".size()");
			datas.add(sb.toString());
		}
		// Sorting happens here, before any function names or templates are added by the other
		// helper.
		Collections.sort(datas, new StringComparator(false));
		return datas;
	}
	
	/**
	 * 
	 * @return a sorted array of elements containing data+function of the doc
	 */
	public static Collection<Object> getCompletionListWithMocaFunction(final Moca12ManagerEx mng)
	{
		// The cast relies on getCompletionListEx returning its ArrayList. Items added below are
		// appended after the sorted data, not merged into the sort.
		final List<Object> dataAndFunction = (List<Object>) MocaPanelEditCode.getCompletionListEx(mng);

		final List<MocaFunction> functs = mng.getMocaFunctions(); 
		for (final MocaFunction mocaFunction : functs)
		{
			dataAndFunction.add( new StringBuffer(mocaFunction.getName()).append("()").toString() );
		}

		// Code templates with a placeholder condition, added as plain strings.
		dataAndFunction.add("while(condition){\n}");
		dataAndFunction.add("if(condition){\n} else {\n}");

		return dataAndFunction;
	}
	
}
