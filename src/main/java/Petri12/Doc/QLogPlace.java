/*
 * Place logical whose "Jets" property is computed on each read from getMarking and wrapped as a
 * CvtLong; every other key goes to the parent.
 */
package Petri12.Doc;

import Cvt.Logical.Logical;

import Petri.Doc.PLogPlace;

import Util.Bean.CvtLong;

/**
 * Place of a Petri12 net; its tokens ("Jets") are its marking in the simulation, its initial
 * marking otherwise.
 */
public class QLogPlace extends PLogPlace
{
	@Override
	public Logical clone()
	{
		QLogPlace clone = new QLogPlace();
		clone.copy(this);
		return clone;
	}

	@Override
	public Object getProperty(String key)
	{
		if (key.equals("Jets"))
			return new CvtLong(getMarking());
		return super.getProperty(key);
	}
}
