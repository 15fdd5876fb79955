/*
 * Marks a component that an OLogContrib may list among its contributors, giving the name of its
 * condition to contribute and the value a contributor gives it by default.
 */
package Petro.Doc;

import Cvt.Logical.Associable;
import Cvt.Logical.LogPropParent;

import Util.Bean.CloneableLogProperty;

/**
 * Component to which contributors (OLogContrib) associate a contribution to the losses of
 * production.
 */
public interface OComponentWithContributionToLoss extends OComponent, Associable
{
	public String getVarNameConditionToContrib();

	/** @return the value associated by default to this component by the property of parent */
	public CloneableLogProperty getDefaultAssocValue(LogPropParent parent, String propKey);
}
