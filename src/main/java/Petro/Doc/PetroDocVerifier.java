/*
 * Checks a whole production document before it is used: it must contain at least one flow when it
 * contains logicals of data type 20.
 */
package Petro.Doc;

import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

/**
 * Checks of a production document as a whole: its components carry flows, so it needs one.
 */
public class PetroDocVerifier
{
	public static boolean isCorrect(PetroDoc doc, GRIFMessages mess, OptionsToolsInterface opts)
	{
		PetroManager mng = (PetroManager) doc.getLogicalManager();
		// A document with no logicals of data type 20 passes even without flows. An empty document
		// passes too.
		if (mng.size(89) == 0 && mng.size(20) > 0)
		{
			mess.addError(ResPetro.getString("VERIFY_NO_FLOW"));
			// The error message is added and false returned at once, so callers should check the
			// result as well as the messages.
			return false;
		}
		return true;
	}
}
