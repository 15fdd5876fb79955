/*
 * A CvtPeriod with maintenance data added as properties: its kind, a cost formula, an efficiency
 * model and an AganPM formula, each given a default at construction.
 */
package Petro.Planning.Impl.PM;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.EfficiencyModel;
import Petro.Planning.CvtPeriod;
import Petro.Res.ResPetro;

/**
 * Period of preventive maintenance: its kind ("Type"), its "Cost", and the efficiency of the
 * maintenance on the ageing of the component ("efficiencymodel", "AganPM").
 */
public class OPeriodMaintenance extends CvtPeriod
{
	/** Kind of a maintenance: the component stopped, or tested while available */
	public static enum MaintenanceType
	{
		/**
		 * toString reads the resource keys MAINTENANCE_TYPE_STOP and MAINTENANCE_TYPE_TEST, so
		 * combos such as the one in CvtBoxFusionPeriods show localized text.
		 */
		STOP, TEST;

		@Override
		public String toString()
		{
			return ResPetro.getString("MAINTENANCE_TYPE_" + name());
		}
	}

	public OPeriodMaintenance()
	{
		setProperty("Type", MaintenanceType.STOP);
		setProperty("Cost", new FormatLogicals("0.0"));
		setProperty("efficiencymodel", EfficiencyModel.DEFAULT_MODEL);
		setProperty("AganPM", new FormatLogicals("1.0"));
	}

	public MaintenanceType getType()
	{
		return (MaintenanceType) getProperty("Type");
	}

	public void setType(MaintenanceType type)
	{
		setProperty("Type", type);
	}
}
