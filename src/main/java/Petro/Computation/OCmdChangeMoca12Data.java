/*
 * Changes the computation options of a document through the base command, to which createBox hands
 * the Petro options box.
 */
package Petro.Computation;

import Cvt.Document;

import Moca.CmdChangeMoca12DataV2;
import Moca.Moca12DataBoxV2;

import Petro.Computation.Ihm.OBoxMoca12Data;

/**
 * Edits the computation options of a production document, with the results it asks (losses,
 * contributions, production levels, durations of failures, statistics, costs).
 */
public class OCmdChangeMoca12Data extends CmdChangeMoca12DataV2
{
	public OCmdChangeMoca12Data(Document doc)
	{
		super(doc);
	}

	@Override
	protected Moca12DataBoxV2 createBox()
	{
		// The box belongs to the application's frame.
		return new OBoxMoca12Data(_doc.getAppl().getFrame(), _doc.getAppl());
	}
}
