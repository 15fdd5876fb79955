/*
 * Holds a time window as two formula properties, start "T0" and "Length", evaluated on demand
 * through an EvaluateHelper, so each value may be an expression rather than a fixed number. The
 * numeric setters store the number's text as a new formula. collide and CvtPeriodComparator work
 * on the evaluated values. CvtPeriodSet sets the modifiable flag and the list of source sets when
 * it generates periods, and addPeriodSet merges further sets into that list.
 */
package Petro.Planning;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Period of time: its start "T0" and its "Length" (hours), and its name. A period made by the
 * fusion of others remembers their sets.
 */
public class CvtPeriod extends LogPropWithFormatLogicalsExpression
{
	/**
	 * False for periods generated by a periodic CvtPeriodSet.
	 */
	private boolean _modifiable = true;

	private final List<CvtPeriodSet> _periodSets = new ArrayList<CvtPeriodSet>();

	public CvtPeriod()
	{
		// Defaults give a zero-length period at 0.0, so T0 and Length hold a formula before any
		// setter runs.
		setProperty("Name", "");
		setProperty("T0", new FormatLogicals("0.0"));
		setProperty("Length", new FormatLogicals("0.0"));
	}

	public CvtPeriod(String name, double t0, double length)
	{
		this();
		setName(name);
		setT0(t0);
		setLength(length);
	}

	public String getName()
	{
		return (String) getProperty("Name");
	}

	public void setName(String name)
	{
		setProperty("Name", name);
	}

	/** @return the start, NaN when it cannot be evaluated */
	public double getT0(EvaluateHelper helper)
	{
		return helper.evaluateObjectWitoutError(getFLProperty("T0"));
	}

	public void setT0(double t0)
	{
		setProperty("T0", new FormatLogicals(String.valueOf(t0)));
	}

	/** @return the length, NaN when it cannot be evaluated */
	public double getLength(EvaluateHelper helper)
	{
		return helper.evaluateObjectWitoutError(getFLProperty("Length"));
	}

	public void setLength(double length)
	{
		setProperty("Length", new FormatLogicals(String.valueOf(length)));
	}

	/** @return true if the two periods overlap */
	public boolean collide(EvaluateHelper helper, CvtPeriod p)
	{
		double t0 = getT0(helper), pt0 = p.getT0(helper);
		// Half-open overlap test: periods that only touch do not collide, since T0 0 with Length
		// 10 against T0 10 gives 10 < 10, which is false. Any NaN makes a comparison false, so a
		// period that cannot be evaluated never collides.
		return t0 < pt0 + p.getLength(helper) && pt0 < t0 + getLength(helper);
	}

	public boolean isModifiable()
	{
		return _modifiable;
	}

	public void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}

	/** @return the sets the period comes from */
	public List<CvtPeriodSet> getPeriodSets()
	{
		// Returns the live list, not a copy, and callers add to it directly.
		return _periodSets;
	}

	public void addPeriodSet(Collection<CvtPeriodSet> sets)
	{
		for (CvtPeriodSet set : sets)
			if (!_periodSets.contains(set))
				_periodSets.add(set);
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
