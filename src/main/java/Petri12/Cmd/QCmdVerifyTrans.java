/*
 * Walks every logical from the data manager's iterator(4) and passes each non-empty code property
 * and each named delay parameter to the syntax checker with its target. Every failure is recorded
 * in a message list, labelled with the logical's export name and the property. The caller runs
 * firstdo, then reads withErrors and getMessages; undo and redo do nothing.
 */
package Petri12.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.ParamNamed;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Petri12.QVerifyHelper;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.Iterator;

/**
 * Checks the code of every transition in the simulation language: its predicate, its
 * assertion, the parameters of its delay, its priority and equiprobability. Changes nothing.
 */
public class QCmdVerifyTrans extends Command
{
	/**
	 * Gathers one error per faulty field and is never cleared, so running firstdo twice adds the
	 * errors again.
	 */
	private final GRIFMessages _messages = new GRIFMessages();

	public QCmdVerifyTrans(Document doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		DataManager mng = _doc.getLogicalManager();
		Iterator<? extends Logical> it = mng.iterator(4);
		while (it.hasNext())
		{
			Logical tr = it.next();
			verify(mng, tr, "MsgIn", QVerifyHelper.TARGET_EXPRESSION);
			verify(mng, tr, "MsgOut", QVerifyHelper.TARGET_STATEMENTS);
			verify(mng, tr, "Prio", QVerifyHelper.TARGET_EXPRESSION);
			verify(mng, tr, "Equi", QVerifyHelper.TARGET_EXPRESSION);
			Object delay = tr.getProperty("Delay");
			if (delay instanceof Law)
			{
				Law law = (Law) delay;
				// Only named parameters hold code; plain numeric parameters are skipped.
				for (int i = 0; i < law.getNbrParam(); i++)
					if (law.getParamAt(i) instanceof ParamNamed)
						verify(mng, tr, "Delay", ((ParamNamed) law.getParamAt(i)).getFormatLogicals().getFormatedText(),
							QVerifyHelper.TARGET_EXPRESSION);
			}
		}
		// Always without effect, so the command is never kept as an edit.
		withoutEffect = true;
	}

	private void verify(DataManager mng, Logical tr, String key, int target)
	{
		// A missing property is skipped; any other is checked through its string form.
		Object code = tr.getProperty(key);
		if (code != null)
			verify(mng, tr, key, code.toString(), target);
	}

	private void verify(DataManager mng, Logical tr, String key, String code, int target)
	{
		if (code.trim().isEmpty())
			return;
		FormatLogsVerifyHelper verifier = mng.getSyntaxVerifyHelper();
		try
		{
			// Each field's error is caught on its own, so one bad field does not stop the rest;
			// the message reads as "T1 (Prio) : " followed by the checker's text.
			verifier.verifySyntax(mng, null, false, target, true, code);
		}
		catch (GrifException e)
		{
			GRIFMessageLog.addLogicalError(_messages, tr, tr.getExport() + " (" + key + ") : " + e.getMessage());
		}
	}

	public boolean withErrors()
	{
		return _messages.containsErrors();
	}

	public GRIFMessages getMessages()
	{
		return _messages;
	}

	@Override
	public void undo()
	{
	}

	@Override
	public void redo()
	{
	}

	@Override
	public boolean isUndoable()
	{
		return false;
	}
}
