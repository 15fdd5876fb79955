/*
 * Rates a consequence in the document's risk matrices. The rating for one matrix is read from this
 * logical's property keyed by getRiskPropKey. getRiskKeysCoeffValues walks every matrix of the
 * document's logical manager and pairs each matrix's risk key with the rating, leaving out the
 * matrices where the rating is missing or blank.
 */
package Bool.Doc;

import Cvt.Logical.Logical;

import Util.Bean.CvtPair;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A consequence of the sequences of an event tree or of the dangerous states of a risk study: its
 * frequency is the computed one, and its rating on the risk key of each matrix is its property
 * "Risk_" + the ID of the matrix (a class name, or a number in the matrix's risk unit).
 */
public class LogConsequence extends Logical implements DagVariable {

	public static final String PROP_RISK_PREFIX = "Risk_";

	@Override
	public int getDataType() {
		return 44;
	}

	@Override
	public String getBaseName() {
		return "Csq";
	}

	@Override
	public String getXMLKey() {
		return "consequence";
	}

	/** @return the property holding the rating of this consequence in the matrix. */
	public static String getRiskPropKey(LogMatrixModel matrix) {
		// A matrix whose ID property is "M1" gives "Risk_M1"; with no ID, string concatenation
		// gives "Risk_null".
		return PROP_RISK_PREFIX + matrix.getProperty("ID");
	}

	/** @return the risk key of the matrix and the rating of this consequence, null when unrated. */
	public CvtPair<MatrixCoeff, Object> getRiskKeyCoeffValue(LogMatrixModel matrix) {
		Object val = getProperty(getRiskPropKey(matrix));
		// A blank string counts as unrated, the same as a missing property; the pair's risk key
		// itself is null when the matrix has none set.
		if (val == null || val.toString().trim().isEmpty())
			return null;
		return new CvtPair<MatrixCoeff, Object>(matrix.getRiskKey(), val);
	}

	/** @return the rating of this consequence in each matrix of the document that rates it. */
	public List<CvtPair<MatrixCoeff, Object>> getRiskKeysCoeffValues() {
		List<CvtPair<MatrixCoeff, Object>> res = new ArrayList<>();
		if (getDoc() == null)
			return res;
		// 57 is the data type returned by LogMatrixModel.getDataType, which is what lets the cast
		// below hold.
		Iterator<? extends Logical> it = getDoc().getLogicalManager().iterator(57);
		while (it.hasNext()) {
			CvtPair<MatrixCoeff, Object> pair = getRiskKeyCoeffValue((LogMatrixModel) it.next());
			if (pair != null)
				res.add(pair);
		}
		return res;
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		BooleanManagerUtils.writePropertiesXML(this, out);
	}
}
