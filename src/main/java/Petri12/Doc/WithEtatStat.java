/*
 * Names the statistics properties that a stateful element carries and builds typed default values
 * for them. The nine TS keys and the other keys are kept in two arrays that are joined into
 * PROPERTIES, TS keys first. createPropertiesMap turns a string map into typed values, and its
 * four loops together cover every key in PROPERTIES exactly once. The three abstract methods write
 * the state statistics and the histogram settings to an Appendable.
 */
package Petri12.Doc;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Probability State Information
 *
 */
public interface WithEtatStat {

	String PROPERTY_TS1 = "TS1";
	String PROPERTY_TS2 = "TS2";
	String PROPERTY_TS3 = "TS3";
	String PROPERTY_TS4 = "TS4";
	String PROPERTY_TS5 = "TS5";
	String PROPERTY_TS6 = "TS6";
	String PROPERTY_TS7 = "TS7";
	String PROPERTY_TS8 = "TS8";
	String PROPERTY_TS9 = "TS9";

	String PROPERTY_DEF_TIME = "DefTime";
	String PROPERTY_TIME = "Time";
	String PROPERTY_TIMETYPE = "TimeType";
	String PROPERTY_TIME_UNIT = "TimeUnit";
	String PROPERTY_CHRONO = "Chrono";
	String PROPERTY_CONVERGENCE = "ConvergenceGrf";
	String PROPERTY_OBSERVED = "Observed";
	String PROPERTY_HISTO = "Histo";
	/** Faire un histogramme avec un pas fixe. */
	String PROPERTY_HISTO_FIXSTEP = "HstFix";
	String PROPERTY_HISTO_FIXSTEP_NB = "HstFixNb";
	String PROPERTY_HISTO_EQUIPROB = "HstEq";
	String PROPERTY_HISTO_EQUIPROB_NB = "HstEqNb";
	String PROPERTY_HISTO_DEFINEDSTEP = "HstDef";
	/** Expression des intervalles pour la construction d'un histograme. */
	String PROPERTY_HISTO_DEFINEDSTEP_INTERVALS = "HstDefInt";
	/** Indique si l'intervalle est inclu à gauche
	 * (Par exemple, si l'on défini l'intervalle "[1.0,+∞[", 1.0 est inclu)
	 */
	String PROPERTY_HISTO_DEFINEDSTEP_LEFTINCL = "HstDefLeftIncl";

	String[] PROPERTIES_TSX = { PROPERTY_TS1, PROPERTY_TS2, PROPERTY_TS3, PROPERTY_TS4,
			PROPERTY_TS5, PROPERTY_TS6, PROPERTY_TS7, PROPERTY_TS8, PROPERTY_TS9 };

	String[] PROPERTIES_NON_TSX = { PROPERTY_DEF_TIME, PROPERTY_TIME, PROPERTY_TIMETYPE,
			PROPERTY_TIME_UNIT, PROPERTY_CHRONO, PROPERTY_CONVERGENCE, PROPERTY_OBSERVED,
			PROPERTY_HISTO, PROPERTY_HISTO_FIXSTEP, PROPERTY_HISTO_FIXSTEP_NB, PROPERTY_HISTO_EQUIPROB, PROPERTY_HISTO_EQUIPROB_NB,
			PROPERTY_HISTO_DEFINEDSTEP, PROPERTY_HISTO_DEFINEDSTEP_INTERVALS, PROPERTY_HISTO_DEFINEDSTEP_LEFTINCL };

	/**
	 * The combined array holds 24 keys: the 9 TS keys followed by the 15 others.
	 */
	String[] PROPERTIES = Stream.of(PROPERTIES_TSX, PROPERTIES_NON_TSX).flatMap(Stream::of).toArray(String[]::new);

	boolean withGRIFEtatStat();

	void printESToMoca(Appendable out) throws IOException;

	void printHistoFormatXML(Appendable out) throws IOException;

	/**
	 * Flag keys become CvtBool, text keys become strings with "" when absent, and count or type
	 * keys become CvtLong. Numbers are parsed as doubles with 0 as fallback and then truncated, so
	 * "3.7" gives 3.
	 */
	static Map<String, Object> createPropertiesMap(Map<String, String> stringMap) {
		HashMap<String, Object> resultMap = new HashMap<>();

		for(int i = 0; i < PROPERTIES_TSX.length; i++){
			resultMap.put(PROPERTIES_TSX[i], new CvtBool(stringMap.get(PROPERTIES_TSX[i])));
		}

		for(String key : new String[]{ PROPERTY_DEF_TIME, PROPERTY_CHRONO, PROPERTY_CONVERGENCE,
				PROPERTY_OBSERVED, PROPERTY_HISTO, PROPERTY_HISTO_FIXSTEP, PROPERTY_HISTO_EQUIPROB, PROPERTY_HISTO_DEFINEDSTEP, PROPERTY_HISTO_DEFINEDSTEP_LEFTINCL }){
			resultMap.put(key, new CvtBool(stringMap.get(key)));
		}

		for(String key : new String[]{ PROPERTY_TIME, PROPERTY_TIME_UNIT, PROPERTY_HISTO_DEFINEDSTEP_INTERVALS }){
			String val = stringMap.get(key);
			resultMap.put(key, val == null ? "" : val);
		}

		for(String key : new String[]{ PROPERTY_TIMETYPE, PROPERTY_HISTO_FIXSTEP_NB, PROPERTY_HISTO_EQUIPROB_NB }){
			String val = stringMap.get(key);
			resultMap.put(key, new CvtLong(CvtNumber.parseDouble(val, 0d).longValue()));
		}

		return resultMap;
	}
}
