/*
 * Declares the getters for the names of the variables that hold a component's repair conditions,
 * one per kind of failure: C, D, A, H and FTS.
 */
package Petro.Doc;

/**
 * Component whose repairs of each kind of failure wait for conditions: the variables of its
 * model that hold them.
 */
public interface OComponentWithConditionsToRepair extends OComponent
{
	public String getVarNameConditionToRepairC();

	public String getVarNameConditionToRepairD();

	public String getVarNameConditionToRepairA();

	public String getVarNameConditionToRepairH();

	public String getVarNameConditionToRepairFTS();
}
