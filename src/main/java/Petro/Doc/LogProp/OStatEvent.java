/*
 * Event of a statistic bloc, with these defaults: no name, one component, and delays from 0.0 to
 * 1.0. The delays are expressions and the quantity is a CvtLong.
 */
package Petro.Doc.LogProp;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtLong;

/**
 * Event of a statistic bloc: its name, the number of components it stops ("Quantity") and the
 * bounds of its delay ("DelayMin", "DelayMax").
 */
public class OStatEvent extends LogPropWithFormatLogicalsExpression
{
	public OStatEvent()
	{
		setProperty("name", "");
		setProperty("Quantity", new CvtLong(1L));
		setProperty("DelayMin", new FormatLogicals("0.0"));
		setProperty("DelayMax", new FormatLogicals("1.0"));
	}

	/** @return the number of components stopped by the event */
	public long getQuantity()
	{
		// Unboxes the CvtLong that the constructor stores.
		return getLongProperty("Quantity").longValue();
	}

	public FormatLogicals getDelayMin()
	{
		return getFLProperty("DelayMin");
	}

	public FormatLogicals getDelayMax()
	{
		return getFLProperty("DelayMax");
	}

	@Override
	public OStatEvent clone()
	{
		return (OStatEvent) super.clone();
	}

	@Override
	public String toString()
	{
		// Lists show the event by its name.
		return (String) getProperty("name");
	}
}
