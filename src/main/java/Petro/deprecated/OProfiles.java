/*
 * Parses and rewrites a set of profile values attached to flows, kept in one of two forms: shared
 * time points with one value array per flow, or one profile table per flow. Whether _times is null
 * tells the forms apart, and that test drives equals, hashCode and computeCode. computeProfiles
 * reads the '$'-separated text and logical list of a FormatLogicals, picking the table form when
 * any logical is an OLogVar. computeCode writes a string back from either form.
 */
package Petro.deprecated;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorID;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.HashUtilities;

/**
 * Ensemble de valeurs de profils. Deux formes de stockage :
 * soit un tableau d'instants et, pour chaque flux, le tableau de valeurs
 * associé à ces instants ; soit, pour chaque flux, un tableau de profils
 * {@link QLogTabProfils} (lorsque le texte contient un {@link OLogVar}).
 */
@Deprecated
public class OProfiles {

	/**
	 * Separator between the numbers of a value list, used both when parsing and when writing.
	 */
	public static final String VAL_SEPARATOR = ",";
	
	private double[] _times=null;
	private Map<OLogFlow, double[]> _profiles=null;
	private Map<OLogFlow, QLogTabProfils> _varProfiles = null;
	
	/**
	 * Time-value form; the arrays and map are stored as given, so later changes to them show here.
	 */
	public OProfiles( double[] times, Map<OLogFlow, double[]> profiles){
		assert times != null;
		assert profiles != null;
		_times = times;
		_profiles = profiles;
	}
	
	/**
	 * Table form; _times and _profiles stay null, which marks this form in every other method.
	 */
	public OProfiles( Map<OLogFlow, QLogTabProfils> varProfiles){
		assert varProfiles != null;
		_varProfiles = varProfiles;
	}
	
	public Map<OLogFlow, double[]> getProfileValues() {
		return _profiles;
	}
	
	public double[] getTimes() {
		return _times;
	}
	
	public Map<OLogFlow, QLogTabProfils> getVarProfiles() {
		return _varProfiles;
	}
	
	@Override
	public boolean equals(Object obj) {
		if( obj == null)
			return false;
		
		if( obj == this)
			return true;
		
		if( !(obj instanceof OProfiles))
			return false;
		
		OProfiles src = (OProfiles)obj;		
		
		// Time values
		boolean timesOK = Arrays.equals(_times,src._times);
		
		// Arrays.equals counts two null arrays as equal, so two table-form instances pass this
		// test and go on to the map comparison.
		if( !timesOK)
			return false;
		
		// Variable profiles
		if( _times == null)
			return _varProfiles.equals(src._varProfiles);
		
		// Profil values
		assert _profiles != null;
		assert src._profiles != null;
		
		// Equal sizes plus every key here finding an equal array in src means the maps match; a
		// key missing from src gives null, which Arrays.equals rejects against a non-null array.
		if( _profiles.size() != src._profiles.size())
			return false;
		
		Set<Map.Entry<OLogFlow, double[]>> entrySet = _profiles.entrySet();
		for( Map.Entry<OLogFlow, double[]> entry : entrySet){
			OLogFlow key = entry.getKey();
			double[] t1 = entry.getValue();	
			double[] t2 = src._profiles.get(key);
			if( !Arrays.equals(t1,t2))
				return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		// Every table-form instance hashes to 1, which keeps equal instances on equal hashes.
		if(_times == null)
			return 1;

		// Buffer for the times plus one row per flow, filled as if each flow array is as long as
		// the times; e.g. 3 times and 2 flows give 9 slots.
		double[] array = new double[_times.length*(_profiles.size()+1)];
		int k = 0;
		for( int i=0 ; i < _times.length ; i++)
			array[k++] = _times[i];
		
		Set<OLogFlow> flows = _profiles.keySet();
		// Flows are sorted by LogComparatorID so the hash does not depend on the HashMap's
		// iteration order.
		List<OLogFlow> sorteds = new ArrayList<OLogFlow>(flows);
		Collections.sort(sorteds,new LogComparatorID());
		
		for (OLogFlow flow : sorteds) {
			double[] vals = _profiles.get(flow);
			for( int i=0 ; i < vals.length ; i++)
				array[k++] = vals[i];
		}
		
		return HashUtilities.hashCodeForDoubleArray(array);
	}

	public static OProfiles computeProfiles( FormatLogicals fl){
		List<Logical> logsLF = fl.getLogicals();
		boolean hasProfiledVar = false;
		for( Logical log : logsLF){
			if( log instanceof OLogVar){
				hasProfiledVar = true;
				break;
			}
		}
		
		if( hasProfiledVar)
			return computeProfilesVarProfiles(fl);
		
		return computeProfilesTimeValues(fl);
	}
	
	private static OProfiles computeProfilesTimeValues( FormatLogicals fl){
		Map<OLogFlow, double[]> values = new HashMap<OLogFlow, double[]>();
		
		List<Logical> logsLF = fl.getLogicals();
		
		// Analyse du texte
		String codeLF = fl.getText();
		
		// Layout is times, then pairs of one-based flow index and value list; e.g. "0,1$2$5,6"
		// gives times {0,1} and the logical at index 1 with values {5,6}. Fewer than three parts
		// returns null.
		String[] lines = codeLF.split("\\$");
		if( lines.length < 3)
			return null;
		
		// Entete
		String timesStr = lines[0];
		double[] times = convertToDouble(timesStr);
		// Steps two parts at a time from part 1, so part i is a flow index and part i+1 holds its
		// values.
		for (int i = 1 ; i < lines.length ; i+=2) {
			String flowIdxStr = lines[i];
			String valuesStr = lines[i+1];
			
			int flowIdx = Integer.parseInt(flowIdxStr)-1;
			
			// Valeurs
			double[] vals = convertToDouble(valuesStr);
			assert vals.length == times.length;
			
			// The logical at that index must be an OLogFlow; a repeated flow index overwrites the
			// earlier values.
			values.put((OLogFlow)logsLF.get(flowIdx), vals);
		}		

		OProfiles profiles = new OProfiles(times, values);
		return profiles;
	}	

	private static OProfiles computeProfilesVarProfiles( FormatLogicals fl){
		Map<OLogFlow, QLogTabProfils> values = new HashMap<OLogFlow, QLogTabProfils>();
		
		List<Logical> logsLF = fl.getLogicals();
		
		// Analyse du texte
		String codeLF = fl.getText();
		
		String[] lines = codeLF.split("\\$");
		// Table form needs at least four parts: a leading part, then one triple.
		if( lines.length < 4)
			return null;
		
		// Each triple is a flow index, a middle part not read here, and the index of the logical
		// holding the profile table; both indexes are one-based.
		for (int i = 1 ; i < lines.length ; i+=3) {
			String flowIdxStr = lines[i];
			String varIdxStr = lines[i+2];	// Motif $2$10$1$
			
			int flowIdx = Integer.parseInt(flowIdxStr)-1;
			int varIdx = Integer.parseInt(varIdxStr)-1;
			
			OLogFlow flow = (OLogFlow)logsLF.get(flowIdx);
			QLogTabProfils var = (QLogTabProfils)logsLF.get(varIdx);
			
			values.put(flow, var);
		}		

		OProfiles profiles = new OProfiles(values);
		return profiles;
	}	
	
	/**
	 * The form is chosen by the same null test on _times as in equals.
	 */
	public static String computeCode( OProfiles profiles){
		if( profiles._times == null)
			return computeCodeVarProfiles(profiles);
		
		return computeCodeTimeValue(profiles);
	}
	
	public static String computeCodeTimeValue( OProfiles profiles){
		StringBuffer sb = new StringBuffer();
		
		double[] times = profiles._times;
		// No times gives an empty string, even when flows exist.
		if( times.length == 0)
			return "";
		
		Map<OLogFlow, double[]> profValues = profiles._profiles;
			
		// Time values
		sb.append(convertToString(times));
		// Output is times, then each flow's export text and its values, all comma-joined; e.g.
		// "0.0,1.0,", the flow's export, ",5.0,6.0". Flows follow the map's iteration order.
		sb.append(",");
		
		// Profil values
		Iterator<OLogFlow> itFlow = profValues.keySet().iterator();
		while (itFlow.hasNext()) {		
			OLogFlow flow = (OLogFlow) itFlow.next();
			double[] profVal = profValues.get(flow);
			
			sb.append(flow.getExport());
			sb.append(",");
			sb.append(convertToString(profVal));
			if( itFlow.hasNext())
				sb.append(",");
		}
		
		return sb.toString();
	}	
	
	/**
	 * Writes each flow's export text followed by its table's export text, separated by spaces.
	 */
	private static String computeCodeVarProfiles( OProfiles profiles){
		StringBuffer sb = new StringBuffer();
		
		Map<OLogFlow, QLogTabProfils> profValues = profiles._varProfiles;
			
		// Profil values
		Iterator<OLogFlow> itFlow = profValues.keySet().iterator();
		while (itFlow.hasNext()) {		
			OLogFlow flow = (OLogFlow) itFlow.next();
			QLogTabProfils var = profValues.get(flow);
			
			sb.append(flow.getExport());
			sb.append(" ");
			sb.append(var.getExport());
			if( itFlow.hasNext())
				sb.append(" ");
		}
		
		return sb.toString();
	}	
	
	/**
	 * Parts that fail to parse after trimming are skipped, so "1, x,2" gives {1,2} and the result
	 * may be shorter than the part count.
	 */
	private static double[] convertToDouble( String valuesStr){
		String[] vals = valuesStr.split(VAL_SEPARATOR);
		List<Double> values = new ArrayList<Double>();
		
		for( int i=0 ; i < vals.length ; i++){
			double v = 0;
			try{v = Double.parseDouble(vals[i].trim());}
			catch(NumberFormatException e){continue;}
			values.add(v);
		}
		
		double[] ret = new double[values.size()];
		for( int i=0 ; i< values.size() ; i++)
			ret[i] = values.get(i);
		
		return ret;
	}

	/**
	 * Uses Double's default text, so {1, 2.5} gives "1.0,2.5".
	 */
	private static String convertToString( double[] values){
		StringBuffer sb = new StringBuffer();
		for( int i=0; i < values.length ; i++){
			sb.append(String.valueOf(values[i]));
			if( i+1 < values.length)
				sb.append(VAL_SEPARATOR);
		}
		
		return sb.toString();
	}
}
