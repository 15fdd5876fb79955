/*
 * Declares the team table for data type 84 with nine property columns: three booleans (WithMob,
 * WithHours and WithZones) and six expressions; for example, HourStart is column 10.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the teams of repairers: size, mobilisation, working hours, costs, zones.
 */
public class OModelTableBlocTeam extends OModelTableBlocAbstract
{
	public OModelTableBlocTeam(Appl appl)
	{
		super(appl, 84, new String[][] { { "TABLEMODEL_TEAM_COUNT", "TeamCount", "f" }, { "TABLEMODEL_TEAM_WITH_MOB", "WithMob", "b" }, { "TABLEMODEL_TEAM_DELAY_MOB", "DelayMob", "f" }, { "TABLEMODEL_TEAM_WITH_HOURS", "WithHours", "b" }, { "TABLEMODEL_TEAM_HOUR_START", "HourStart", "f" }, { "TABLEMODEL_TEAM_HOUR_STOP", "HourStop", "f" }, { "TABLEMODEL_TEAM_COST_HOUR", "CostHour", "f" }, { "TABLEMODEL_TEAM_COST_HOUR_MOB", "CostHourMob", "f" }, { "TABLEMODEL_TEAM_WITH_ZONES", "WithZones", "b" } });
	}
}
