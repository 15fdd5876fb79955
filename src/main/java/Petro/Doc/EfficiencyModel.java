/*
 * Repair efficiency models, each shown by a label read from ResPetro.
 */
package Petro.Doc;

import Petro.Res.ResPetro;

/**
 * Model of the efficiency of a repair on the ageing of a component: as good as new (AGAN), as bad
 * as old (ABAO), or an arithmetic reduction of age, of the last failure (ARA1) or of all (ARAINF).
 */
public enum EfficiencyModel
{
	AGAN, ABAO, ARA1, ARAINF;

	public static final EfficiencyModel DEFAULT_MODEL = AGAN;

	@Override
	public String toString()
	{
		// The resource key is the prefix plus the constant name, e.g. EFFICIENCY_MODEL_ARA1; use
		// name(), not toString, to get the constant back with valueOf.
		return ResPetro.getString("EFFICIENCY_MODEL_" + name());
	}
}
