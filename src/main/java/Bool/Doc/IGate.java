/*
 * Contract of a gate. The gate supplies its type, its bounds, its ordered children and a formula
 * for each child, and printGateFormula assembles them into the DAG syntax of the type. The if,
 * then and else node accessors play no part in that method.
 */
package Bool.Doc;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.List;

/**
 * A node whose value is a boolean function of its children, written in the DAG as one equation.
 */
public interface IGate {

	GateType getGateType();

	/** K of a KOFN or CARD gate. */
	int getK();

	/** The upper bound of a CARD gate. */
	int getAtMost();

	LogNode getIfNode();

	LogNode getThenNode();

	LogNode getElseNode();

	/** The logicals giving the inputs of the gate, in order. */
	List<? extends Logical> getChildren();

	/** The variable (or expression) standing for that child in the gate's formula. */
	String getGateChildFormula(Logical child, OptionsToolsInterface opts);

	/**
	 * Writes the right-hand side of the gate's equation in the DAG syntax: "(a & b)", "(a | b)",
	 * "@(k,[a, b, c])", "#(k,m,[a, b, c])" or "(-a)". A gate without input is false ("0") for OR and
	 * KOFN, true ("1") for AND.
	 */
	default void printGateFormula(Appendable out, OptionsToolsInterface opts) throws IOException {
		List<? extends Logical> children = getChildren();
		GateType type = getGateType();
		// With no input every type but AND gives 0, NEG, RMK and CARD included; AND gives 1.
		if (children.isEmpty()) {
			out.append(type == GateType.AND ? "1" : "0");
			return;
		}
		switch (type) {
		case NEG:
			// NEG and RMK read only the first child; any further children are not written.
			out.append("(-").append(getGateChildFormula(children.get(0), opts)).append(")");
			return;
		case RMK:
			out.append(getGateChildFormula(children.get(0), opts));
			return;
		case KOFN:
			out.append("@(").append(String.valueOf(getK())).append(",[");
			break;
		case CARD:
			out.append("#(").append(String.valueOf(getK())).append(",").append(String.valueOf(getAtMost())).append(",[");
			break;
		default:
			out.append("(");
		}
		// Example: KOFN with K 2 and children a, b, c gives @(2,[a, b, c]); CARD with K 1 and
		// AtMost 2 gives #(1,2,[a, b, c]); OR with a, b gives (a | b).
		for (int i = 0; i < children.size(); i++) {
			if (i > 0)
				out.append(type == GateType.AND ? " & " : type == GateType.OR ? " | " : ", ");
			out.append(getGateChildFormula(children.get(i), opts));
		}
		out.append(type == GateType.AND || type == GateType.OR ? ")" : "])");
	}
}
