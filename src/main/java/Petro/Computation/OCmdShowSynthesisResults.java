/*
 * A command with no undo that opens the results box of a case. When no case was given it falls
 * back to the document's default case. It shows a message instead when the case is not an
 * OMocaCaseAnalysis or has no targets of data type 100.
 */
package Petro.Computation;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Cmd.OCmdNoUndo;
import Petro.Computation.Ihm.OBoxComputationResults;

import Util.Swing.CvtOptionPane;

import java.awt.Window;

/**
 * Shows the synthesis of the results of a case (the default case of the document by default).
 */
public class OCmdShowSynthesisResults extends OCmdNoUndo
{
	private final Window _parent;
	private MocaCaseAnalysisForVars _ca;

	public OCmdShowSynthesisResults(Window parent, Document doc)
	{
		this(parent, doc, null);
	}

	public OCmdShowSynthesisResults(Window parent, Document doc, MocaCaseAnalysisForVars ca)
	{
		super(doc);
		_parent = parent;
		_ca = ca;
	}

	@Override
	public void firstdo()
	{
		withoutEffect = true;
		// The fallback case is stored in the field, so later runs reuse it.
		if (_ca == null && _doc.getResultBank() != null && _doc.getResultBank().getDefaultCaseAnalysis() instanceof OMocaCaseAnalysis)
			_ca = (OMocaCaseAnalysis) _doc.getResultBank().getDefaultCaseAnalysis();
		// This also covers a null case, since instanceof is false for null.
		if (!(_ca instanceof OMocaCaseAnalysis) || _ca.getAllTargets(100).isEmpty())
		{
			CvtOptionPane.showMessageDialog(_parent, ResCvt.getString("DLG_COMPUTATION_NO_RESULTS"));
			return;
		}
		new OBoxComputationResults(_parent, _doc, _ca).setVisible(true);
	}
}
