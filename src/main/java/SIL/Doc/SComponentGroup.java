/*
 * An actuator group written as one DAG equation: the primary son OR-ed with a k-out-of-n vote over
 * the secondary sons. When the group has a boolean reference or has no secondary son, it falls
 * back to the generic equation of SLogWithSons. Its fault tolerance counts only the secondary
 * sons.
 */
package SIL.Doc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of actuators: a primary actuator (first son) driven by secondary actuators voting k
 * out of n (the other sons). The group fails when its primary actuator fails or when its
 * secondary actuators fail.
 */
public class SComponentGroup extends SLogWithSons {

	@Override
	public int getDataType() {
		return 504;
	}

	@Override
	public String getXMLKey() {
		return "sgroup";
	}

	@Override
	public String getBaseName() {
		return "G";
	}

	/** @param dd true for the beta of the dangerous detected failures */
	public double getEffectiveBeta(boolean dd) {
		return getEffectiveBeta("beta", dd);
	}

	/** @return the number of failed secondary actuators the group bears */
	public int getHardwareFaultTolerance() {
		// The primary son is not counted. Example: four true sons (one primary, three secondary)
		// with k = 2 give 4-1-2 = 1; two sons with k = 2 give 0.
		return Math.max(0, getTrueSonsCount() - 1 - getK());
	}

	@Override
	public void printDAG(Appendable wrForm, Appendable wrLaw, boolean withSpurious) throws IOException {
		List<? extends LogSILBDDVariable> sons = getSons();
		// With fewer than two sons there is nothing to vote on, so the generic equation is used.
		if (getBooleanReference() != null || sons.size() < 2) {
			super.printDAG(wrForm, wrLaw, withSpurious);
			return;
		}
		List<String> dangerous = new ArrayList<String>();
		List<String> spurious = new ArrayList<String>();
		// Secondary sons start at index 1; the first son is the primary actuator and is never part
		// of the vote.
		for (LogSILBDDVariable son : sons.subList(1, sons.size())) {
			dangerous.add(son.getVariableName());
			spurious.add(son.getSpuriousVarName());
		}
		wrForm.append(getVariableName()).append(" := (").append(sons.get(0).getVariableName()).append(" | ");
		printKOutOfN(wrForm, dangerous, getK());
		wrForm.append(");\n");
		if (withSpurious) {
			wrForm.append(getSpuriousVarName()).append(" := (").append(sons.get(0).getSpuriousVarName()).append(" | ");
			// The spurious vote uses getSpuriousK on the count of secondary sons, not on all sons.
			printKOutOfN(wrForm, spurious, getSpuriousK(spurious.size()));
			wrForm.append(");\n");
		}
	}
}
