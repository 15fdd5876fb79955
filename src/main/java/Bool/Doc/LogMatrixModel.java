/*
 * Maps a frequency and a risk rating onto a cell of the matrix and returns that cell's
 * acceptability. Every setting is a property: list splits and trims the comma-separated ones, and
 * classOf puts a number into a class against ascending bounds. getAcceptability turns the two
 * class indexes into a position in the flat list of cells. The risk key and the frequency
 * coefficients are MatrixCoeff properties, which setProperty attaches to this matrix as they are
 * stored.
 */
package Bool.Doc;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import Util.IO.IndentWriter;
import Util.Math.RateUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A risk matrix: classes of frequency (bounds "FrequenceIntervals" in "FrequenceUnit") against
 * classes of risk (named "RiskNames"; bounds "RiskIntervals" unless "RiskModeSimplified", where
 * a consequence is rated directly by the name of its class), and the acceptability of each cell
 * ("MatrixAcceptability": one LogAcceptability per cell, the rows from the highest frequency
 * class down, each row from the lowest risk class up).
 */
public class LogMatrixModel extends Logical implements DagVariable {

	public static final String PROP_RISK_KEY = "RiskKey";
	public static final String PROP_FREQ_COEFF = "FreqCoeff_";

	@Override
	public int getDataType() {
		return 57;
	}

	@Override
	public String getBaseName() {
		return "Matrix";
	}

	@Override
	public String getXMLKey() {
		return "matrix-model";
	}

	public Icon getIcon() {
		return ResIcon.getIcon("SIGMA_MATRIX");
	}

	/** A coefficient stored in the matrix belongs to it. */
	@Override
	public Object setProperty(String key, Object value) {
		// Setting the parent before storing means a coefficient read from a file or passed to
		// setRiskKey or setFreqCoeffs points back to the matrix holding it.
		if (value instanceof MatrixCoeff)
			((MatrixCoeff) value).setParent(this);
		return super.setProperty(key, value);
	}

	public MatrixCoeff getRiskKey() {
		return (MatrixCoeff) getProperty(PROP_RISK_KEY);
	}

	public void setRiskKey(MatrixCoeff coeff) {
		setProperty(PROP_RISK_KEY, coeff);
	}

	public List<MatrixCoeff> getFreqCoeffs() {
		List<MatrixCoeff> res = new ArrayList<>();
		// The coefficients sit under FreqCoeff_0, FreqCoeff_1 and so on; reading stops at the
		// first missing index, so a gap hides every later one.
		for (int i = 0; getProperty(PROP_FREQ_COEFF + i) != null; i++)
			res.add((MatrixCoeff) getProperty(PROP_FREQ_COEFF + i));
		return res;
	}

	public void setFreqCoeffs(List<MatrixCoeff> coeffs) {
		// The old coefficients are removed straight from _props, up to the first gap, before the
		// new list is stored from index 0, so a shorter list leaves none of the contiguous old
		// entries behind.
		for (int i = 0; getProperty(PROP_FREQ_COEFF + i) != null; i++)
			_props.remove(PROP_FREQ_COEFF + i);
		for (int i = 0; i < coeffs.size(); i++)
			setProperty(PROP_FREQ_COEFF + i, coeffs.get(i));
	}

	private String[] list(String key) {
		Object val = getProperty(key);
		if (val == null || val.toString().trim().isEmpty())
			return new String[0];
		String[] res = val.toString().split(",");
		for (int i = 0; i < res.length; i++)
			res[i] = res[i].trim();
		return res;
	}

	/** @return the index of the class of risk of that value of the risk key, -1 when none. */
	public int getRiskIndex(Object riskValue) {
		if (riskValue == null)
			return -1;
		String[] names = list("RiskNames"), codes = list("RiskNamesCodes");
		String txt = riskValue.toString().trim();
		// A name, or the code at the same position, matches first in either mode; both sides are
		// trimmed, so " Low " matches "Low".
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(txt) || (i < codes.length && codes[i].equals(txt)))
				return i;
		// In simplified mode a rating is only a class name or code, so anything else is unclassed.
		if (isBoolProperty("RiskModeSimplified"))
			return -1;
		try {
			// With RiskIntervals "10,100", "50" gives class 1 and "100" gives class 2; text that
			// is not a number, or a bound that is not, gives -1 through the catch.
			return classOf(Double.parseDouble(txt), list("RiskIntervals"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** @return the index of the class of a frequency (per hour), -1 for NaN. */
	public int getFrequenceIndex(double frequencyPerHour) {
		if (Double.isNaN(frequencyPerHour))
			return -1;
		RateUnit unit = (RateUnit) getProperty("FrequenceUnit");
		// Frequencies arrive per hour and are converted into the matrix's unit before the
		// comparison; here a bound that does not parse throws NumberFormatException to the caller.
		return classOf(unit == null ? frequencyPerHour : unit.fromStandardValue(frequencyPerHour), list("FrequenceIntervals"));
	}

	private static int classOf(double value, String[] bounds) {
		// Counts the bounds the value reaches and stops at the first one above it, so the bounds
		// must be ascending; a value equal to a bound goes to the class above, and the result runs
		// from 0 to bounds.length.
		int idx = 0;
		while (idx < bounds.length && value >= Double.parseDouble(bounds[idx]))
			idx++;
		return idx;
	}

	/** @return the name of the class of risk of the value, "" when none. */
	public String getRiskInterval(Object riskValue) {
		String[] names = list("RiskNames");
		int idx = getRiskIndex(riskValue);
		return idx < 0 || idx >= names.length ? "" : names[idx];
	}

	/** @return the code of the class of risk of the value, "" when none. */
	public String getRiskIntervalShortcut(Object riskValue) {
		String[] codes = list("RiskNamesCodes");
		int idx = getRiskIndex(riskValue);
		return idx < 0 || idx >= codes.length ? "" : codes[idx];
	}

	/** @return the acceptability of the cell of the frequency (per hour) and risk, null when none. */
	public LogAcceptability getAcceptability(double frequencyPerHour, Object riskValue) {
		int nRisk = list("RiskNames").length, nFreq = list("FrequenceNames").length;
		int risk = getRiskIndex(riskValue), freq = getFrequenceIndex(frequencyPerHour);
		FormatLogicals cells = getFLProperty("MatrixAcceptability");
		if (risk < 0 || freq < 0 || risk >= nRisk || freq >= nFreq || cells == null)
			return null;
		// Rows run from the highest frequency class down: with 3 frequency classes, 4 risk
		// classes, freq 1 and risk 2, the cell is (3 - 1 - 1) * 4 + 2 = 6.
		int idx = (nFreq - 1 - freq) * nRisk + risk;
		List<Logical> logs = cells.getLogicals();
		// A cell past the stored list, or one not attached in the format, has no acceptability.
		return idx < logs.size() && cells.isAttached(idx) ? (LogAcceptability) logs.get(idx) : null;
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		BooleanManagerUtils.writePropertiesXML(this, out);
	}
}
