/*
 * A logical of data type 51 holding its members in a FormatLogicals and its factors in a list.
 * Factors arrive through setBeta, which replaces the list, or through setProperty, which appends
 * to it. writeContentXML writes the members and then each factor, and BooleanManagerUtils turns
 * the group into a ccf line of the laws.
 */
package Bool.Doc;

import Bool.Res.ResAralia;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A common cause failure group: the failure modes of its "Logicals" fail together, by subsets of
 * the levels of its factors ("Factors", a list of Factor). A single factor whose level is the
 * number of members is the beta factor model.
 */
public class LogCCF extends Logical {

	public static final String PROP_LOGICALS = "Logicals";
	public static final String PROP_FACTORS = "Factors";

	public LogCCF() {
		setProperty(PROP_LOGICALS, new FormatLogicals(""));
		setProperty(PROP_FACTORS, new ArrayList<Factor>());
	}

	@Override
	public int getDataType() {
		return 51;
	}

	@Override
	public String getBaseName() {
		return "CCF";
	}

	@Override
	public String getXMLKey() {
		return "ccf";
	}

	/** @return the failure modes of the group. */
	public List<Logical> getMembers() {
		FormatLogicals fl = getFLProperty(PROP_LOGICALS);
		// Without the property an empty list is returned rather than null.
		return fl == null ? new ArrayList<Logical>() : fl.getAttachedLogicals();
	}

	@SuppressWarnings("unchecked")
	public List<Factor> getFactors() {
		// Unchecked cast: the property is assumed to hold the Factor list set by the constructor
		// or by setBeta.
		return (List<Factor>) getProperty(PROP_FACTORS);
	}

	/** The beta factor model: one factor, of the level of all the members. */
	public void setBeta(FormatLogicals beta) {
		List<Factor> factors = new ArrayList<>();
		// The level is at least 2, so a group of 0 or 1 member still gets a valid level, and three
		// members give level 3. It is fixed now and does not follow later changes to the members.
		factors.add(new Factor(Math.max(2, getMembers().size()), beta));
		setProperty(PROP_FACTORS, factors);
	}

	/** A factor read from the document joins the list of factors. */
	@Override
	public Object setProperty(String key, Object value) {
		// Any Factor value, whatever its key, is appended to the current list and null is
		// returned, so several factor elements read from the document add up instead of replacing
		// one another.
		if (value instanceof Factor) {
			List<Factor> factors = getFactors();
			factors.add((Factor) value);
			return null;
		}
		return super.setProperty(key, value);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, PROP_LOGICALS);
		for (Factor factor : getFactors()) {
			factor.writeExternalXML(out);
			out.write("\n");
		}
	}

	/**
	 * The members must be failure modes, at least two, and the factors correct with levels
	 * between 2 and the number of members.
	 */
	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		// Every check runs and every error is logged before the result is returned.
		boolean res = super.isCorrect(mess, opts);
		List<Logical> members = getMembers();
		if (members.size() < 2) {
			GRIFMessageLog.addLogicalError(mess, this, ResAralia.getString("VERIFY_CCF_MEMBERS"));
			res = false;
		}
		for (Logical log : members)
			if (!(log instanceof FailureMode)) {
				GRIFMessageLog.addLogicalError(mess, this, ResAralia.msgFormat("VERIFY_CCF_NOT_FAILURE_MODE_MF", log.getUserUnderstandableName()));
				res = false;
			}
		for (Factor factor : getFactors()) {
			res &= factor.isCorrect(mess, opts, this);
			// Example: with three members, levels 2 and 3 pass and 4 fails; with one member the
			// upper bound is still 2.
			if (factor.getLevel() < 2 || factor.getLevel() > Math.max(2, members.size())) {
				GRIFMessageLog.addLogicalError(mess, this, ResAralia.msgFormat("VERIFY_CCF_LEVEL_MF", String.valueOf(factor.getLevel())));
				res = false;
			}
		}
		return res;
	}
}
