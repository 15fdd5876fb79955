/*
 * Variable holding two compared logicals, each with its own aval companion. All four can be
 * changed through setters, and all stay null after the no-arg constructor.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

/**
 * Difference of a variable between two components (delta1 and delta2, each a bloc, or a connector
 * with the component after it).
 */
public class OModelVarDelta extends OModelVar
{
	/**
	 * delta1 with avalDelta1 form one side and delta2 with avalDelta2 the other; the constructor
	 * takes them in that order.
	 */
	private Logical _delta1, _avalDelta1, _delta2, _avalDelta2;

	public OModelVarDelta()
	{
	}

	public OModelVarDelta(String var, int flowIdx, Logical delta1, Logical avalDelta1, Logical delta2, Logical avalDelta2)
	{
		super(var, flowIdx);
		_delta1 = delta1;
		_avalDelta1 = avalDelta1;
		_delta2 = delta2;
		_avalDelta2 = avalDelta2;
	}

	public Logical getDelta1()
	{
		return _delta1;
	}

	public void setDelta1(Logical delta1)
	{
		_delta1 = delta1;
	}

	public Logical getAvalDelta1()
	{
		return _avalDelta1;
	}

	public void setAvalDelta1(Logical avalDelta1)
	{
		_avalDelta1 = avalDelta1;
	}

	public Logical getDelta2()
	{
		return _delta2;
	}

	public void setDelta2(Logical delta2)
	{
		_delta2 = delta2;
	}

	public Logical getAvalDelta2()
	{
		return _avalDelta2;
	}

	public void setAvalDelta2(Logical avalDelta2)
	{
		_avalDelta2 = avalDelta2;
	}
}
