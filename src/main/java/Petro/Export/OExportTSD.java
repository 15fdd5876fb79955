/*
 * Defines a rotating machine's shutdown-condition variable as the OR of the shutdown conditions of
 * the statistical blocs that name it, or as false when none do. An existing variable is redefined.
 */
package Petro.Export;

import Cvt.Logical.CvtDomain;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.PetroManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shutdowns triggered by the statistical blocs: a machine is shut down while one of the
 * statistical blocs naming it shuts down.
 */
public class OExportTSD
{
	public static void export(PetroManager petroManager, QNetManager qManager, OComponentExportPetri12.ExportMode mode, OLogRotatingMachine log)
	{
		List<String> conds = new ArrayList<String>();
		for (OLogBlocStat stat : OLogBlocStat.getLogStats(log))
			conds.add("(" + stat.getVarNameConditionToShutdown() + ")");
		OExportUtils.setVarDefine(OExportUtils.addVarIfNotDefined(qManager, log.getVarNameConditionToShutdown(), CvtDomain.BOOL, "false"),
				conds.isEmpty() ? "false" : String.join(" || ", conds));
	}
}
