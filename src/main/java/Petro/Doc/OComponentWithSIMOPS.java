/*
 * Declares the names of the model variables of a component that are tied to simultaneous
 * operations, and the checks of whether its approach or intervention impacts another component.
 */
package Petro.Doc;

/**
 * Component whose interventions impose simultaneous operations (SIMOPS) on others, or are imposed
 * by others.
 */
public interface OComponentWithSIMOPS extends OComponent
{
	public String getVarNameConditionToSimops();

	public String getVarNameConditionToSimopsBegin();

	public String getVarNameApproach();

	public String getVarNameIntervention();

	/** @return true if the approach to this component impacts c */
	public boolean isSimopsApproachImpactedComponent(OComponentWithSIMOPS c);

	/** @return true if an intervention on this component impacts c */
	public boolean isSimopsInterventionImpactedComponent(OComponentWithSIMOPS c);
}
