/*
 * Holds a cost as a description and a CvtPeriodSet of periods. clone copies the properties into a
 * new instance, and the periods are written as content under the key Periods, after the superclass
 * content.
 */
package Petro.Doc;

import Cvt.Logical.Logical;

import Petro.Planning.CvtPeriodSet;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Cost of the production (data type 94) over periods of time ("Periods").
 */
public class OLogCost extends Logical
{
	public OLogCost()
	{
		setProperty("Desc", "");
		setProperty("Periods", new CvtPeriodSet());
	}

	@Override
	public int getDataType()
	{
		return 94;
	}

	@Override
	public String getBaseName()
	{
		return "Cost";
	}

	@Override
	public String getXMLKey()
	{
		return "cost";
	}

	@Override
	public Logical clone()
	{
		OLogCost clone = new OLogCost();
		clone.copy(this);
		return clone;
	}

	/** @return the periods of the cost */
	public CvtPeriodSet getPlanning()
	{
		return (CvtPeriodSet) getProperty("Periods");
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		getPlanning().writeExternalXML(out, "Periods");
	}
}
