/*
 * Base for simulated data bound to one link of a flow component; OSimulator passes the first
 * previous node as amont and one next node as aval.
 */
package Petro.Simul.Data;

import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithFlow;

/**
 * Simulated data of a component on the link between an upstream and a downstream component, for
 * each of its flows.
 */
public abstract class SimDataWithFlow extends SimData
{
	/** Number of flows of the component */
	protected final int _flowSize;
	protected final OComponentWithFlow _amont;
	protected final OComponentWithFlow _aval;

	/**
	 * @param amont component upstream, null for none
	 * @param aval component downstream, null for none
	 */
	public SimDataWithFlow(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
	{
		super((Logical) src);
		// Read once here, so a later change to the source's flow count is not seen by this data.
		_flowSize = src.getFlowSize();
		_amont = amont;
		_aval = aval;
	}

	public OComponentWithFlow getAmont()
	{
		return _amont;
	}

	public OComponentWithFlow getAval()
	{
		return _aval;
	}
}
