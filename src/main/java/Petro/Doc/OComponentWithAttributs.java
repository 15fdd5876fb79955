/*
 * Names the variables that stand for a component's availability, production, nominal capacity,
 * state and icon in the exported net. Each name is the component's export name, an underscore and
 * the variable name, so renaming a component renames all its variables together. ComponentState
 * maps the whole numbers held by the state variable to named states and back.
 */
package Petro.Doc;

import Petro.Res.ResPetro;

/**
 * Component whose state and capacities (availability Ak, production Pk, nominal capacity Nk) are
 * variables of the exported net, named "<component>_<variable>".
 */
public interface OComponentWithAttributs extends OComponent
{
	/** Variables of a component in the exported net */
	public static enum ComponentVar
	{
		Ak, Pk, Nk, state, icon
	}

	/** States of a component, as the values of its state variable */
	public static enum ComponentState
	{
		/**
		 * The numbers 1 to 5 are the values the state variable takes, and getComponentState relies
		 * on them being distinct.
		 */
		RUNNING(1), STANDBY(2), STOPPED(3), FAILED(4), MAINTENANCE(5);

		private final int _value;

		private ComponentState(int value)
		{
			_value = value;
		}

		public int getValue()
		{
			return _value;
		}

		public String getDesc()
		{
			return ResPetro.getString("COMPONENT_STATE_" + name());
		}

		/** @return the state of that value, null if none */
		public static ComponentState getComponentState(int value)
		{
			// Linear search over the five states: 3 gives STOPPED, while 0 or 6 match none and
			// give null, so callers must handle null.
			for (ComponentState state : values())
				if (state._value == value)
					return state;
			return null;
		}

		@Override
		public String toString()
		{
			// Puts the number before the localized text, as 1 - followed by the
			// COMPONENT_STATE_RUNNING resource for RUNNING.
			return _value + " - " + getDesc();
		}
	}

	public default String getVarNameAk()
	{
		// With an export name P1 this gives P1_Ak, and the Pk, Nk, state and icon getters follow
		// the same pattern.
		return getExport() + '_' + ComponentVar.Ak.name();
	}

	public default String getVarNamePk()
	{
		return getExport() + '_' + ComponentVar.Pk.name();
	}

	public default String getVarNameNk()
	{
		return getExport() + '_' + ComponentVar.Nk.name();
	}

	public default String getVarNameState()
	{
		return getExport() + '_' + ComponentVar.state.name();
	}

	/** @return the variable of the state seen from outside, null when the component has none */
	public default String getVarNameRealState()
	{
		// Null unless an implementation overrides it, so callers must check it before using the
		// name.
		return null;
	}

	/** @return the variable giving the number of the image of its model to show in simulation */
	public default String getVarNameIcon()
	{
		return getExport() + '_' + ComponentVar.icon.name();
	}
}
