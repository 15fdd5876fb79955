/*
 * Static checks on the SIL structure of a document. verifyParentUnique warns about sons listed by
 * several SLogWithSons and can strip the son from every list but the container's. removeOrphelins
 * deletes variables and failure modes that have no owner, repeating until a pass finds none.
 * verifyAndCorrectSIFNames warns about variables carrying another SIF's prefix and can rename
 * them. Warnings go to the GRIFMessages passed in, and corrections change the document directly.
 */
package SIL;

import Bool.Doc.FailureMode;

import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks, and repairs on demand, the structure of the SIFs of a document: each variable belongs
 * to one parent, nothing is left without parent, and the names of the variables of a SIF begin
 * with the name of the SIF.
 */
public final class SDocVerifier {

	private SDocVerifier() {
	}

	/**
	 * Each son of container must be listed by no other variable; with correct, the other lists
	 * forget it.
	 */
	public static void verifyParentUnique(GRIFMessages msgs, SLogWithSons container, boolean correct) {
		for (LogSILBDDVariable son : container.getSons()) {
			// Parents are found as the users of the PROP_SONS property, so container itself is
			// among them; more than one means the son is shared.
			Collection<SLogWithSons> parents = son.getParentUsers(SLogWithSons.class, SLogWithSons.PROP_SONS);
			if (parents.size() <= 1)
				continue;
			GRIFMessageLog.addLogicalWarning(msgs, son, ResSIL.getString("VERIFY_SIL_PARENT_NOT_UNIQUE"));
			if (!correct)
				continue;
			for (SLogWithSons other : parents) {
				if (other == container)
					continue;
				// The list is copied because the sons are set as a new FormatLogicals rather than
				// edited in place.
				List<Logical> sons = new ArrayList<Logical>(other.getSons());
				sons.remove(son);
				FormatLogicals old = other.getFLProperty(SLogWithSons.PROP_SONS);
				// Detaching the old list drops its links, the one to son included; attaching the
				// new list after setProperty links only the remaining sons.
				old.detachs();
				FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(sons, other);
				other.setProperty(SLogWithSons.PROP_SONS, fl);
				fl.attachs();
			}
		}
	}

	/**
	 * Deletes the variables without parent (but the SIFs and systems), their sons, and the orphan
	 * failure modes.
	 */
	public static void removeOrphelins(Document doc) {
		DataManager mng = doc.getLogicalManager();
		List<Logical> orphans = new ArrayList<Logical>();
		// Every logical of the data types passed must be a LogSILBDDVariable, or the cast throws.
		for (Iterator<? extends Logical> it = mng.iterator(502, 503, 504, 500); it.hasNext();) {
			LogSILBDDVariable var = (LogSILBDDVariable) it.next();
			if (var.getParent() == null)
				orphans.add(var);
		}
		// A failure mode is an orphan when it has no SLogComponent.
		for (Iterator<? extends Logical> it = mng.iterator(53); it.hasNext();) {
			SLogFailureMode fm = (SLogFailureMode) it.next();
			if (fm.getSLogComponent() == null)
				orphans.add(fm);
		}
		// A deleted component takes its failure modes with it; the contains check skips those
		// already listed so none is removed twice.
		for (Logical log : orphans) {
			if (log instanceof SLogComponent)
				for (FailureMode fm : ((SLogComponent) log).getFailureModes())
					if (!orphans.contains(fm)) {
						mng.removeLogical((Logical) fm);
						((Logical) fm).fireUsedDetach();
						((Logical) fm).fireUsersDetach();
					}
			// The logical leaves the manager first, then both detach notifications drop the links
			// from and to it.
			mng.removeLogical(log);
			log.fireUsedDetach();
			log.fireUsersDetach();
		}
		// Example: deleting an orphan variable that has sons leaves those sons without a parent,
		// so the next pass removes them. The recursion stops at the first pass that finds nothing.
		if (!orphans.isEmpty()) {
			doc.setModified(true);
			// the sons of the variables deleted are orphans in turn
			removeOrphelins(doc);
		}
	}

	/**
	 * The variables of the SIF must be named after it ("SIF1_..."); with correct, those named
	 * after another SIF take its name.
	 */
	public static void verifyAndCorrectSIFNames(GRIFMessages msgs, SSIF sif, boolean correct) {
		// Example: for a SIF exported as SIF2 the prefix is "SIF2_". SIF1_PT01 matches the pattern
		// and, when correcting, becomes SIF2_PT01, while PT01 and SIF2_PT01 are left alone.
		String prefix = sif.getExport() + "_";
		DataManager mng = sif.getDoc().getLogicalManager();
		List<Logical> vars = new ArrayList<Logical>(sif.getAllComponentsRec(false));
		vars.addAll(sif.getSons(502));
		vars.addAll(sif.getSons(503));
		vars.addAll(sif.getSons(504));
		// Only names starting with SIF, digits and an underscore count as belonging to another
		// SIF; other names never warn.
		Pattern other = Pattern.compile("^SIF[0-9]+_");
		for (Logical var : vars) {
			String name = var.getExport();
			Matcher m = other.matcher(name);
			if (name.startsWith(prefix) || !m.find())
				continue;
			GRIFMessageLog.addLogicalWarning(msgs, var, ResSIL.msgFormat("VERIFY_SIL_NAME_MF", name, sif.getExport()));
			if (!correct)
				continue;
			String newName = prefix + name.substring(m.end());
			// On a clash the manager picks a free name based on newName plus an underscore, with
			// its search starting at 1.
			if (mng.findByNamespace(var.getDataType(), newName) != null)
				newName = mng.findAvailableNamespace(newName + "_", var.getDataType(), 1, null);
			var.setProperty("Name", newName);
			// The manager is told of the rename so its listeners see the new Name.
			mng.fireLogicalModified(var, "Name");
		}
	}
}
