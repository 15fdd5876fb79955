/*
 * Abstract base for logical elements that act as SIL boolean variables. It checks whether boolean
 * references may be deleted and derives an "@Localisation" property from the graph page. Its
 * static walks go up the parent chain and across BooleanReference users to collect enclosing SSIFs
 * or SLogWithSons containers. A UniqFlag stamp makes each walk visit each variable once, so cycles
 * through references end. printRefDelegationDAG writes the alias line for a variable that
 * delegates to a reference.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.DagVariable;
import Bool.WithBooleanReference;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogComparator.LogComparatorID;
import Cvt.Logical.LogFinderFilterProps;
import Cvt.Logical.Logical;

import SIL.Util.SBDDVariableUtils;

import Util.Filter;
import Util.Logging.GRIFMessages;
import Util.UniqFlag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public	abstract class LogSILBDDVariable extends Logical implements WithSpuriousTrip, SBDDVariable, DagVariable 
{
	abstract public SSIF getSif();
	
	abstract public void setParent(SLogWithSons comp, boolean refreshLinks);
	abstract public SLogWithSons getParent();

	abstract public Object getTrueProperty(String property);

	/**
	 * Returns false only when this is a BooleanReference whose removal verifyRemoveReference
	 * rejects given the whole toDelete collection; the buffered message is then recorded as an
	 * error on msgs.
	 */
	public boolean canBeDeleted(Collection<? extends LogSILBDDVariable> toDelete, GRIFMessages msgs) 
	{
		if (this instanceof BooleanReference)
		{
			StringBuffer sb = new StringBuffer();
			if (!BooleanReferenceUtils.verifyRemoveReference(toDelete,(BooleanReference)(this),sb))
			{
				msgs.addError(sb.toString());
				return false;
			}
		}
		return true;
	}
	
	@Override
	final public	void		findLogicalsUsed(Set<Logical> setToFill,Filter exculdePropRef)
		{
			// Any non-null exclusion filter is replaced by one on "Boolref" and "IdenticalTo",
			// while null stays null; the method is final, so subclasses cannot change this.
			super.findLogicalsUsed(setToFill, exculdePropRef == null ? null : new LogFinderFilterProps("Boolref", "IdenticalTo"));
		}
	
	 
	@Override
	public Object getProperty(String key) 
	{
		// "@Localisation" resolves to the full name of the parent page of the graph showing this
		// variable's SIF; without a graph, it falls back to the stored property.
		if (key.equals("@Localisation"))
		{
			SSIF sif = SBDDVariableUtils.getSif(this);
			ToolGraph grph = getDoc().getMediator().getGraph(sif);
			if (grph != null)
			{
				return grph.getParentPage().getFullName();
			}
		}
		return super.getProperty(key);
	}
	

	public Set<SSIF> getParentSIFs()
	{
		// Sorting by ID makes the result ordered and free of duplicates by ID.
		Set<SSIF> ssifs = new TreeSet<SSIF>(new LogComparatorID());
		long flag = UniqFlag.get();
		getParentSIFsRec(ssifs, this,flag);
		return ssifs;
	}
	
	static public void getParentSIFsRec(Set<SSIF> ssifs, LogSILBDDVariable var, long flag)
	{
		// A variable already stamped with this walk's flag returns at once, which stops reference
		// cycles.
		if (var.getFlag() == flag) return;
		var.setFlag(flag);

		List<SLogWithSons> parents = getParentsDirect(var);
		// The chain lists ancestors root first, then the variable itself; for C under B under A,
		// it is [A, B, C]. Because of the else-if, an element that is an SSIF is not also followed
		// as a reference.
		List<LogSILBDDVariable>  hierarchyDirect = new ArrayList<LogSILBDDVariable>(parents);
		hierarchyDirect.add(var);
		
		for (LogSILBDDVariable e: hierarchyDirect)
		{
			if (e instanceof SSIF)
			{
				ssifs.add((SSIF)e);
			}
			else if (e instanceof BooleanReference)
			{
				Collection<WithBooleanReference> withRefs = BooleanReferenceUtils.getUsers((BooleanReference)e);
				for (WithBooleanReference withRef : withRefs)
				{
					if (withRef instanceof LogSILBDDVariable)
					{
						getParentSIFsRec(ssifs, (LogSILBDDVariable)withRef,flag);
					}
				}
			}
		}
	}

	/**
	 * Inserts each parent at the front, so the list runs root first and excludes var. For C under
	 * B under A, it returns [A, B], and an empty list when var has no parent.
	 */
	static public List<SLogWithSons> getParentsDirect(LogSILBDDVariable var)
	{
		List<SLogWithSons> parents = new ArrayList<SLogWithSons>();
		while (var.getParent() != null)
		{
			parents.add(0, var.getParent());
			var = var.getParent();
		}
		return parents;
	}
	
	/**
	 * Same walk as getParentSIFsRec, but it collects every SLogWithSons in the chain, including
	 * var itself when it is one. Callers can share one flag across several calls to skip repeated
	 * work.
	 */
	static public void getParentRec(Set<SLogWithSons> set,  LogSILBDDVariable var, long flag)
	{
		if (var.getFlag() == flag) return;
		var.setFlag(flag);

		List<SLogWithSons> parents = getParentsDirect(var);
		List<LogSILBDDVariable>  hierarchyDirect = new ArrayList<LogSILBDDVariable>(parents);
		hierarchyDirect.add(var);
		
		for (LogSILBDDVariable e: hierarchyDirect)
		{
			if (e instanceof SLogWithSons)
			{
				set.add((SLogWithSons)e);
			}
			else if (e instanceof BooleanReference)
			{
				Collection<WithBooleanReference> withRefs = BooleanReferenceUtils.getUsers((BooleanReference)e);
				for (WithBooleanReference withRef : withRefs)
				{
					if (withRef instanceof LogSILBDDVariable)
					{
						getParentRec(set, (LogSILBDDVariable)withRef,flag);
					}
				}
			}
		}
	}
	
	/**
	 * When a reference exists, writes "name := refName;\n" to wrForm and returns true; otherwise
	 * it writes nothing and returns false. wrLaw is never written, and the reference must be a
	 * DagVariable or the cast fails.
	 */
	final protected boolean printRefDelegationDAG(	Appendable	wrForm,
			   Appendable	wrLaw) throws IOException
					 {
										 
					 BooleanReference ref = getReference();  //One delegate to one reference

					 if (ref != null)	{
								         wrForm.append(getVariableName());
								         wrForm.append(" := ");
								         wrForm.append(((DagVariable) ref).getVariableName());
								         wrForm.append(";\n");	
								         
								         return true;
										}
					  return false;
					 }

	
	/**
	 * Returns null unless this element implements WithBooleanReference.
	 */
	public BooleanReference getReference() { return (this instanceof WithBooleanReference ? ((WithBooleanReference) this).getBooleanReference(): null); }
	
}
