/*
 * Static helpers over the "Boolref" links between logicals. getUsers finds the logicals whose
 * Boolref property points at an element. The other methods build on it to flag those users, walk
 * up through them, check one logical's reference, and refuse a removal that would leave users
 * behind.
 */
package Bool;

import Bool.Doc.DagVariable;
import Bool.Res.ResAralia;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Walks of the references between boolean elements: users of a reference, loops, removal.
 */
public final class BooleanReferenceUtils {

	private BooleanReferenceUtils() {
	}

	/**
	 * @param log a logical, WithBooleanReference or not.
	 * @return the element it refers to, null when it refers to none.
	 */
	public static BooleanReference getBooleanReference(Object log) {
		return log instanceof WithBooleanReference ? ((WithBooleanReference) log).getBooleanReference() : null;
	}

	/**
	 * @param ref a logical that may be referred to.
	 * @return the logicals whose "Boolref" property refers to it.
	 */
	public static Collection<WithBooleanReference> getUsers(Object ref) {
		// ref must be a Logical; any other object fails the cast with ClassCastException.
		return ((Logical) ref).getParentUsers(WithBooleanReference.class, WithBooleanReference.PROP_BOOLREF);
	}

	/**
	 * Flags the elements referring to ref and their parents in the DAG.
	 */
	public static void flagReferenceParent(BooleanReference ref, long flag, boolean incr) {
		// Only users that are DAG variables are flagged together with their DAG parents, and other
		// users are ignored.
		for (WithBooleanReference user : getUsers(ref))
			if (user instanceof DagVariable)
				((DagVariable) user).flagDAGParent(flag, incr, false);
	}

	/**
	 * @return true when possibleParent is reached from ref by going up through the elements that
	 *         refer to it; the path found is left in chain.
	 */
	public static boolean isBooleanSonOfRef(BooleanReference ref, DagVariable possibleParent, List<Object> chain) {
		for (WithBooleanReference user : getUsers(ref)) {
			// Users already in chain are skipped, so a user reached twice is walked only once.
			if (chain.contains(user))
				continue;
			if (user instanceof DagVariable && ((DagVariable) user).isBooleanSonOfRef(possibleParent, chain))
				return true;
		}
		return false;
	}

	/**
	 * Checks the reference of log: it must be allowed for log, accepted by the element referred
	 * to, and must not make a loop (the element referred to may not depend on log).
	 */
	public static boolean isCorrectReference(WithBooleanReference log, GRIFMessages mess) {
		BooleanReference ref = log.getBooleanReference();
		// A logical without a reference is always correct.
		if (ref == null)
			return true;
		StringBuffer sb = new StringBuffer();
		// The checks stop at the first failure and add a single error. They test first whether log
		// may refer at all (using its own reason when it gives one), then whether ref accepts log,
		// then whether the reference makes a loop.
		if (!log.isReferenceAllowed(sb)) {
			GRIFMessageLog.addLogicalError(mess, (Logical) log, sb.length() > 0 ? sb : ResAralia.getString("VERIFY_BOOLREF_NOT_ALLOWED"));
			return false;
		}
		if (!ref.canBeRef(log)) {
			GRIFMessageLog.addLogicalError(mess, (Logical) log,
				ResAralia.msgFormat("VERIFY_BOOLREF_INVALID_MF", ((Logical) ref).getUserUnderstandableName()));
			return false;
		}
		List<Object> chain = new ArrayList<>();
		// The loop check runs only when both sides are DAG variables; chain then holds the path
		// found, which goes into the message.
		if (ref instanceof DagVariable && log instanceof DagVariable
			&& ((DagVariable) ref).isBooleanSonOfRef((DagVariable) log, chain)) {
			GRIFMessageLog.addLogicalError(mess, (Logical) log, ResAralia.msgFormat("VERIFY_BOOLREF_LOOP_MF", chain.toString()));
			return false;
		}
		return true;
	}

	/**
	 * @param toDelete the logicals deleted together.
	 * @param ref the element to delete.
	 * @param sb receives the reason of a refusal.
	 * @return false when ref is still referred to by a logical that is not deleted with it.
	 */
	public static boolean verifyRemoveReference(Collection<?> toDelete, BooleanReference ref, StringBuffer sb) {
		List<String> users = new ArrayList<>();
		// Users found in toDelete are left out, so only the users that would remain are named. If
		// ref is used by A and B and only A is deleted, the message names B and the removal is
		// refused.
		for (WithBooleanReference user : getUsers(ref))
			if (!toDelete.contains(user))
				users.add(((Logical) user).getUserUnderstandableName());
		if (users.isEmpty())
			return true;
		sb.append(ResAralia.msgFormat("VERIFY_BOOLREF_REMOVE_USED_MF", ((Logical) ref).getUserUnderstandableName(), String.join(", ", users)));
		return false;
	}
}
