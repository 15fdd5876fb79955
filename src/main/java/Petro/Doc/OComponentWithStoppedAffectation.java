/*
 * Names a component's ID constant in the exported net and copies the component's ID into it.
 */
package Petro.Doc;

import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Util.Bean.CvtLong;

/**
 * Component that the computation names as the last one stopped: its model gets its own number,
 * the constant "<component>_ID".
 */
public interface OComponentWithStoppedAffectation extends OComponent
{
	public default String getVarNameID()
	{
		return getExport() + "_ID";
	}

	/** Gives the constant of its number in the net the component's ID. */
	public default void defineID(QNetManager qMng)
	{
		// If the net has no constant of that name, nothing is set; the Init value is a new CvtLong
		// rather than the component's own ID object.
		Logical cst = qMng.findByName(101, getVarNameID());
		if (cst != null)
			cst.setProperty("Init", new CvtLong(((CvtLong) getProperty("ID")).longValue()));
	}
}
