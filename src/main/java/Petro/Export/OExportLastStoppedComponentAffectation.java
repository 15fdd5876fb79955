/*
 * For a component with attributes, adds an edge net on the condition "state is failed or
 * maintenance" whose action copies the component's ID into the shared last-stopped variable.
 * createRdp needs the component's ID datum already in the net.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.PetroManager;

/**
 * Affectation of the stops to the component stopped before: each component stopping (failed or
 * in maintenance) becomes the last component stopped, known by its number ("<component>_ID").
 */
public class OExportLastStoppedComponentAffectation
{
	/** Variable of the number of the last component stopped */
	public static final String LAST_STOPPED = OExportPetri12.PREFIX_GLOBAL_LOGICALS + "last_stopped";

	public void createRdp(PetroManager petroManager, QNetManager qManager, OComponentWithStoppedAffectation comp, Page dstPage, boolean contributionToLosses)
	{
		// Without attributes there is no state to test, and without the ID datum (looked up with
		// type 101) there is nothing to copy, so nothing is made.
		if (!(comp instanceof OComponentWithAttributs) || qManager.findByName(101, comp.getVarNameID()) == null)
			return;
		OExportUtils.addVarIfNotDefined(qManager, LAST_STOPPED, CvtDomain.INT, "0");
		String state = ((OComponentWithAttributs) comp).getVarNameState();
		// For a state variable S this gives: S == <failed value> || S == <maintenance value>.
		String stopped = state + " == " + OComponentWithAttributs.ComponentState.FAILED.getValue() + " || " + state + " == "
				+ OComponentWithAttributs.ComponentState.MAINTENANCE.getValue();
		((Petro.Doc.PetroDoc) petroManager.getDoc()).getExportData().getToolFactory().createEdgeNet((QDoc) qManager.getDoc(), dstPage,
				OExportUtils.getVarNameFromRdp((Logical) comp, "stopped"), stopped, LAST_STOPPED + " = " + comp.getVarNameID() + ";", null, 40, 600);
	}
}
