/*
 * Defines, for every group graphic of the component document, a capacity variable in the net equal
 * to the sum of the Nk variables of its members.
 */
package Petro.Export;

import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.PetroManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Calibration of the capacities given relative to a group: the capacity of each group (subsystem)
 * is the sum of the capacities of the components it holds.
 */
public class OExportCalibrate
{
	public static void run(PetroManager petroManager, QNetManager qManager)
	{
		// All graphics of the document are scanned; only group graphics are handled.
		for (Iterator<ToolGraph> it = petroManager.getDoc().getGraphicManager().graphicIterator(); it.hasNext();)
		{
			ToolGraph tg = it.next();
			if (!(tg instanceof OBlocToolGroup))
				continue;
			Group group = ((OBlocToolGroup) tg).getGroup();
			List<String> capacities = new ArrayList<String>();
			for (ToolGraph son : group)
			{
				// A member counts only if its logical has attributes and its Nk variable already
				// exists in the net, so members exported later are left out; two such members give
				// "nkA + nkB", and a group with none gives "0".
				Logical log = petroManager.getDoc().getMediator().getLogical(son);
				if (log instanceof OComponentWithAttributs && qManager.findByNamespace(100, ((OComponentWithAttributs) log).getVarNameNk()) != null)
					capacities.add(((OComponentWithAttributs) log).getVarNameNk());
			}
			OExportUtils.setVarDefine(OExportUtils.addVarIfNotDefined(qManager, OPagesAndGroupsExport.getVarNameGroupCapacity((OBlocToolGroup) tg), CvtDomain.FLOAT, "0"),
					capacities.isEmpty() ? "0" : String.join(" + ", capacities));
		}
	}
}
