/*
 * Creates the Petri cases and fills them from the engine's result file. parseResult clears the
 * case and then runs the inherited XML reader, which handles the statistics. The reader is
 * extended to turn each place element into a PCAPointPlace and each transition element into a
 * transition point.
 */
package Petri.Computation;

import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Moca.Computation.MocaEngineManager;
import Moca.Computation.MocaXMLReaderForVars;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * The simulation engine computing the Petri nets: its cases are PMocaCaseAnalysis, whose results
 * it reads from the result file of the engine (statistics, places, transitions).
 */
public class PMocaEngineManager extends MocaEngineManager {

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String caseType) {
		PMocaCaseAnalysis ca = new PMocaCaseAnalysis();
		// The case type serves as both the type and the name.
		ca.setCAType(caseType);
		ca.setName(caseType);
		return ca;
	}

	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		final PMocaCaseAnalysis pca = (PMocaCaseAnalysis) ca;
		// Clearing first keeps the results of an earlier run from adding to the new ones.
		pca.clearResults();
		MocaXMLReaderForVars reader = new MocaXMLReaderForVars(pca, helper) {
			@Override
			protected void startEntity(String name, Map attribMap) throws SAXException {
				// The parent handles each element first, so the statistics are still read.
				super.startEntity(name, attribMap);
				if (name.equals(PLACE))
					pca.addPlace(new PCAPointPlace(getAttribut(attribMap, PLACE_NAME_ATT), getFloatAttribut(attribMap, PLACE_TIME_MEAN_ATT),
							getFloatAttribut(attribMap, PLACE_TIME_SD_ATT), getFloatAttribut(attribMap, PLACE_MARK_MEAN_ATT),
							getFloatAttribut(attribMap, PLACE_MARK_SD_ATT), getFloatAttribut(attribMap, PLACE_MARK_END_MEAN_ATT),
							getFloatAttribut(attribMap, PLACE_MARK_END_SD_ATT)));
				else if (name.equals(TRANSITION))
					pca.addTransition(getAttribut(attribMap, TRANSITION_NAME_ATT), getFloatAttribut(attribMap, TRANSITION_FREQ_ATT));
			}
		};
		// Any exception while reading becomes a WrongResultsComputationException that carries the
		// original message.
		try {
			reader.process(ca.getFile("Result"), false);
		} catch (Exception e) {
			throw new WrongResultsComputationException(ca, e.getMessage());
		}
	}
}
