/*
 * Sets the "ComputeTimes" option of the "Moca" key through the generic command that changes one
 * document option.
 */
package Moca;

import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;

/**
 * Changes the computation times of the document ("Moca"/"ComputeTimes").
 */
public class CmdChgMoca12Time extends CmdChgOptionDoc {
	public CmdChgMoca12Time(Document doc, String times) {
		super(doc, "Moca", "ComputeTimes", times);
	}
}
