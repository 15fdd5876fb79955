/*
 * Changes the Weight of the logical behind a link. Without a preset weight, firstdo prompts with
 * the current weight and rejects an empty answer or one that fails the expression syntax check.
 * Only then does it store the trimmed text as the new value, before the base command applies it.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri.Doc.PToolLink;

import Petri12.QVerifyHelper;

import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

/**
 * Changes the weight of an arc of a Petri12 net, an expression of the language: the one given,
 * or the one the user types (checked first).
 */
public class QCmdPropertyLink extends CmdLogModifierFormatLogical
{
	public QCmdPropertyLink(Document doc, PToolLink link)
	{
		super(doc, doc.getMediator().getLogical(link), "Weight", (FormatLogicals) null);
	}

	/** @param weight the new weight, the user is then not asked */
	public void setNewWeight(FormatLogicals weight)
	{
		_nVal = weight;
	}

	@Override
	public void firstdo()
	{
		if (_nVal == null)
		{
			Object weight = CvtOptionPane.showInputDialog(_doc.getAppl().getFrame(), ResCvt.getString("GLOBAL_WEIGHT"),
				_log.getExport(), CvtOptionPane.QUESTION_MESSAGE, null, null, String.valueOf(_log.getProperty("Weight")));
			// Cancelling or giving a blank answer leaves the weight unchanged.
			if (weight == null || weight.toString().trim().isEmpty())
			{
				withoutEffect = true;
				return;
			}
			try
			{
				_mng.getSyntaxVerifyHelper().verifySyntax(_mng, null, false, QVerifyHelper.TARGET_EXPRESSION, false, weight.toString());
			}
			catch (GrifException e)
			{
				// The syntax error is shown to the user, and the command then has no effect.
				CvtOptionPane.showErrorDialog(_doc.getAppl().getFrame(), e.getMessage());
				withoutEffect = true;
				return;
			}
			// The untrimmed text was the one checked; the stored value is its trimmed form.
			_nVal = new FormatLogicals(weight.toString().trim());
		}
		super.firstdo();
	}
}
