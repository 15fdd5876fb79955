/*
 * Option for the result scripts shown beside places. evaluateResult passes the place ID, as the
 * text given by its toString, to the shared node evaluation.
 */
package Petri12.Option;

import Bool.OptionItemResultDisplayForNodes;

import Cvt.Document;
import Cvt.Script.ScriptItemResultList;

import Util.Bean.CvtLong;

/**
 * Option holding the result scripts shown beside the places of a Petri12 net (one a line): in a
 * script, the last part "default" of the target stands for the ID of the place.
 */
public class OptionItemResultDisplayForPlaces extends OptionItemResultDisplayForNodes
{
	public OptionItemResultDisplayForPlaces(String ongletName, String labelName, String key, String id)
	{
		super(ongletName, labelName, key, id);
	}

	/**
	 * Appends to sb the results of the scripts for the place of that ID, one a line.
	 */
	public static void evaluateResult(Document doc, ScriptItemResultList scripts, CvtLong id, StringBuilder sb)
	{
		// The CvtLong ID is handed over as text, the form the node evaluation takes.
		OptionItemResultDisplayForNodes.evaluateResult(doc, scripts, id.toString(), sb);
	}
}
