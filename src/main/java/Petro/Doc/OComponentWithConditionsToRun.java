/*
 * Declares the getters for the names of the variables that let a component run, start up and stop.
 */
package Petro.Doc;

/**
 * Component started and stopped by conditions: the variables of its model that hold them.
 */
public interface OComponentWithConditionsToRun extends OComponent
{
	public String getVarNameConditionToRun();

	public String getVarNameConditionToStartup();

	public String getVarNameConditionToStop();
}
