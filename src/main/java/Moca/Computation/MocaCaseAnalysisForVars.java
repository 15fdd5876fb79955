/*
 * Stores the results of a "moca" case analysis for each CATarget and hands them back to tables,
 * exports and XML paths. addResult routes each CAResult by its MocaComputeType sub-type into one
 * of several TreeMaps: most hold a 9-slot list per target, where stat number n lands in slot n-1,
 * while the chronicle map holds one result per target. getCAResult reads the same slots back from
 * (100, computeType, target) parameters, and every table builder goes through it: it walks one
 * map's keys in TreeMap order, skips targets the optional Filter rejects, and hands the rows to a
 * TargetTypePointTableModel or returns them as a list. copy, clearResults and removeTarget each
 * call the superclass first and then touch every map that addResult fills, keeping them in step.
 */
package Moca.Computation;

import Computation.Batch.DefaultModelModifier;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointKeyVal;
import Computation.Case.Point.CAPointTimeValue;
import Computation.CmdExportCA;
import Computation.ComputeType;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.TargetTypePointTableModel;
import Computation.ResultProvider;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;

import Moca.Computation.Ihm.MocaResultBoxForVars;
import Moca.Computation.MocaComputeType.MocaComputeSubType;
import Moca.MocaOptions;
import Moca.ResMoca;

import Util.Bean.CvtFloat;
import Util.Collection.CvtCollections;
import Util.Export.TableWriter;
import Util.Xml.XMLEscape;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

/**
 * MocaCA pour variables
 * <br/>
 * Ajout des chroniques : stat de sortie dépendant du temps, propre à chaque run de Monte-carlo
 */
public class MocaCaseAnalysisForVars extends MocaCaseAnalysis
{
	/**Map sérialisée dans le XML*/
	protected Map<CATarget, List<CAResult<MocaCAPointTime>>> _statTarget2ResultsMap = new TreeMap<CATarget, List<CAResult<MocaCAPointTime>>>();
	/**
	 * STAT_HST results, one 9-slot list per target, filled by addResult and read by the ES HST
	 * table builders.
	 */
	protected Map<CATarget, List<CAResult<MocaCAPointTime>>> _statHstTarget2ResultsMap = new TreeMap<CATarget, List<CAResult<MocaCAPointTime>>>();
	/**
	 * The three interval maps are reached through getIntervalMap: STAT_DEFINED results go here,
	 * STAT_FIX results go to the next map and STAT_EQUI results to the one after.
	 */
	protected Map<CATarget, List<CAResult<MocaCAPointInterval>>> _statHstDefinedStedMap = new TreeMap<CATarget, List<CAResult<MocaCAPointInterval>>>();
	protected Map<CATarget, List<CAResult<MocaCAPointInterval>>> _statHstFixedStedMap = new TreeMap<CATarget, List<CAResult<MocaCAPointInterval>>>();
	protected Map<CATarget, List<CAResult<MocaCAPointInterval>>> _statHstEquiprobaMap = new TreeMap<CATarget, List<CAResult<MocaCAPointInterval>>>();
	protected Map<CATarget, List<CAResult<MocaCAPointInterval>>> _statTargetToCVGMap = new TreeMap<CATarget, List<CAResult<MocaCAPointInterval>>>();
	/**Map sérialisée non standard*/
	protected Map<CATarget, CAResult<CAPointTimeValue>> _chronos = new TreeMap<CATarget, CAResult<CAPointTimeValue>>(); // pas de liste de 9 : les 9 chroniques sont sérialisées en un seul résultat
	/**
	 * MERGGRF convergence results, again one 9-slot list per target indexed by stat number minus
	 * 1, shown by getConvergenceTableModel.
	 */
	protected Map<CATarget, List<CAResult<MocaCAPointTime.MocaCAPointTimeConv>>> _convergences = new TreeMap<CATarget, List<CAResult<MocaCAPointTime.MocaCAPointTimeConv>>>();

	/**
	 * Sets the engine id "moca" and case type "default", then registers the Moca computation
	 * options into the inherited _params after super() has set them up.
	 */
	public MocaCaseAnalysisForVars()
	{
		super();
		_engineID = "moca";
		_caseType = "default";
		MocaOptions.addComputationOptions(_params);// options sérialiséees
	}	
	
	/**
	 * Builds a fresh MocaCaseAnalysisForVars and lets copy fill in both the inherited state and
	 * the maps of this class.
	 */
	@Override
	public CaseAnalysis clone()
	{
		MocaCaseAnalysisForVars clone = new MocaCaseAnalysisForVars();
		clone.copy(this);
		return clone;
	}
	
	/**
	 * src must be a MocaCaseAnalysisForVars, or the cast below throws ClassCastException.
	 * super.copy runs first so that inherited state is in place before the result maps are copied
	 * over.
	 */
	@Override
	public void copy(CaseAnalysis src)
	{
		super.copy(src);
		MocaCaseAnalysisForVars Src = (MocaCaseAnalysisForVars)src;
		
		// Copie superficielle
		CvtCollections.shallowCopy(Src._statTarget2ResultsMap, _statTarget2ResultsMap);
		CvtCollections.shallowCopy(Src._statHstTarget2ResultsMap, _statHstTarget2ResultsMap);
		CvtCollections.shallowCopy(Src._statHstFixedStedMap, _statHstFixedStedMap);
		CvtCollections.shallowCopy(Src._statHstEquiprobaMap, _statHstEquiprobaMap);
		CvtCollections.shallowCopy(Src._statHstDefinedStedMap, _statHstDefinedStedMap);
		CvtCollections.shallowCopy(Src._chronos, _chronos);
		CvtCollections.shallowCopy(Src._convergences, _convergences);
	}


	/**
	 * Each call opens a new MocaResultBoxForVars on this analysis; the box is not cached here.
	 */
	@Override
	public CAResultBox getResultBox(Window parent, Document doc)
	{
		return new MocaResultBoxForVars(parent,doc,this);
	}

	/**
	 * Retourne vrai si au moins un des résultats de la moca est associé à cet entity state.
	 *
	 * @param es
	 *            l'entity state concernée
	 * @return true is un résultat existe pour cet entity state
	 */
	public boolean containsESResultFor(CATarget es)
	{
		// Ne teste que les résultats STAT
		return _statTarget2ResultsMap.get(es) != null;
	}

	/**
	 * Picks the destination from the sub-type of the compute type. STAT, STAT_HST, the three
	 * interval sub-types and MERGGRF write into a 9-slot list at index statNumber-1, so a stat
	 * number of 3 lands in slot 2, and a number outside 1..9 throws IndexOutOfBoundsException.
	 * STAT_CHRO is matched on the compute type itself rather than its sub-type. Any other type
	 * only trips the assert, so with assertions off the result is silently dropped.
	 */
	@Override
	public void addResult(CAResult caResult)
	{
		CATarget tgt = caResult.getTarget();
		// A result whose compute type is not a MocaComputeType throws ClassCastException here.
		MocaComputeType computeType = (MocaComputeType) caResult.getComputeType();
		MocaComputeSubType subType = computeType.getSubType();
				
		if(subType == MocaComputeSubType.STAT)
		{
			int idx = computeType.getStatNumber() - 1;
			List<CAResult<MocaCAPointTime>> tgtStats = _statTarget2ResultsMap.get(tgt);
			if(tgtStats == null)
			{
				tgtStats = new ArrayList<CAResult<MocaCAPointTime>>();
				// The list is pre-filled with 9 nulls so that set works for any slot in any order;
				// slots never filled stay null and come back as null from getCAResult.
				for(int i = 0 ; i < 9 ; i++)
					tgtStats.add(null);
				_statTarget2ResultsMap.put(tgt, tgtStats);
			}
			// A second result with the same target and stat number replaces the first.
			tgtStats.set(idx, caResult);
		}
		else if(subType == MocaComputeSubType.STAT_HST)
		{
			int idx = computeType.getStatNumber() - 1;
			List<CAResult<MocaCAPointTime>> tgtStats = _statHstTarget2ResultsMap.get(tgt);
			if(tgtStats == null)
			{
				tgtStats = new ArrayList<CAResult<MocaCAPointTime>>();
				for(int i = 0 ; i < 9 ; i++)
					tgtStats.add(null);
				_statHstTarget2ResultsMap.put(tgt, tgtStats);
			}
			tgtStats.set(idx, caResult);
		}
		else if(subType == MocaComputeSubType.STAT_FIX || subType == MocaComputeSubType.STAT_EQUI || subType == MocaComputeSubType.STAT_DEFINED)
		{
			int idx = computeType.getStatNumber() - 1;
			// getIntervalMap is called again below to store the new list, because the lookup here
			// returns only the list and not the map.
			List<CAResult<MocaCAPointInterval>> tgtStats = getIntervalMap(subType).get(tgt);
			if(tgtStats == null)
			{
				tgtStats = new ArrayList<CAResult<MocaCAPointInterval>>();
				for(int i = 0 ; i < 9 ; i++)
					tgtStats.add(null);
				getIntervalMap(subType).put(tgt, tgtStats);
			}
			tgtStats.set(idx, caResult);
		}
		else if(computeType == MocaComputeType.STAT_CHRO)
		{
			// One chronicle result per target; adding again for the same target overwrites it.
			_chronos.put(tgt, caResult);
		}
		else if(subType == MocaComputeSubType.MERGGRF)
		{
			int idx = computeType.getStatNumber() - 1;
			List<CAResult<MocaCAPointTime.MocaCAPointTimeConv>> tgtConvs = _convergences.get(tgt);
			if(tgtConvs == null)
			{
				tgtConvs = new ArrayList<CAResult<MocaCAPointTime.MocaCAPointTimeConv>>();
				for(int i = 0 ; i < 9 ; i++)
					tgtConvs.add(null);
				_convergences.put(tgt, tgtConvs);
			}
			tgtConvs.set(idx, caResult);
		}
		else
			assert(false);
	}
	
	/**
	 * Maps the three interval sub-types to their maps. Any other sub-type returns null after the
	 * assert, but addResult and getCAResult only call it with those three.
	 */
	private Map<CATarget, List<CAResult<MocaCAPointInterval>>> getIntervalMap(MocaComputeSubType subType)
	{
		switch (subType)
		{
			case STAT_FIX : return _statHstFixedStedMap;
			case STAT_EQUI : return _statHstEquiprobaMap;
			case STAT_DEFINED : return _statHstDefinedStedMap;
		}
		assert(false);
		return null;
	}
	
	/**
	 * Expects params[0] to be an Integer data type, params[1] a MocaComputeType and params[2] the
	 * CATarget. Returns null when fewer than 2 params are given or the second is not a
	 * MocaComputeType, and also when the data type is not 100 or the target is missing or null. It
	 * returns null as well when the target has no list, or when the slot was never filled. A
	 * non-Integer first param throws ClassCastException.
	 */
	@Override
	public CAResult getCAResult(Object... params)
	{
		if (params.length < 2) return null;
		Integer typeOfData = (Integer) params[0];
		if (!(params[1] instanceof MocaComputeType)) return null;
		MocaComputeType computeType = (MocaComputeType) params[1];
		
		// Only data type 100 is answered; any other value falls through to the final null.
		if (typeOfData.intValue() == 100)
		{
			if (params.length < 3) return null;
			CATarget tgt = (CATarget) params[2];
			if (tgt == null) return null;
			MocaComputeSubType subtype = computeType.getSubType();
			
			// Same slot rule as addResult: a compute type with stat number 5 is read from index 4
			// of the target's list.
			if(subtype == MocaComputeSubType.STAT)
			{
				List<CAResult<MocaCAPointTime>> list = _statTarget2ResultsMap.get(tgt);
				if (list == null) return null;
				return list.get(computeType.getStatNumber() - 1);
			}
			else if(subtype == MocaComputeSubType.STAT_HST)
			{
				List<CAResult<MocaCAPointTime>> list = _statHstTarget2ResultsMap.get(tgt);
				if(list == null)
					return null;
				return list.get(computeType.getStatNumber() - 1);
			}
			else if(subtype == MocaComputeSubType.STAT_FIX || subtype == MocaComputeSubType.STAT_EQUI || subtype == MocaComputeSubType.STAT_DEFINED)
			{
				List<CAResult<MocaCAPointInterval>> list = getIntervalMap(subtype).get(tgt);
				if(list == null)
					return null;
				return list.get(computeType.getStatNumber() - 1);
			}
			else if (computeType == MocaComputeType.STAT_CHRO)
			{
				return _chronos.get(tgt);
			}
			else if (computeType.getSubType() == MocaComputeSubType.MERGGRF)
			{
				List<CAResult<MocaCAPointTime.MocaCAPointTimeConv>> list = _convergences.get(tgt);
				if(list == null)
					return null;
				return list.get(computeType.getStatNumber() - 1);
			}
		}
		return null;
	}
	
	/**
	 * params permet de définir un sous groupe de résultat (type computeR, etc.) Si parmets minimal : retourne /typeResult/computeType/. Si
	 * supplémentaire : /typeResult/computeType/entityState/
	 * 
	 * @param params
	 *            optionnels
	 * @return une String XML
	 */
	@Override
	public String toXMLResultPath(Object... params)
	{
		// Builds "/typeResult/computeTypeName" and adds "/escapedEngineId" when a third param is
		// given, e.g. (100, STAT_CHRO, t) gives "/100/STAT_CHRO/" followed by t's escaped engine
		// id. It uses the enum name() because fromXMLResultPath parses the path back with valueOf.
		// With fewer than 2 params it returns "/".
		if (params == null || params.length < 2) 
			return "/";
		StringBuffer sb = new StringBuffer();
		sb.append("/");
		sb.append(String.valueOf(params[0]));// typeResult
		sb.append("/");
		sb.append(String.valueOf(((MocaComputeType) params[1]).name()));
		if (params.length > 2) // Optionnel : la cible
		{
			sb.append("/");
			CATarget es = (CATarget)params[2];
			sb.append(XMLEscape.toXML(es.getEngineID()));
		}
		return sb.toString();
	}

	/**
	 * params permet de définir un sous groupe de résultat (type computeR, etc.) Si parmets minimal : retourne /typeResult/computeType/. Si
	 * supplémentaire : /typeResult/computeType/entityState/ or /typeResult/computeType/TCM/. Retourne null en cas d'erreur
	 * 
	 * @param xmlPath
	 *            le chemin
	 * @param helper
	 *            le testcase helper utilisé pour résoudre target ou TCM
	 * @return params
	 */
	@Override
	public Object[] fromXMLResultPath(String xmlPath, EngineComputeHelper helper)
	{
		// Reverses toXMLResultPath: "/100/STAT_CHRO" yields {100, STAT_CHRO}, and a third segment
		// is unescaped and resolved to a CATarget through getTarget with the helper. A path that
		// is null, shorter than 2 characters or lacks a leading slash returns null.
		if (xmlPath == null || xmlPath.length() < 2 || !xmlPath.startsWith("/")) 
			return null;
		// The leading slash is stripped before splitting. StringTokenizer skips empty tokens, so
		// doubled or trailing slashes do not create empty segments.
		StringTokenizer st = new StringTokenizer(xmlPath.substring(1), "/");
		try
		{
			// A non-numeric first segment, an unknown enum name or a missing segment throws here,
			// and the catch below turns that into null.
			Integer dataType = new Integer(st.nextToken());
			MocaComputeType computeType = MocaComputeType.valueOf(st.nextToken());
			if (!st.hasMoreTokens()) {
				return new Object[] { dataType, computeType };
			}
			String engineID = XMLEscape.fromXML(st.nextToken());
			CATarget tgt = getTarget(helper, dataType.intValue(), engineID);
			return new Object[] { dataType, computeType,tgt };
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Efface tous les résultats
	 */
	@Override
	public void clearResults()
	{
		// Clears the inherited results first, then each result map that addResult fills.
		super.clearResults();
		_statTarget2ResultsMap.clear();
		_statHstTarget2ResultsMap.clear();
		_statHstFixedStedMap.clear();
		_statHstEquiprobaMap.clear();
		_statHstDefinedStedMap.clear();
		_chronos.clear();
		_convergences.clear();
	}
	
	/**
	 * Efface les résultats liés à une cible
	 *
	 * @param dataType int le type de cible (logiques ou NM)
	 * @param target la cible.
	 */
	@Override
	public void removeTarget(int dataType, CATarget target)
	{
		// Removes the target from the inherited results and then from each per-target map; a
		// target absent from a map leaves that map unchanged.
		super.removeTarget(dataType, target);
		_statTarget2ResultsMap.remove(target);
		_statHstTarget2ResultsMap.remove(target);
		_statHstFixedStedMap.remove(target);
		_statHstEquiprobaMap.remove(target);
		_statHstDefinedStedMap.remove(target);
		_chronos.remove(target);
		_convergences.remove(target);
	}

	/**
	 * Each call returns a new MocaResultProviderForVars bound to this analysis.
	 */
	@Override
	public ResultProvider createResultProvider()
	{
		return new MocaResultProviderForVars(this);
	}
	
	/**
	 * Pour la table des ES
	 * @param filter
	 * @return
	 */
	public TableModel getFullESTableModel(Filter filter)
	{
		// Takes targets from the STAT map only; a null filter keeps every target. For each kept
		// target it adds the 9 STAT results in stat order, so rows come in groups of 9 per target,
		// ordered by the TreeMap key order. Slots that were never filled are added as null
		// entries.
		List<CAResult<MocaCAPointTime>> results = new ArrayList<CAResult<MocaCAPointTime>>();
		Set<CATarget> tgts = _statTarget2ResultsMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			results.add(getCAResult(100, MocaComputeType.STAT_TYPE1, target));
			results.add(getCAResult(100, MocaComputeType.STAT_TYPE2, target));
			results.add(getCAResult(100, MocaComputeType.STAT_TYPE3, target));
			results.add(getCAResult(100, MocaComputeType.STAT_TYPE4, target));
			results.add(getCAResult(100, MocaComputeType.STAT_TYPE5, target));
			results.add(getCAResult(100, MocaComputeType.STAT_TYPE6, target));
			results.add(getCAResult(100, MocaComputeType.STAT_TYPE7, target));
			results.add(getCAResult(100, MocaComputeType.STAT_TYPE8, target));
			results.add(getCAResult(100, MocaComputeType.STAT_TYPE9, target));
		}
		
		// The model gets a new MocaCAPointTime and the result of getModifiedParameters, which is
		// null when no batch modifier is set.
		TargetTypePointTableModel model = new TargetTypePointTableModel(this,new MocaCAPointTime(),getModifiedParameters());
		model.setResult(results);
		return model;
	}
	
	/**
	 * Pour la table des ES par MocaComputeType
	 * @param filter
	 * @return
	 */
	public List<CAResult> getFullESTableModelByMocaComputeType(Filter filter, String enumCode)
	{
		// Keeps only the one STAT compute type whose code equals enumCode, giving at most one
		// result per filtered target. If enumCode matches none of the nine codes, or is null, the
		// list is empty even when targets exist.
		List<CAResult> results = new ArrayList<>();
		Set<CATarget> tgts = _statTarget2ResultsMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			if (MocaComputeType.STAT_TYPE1.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_TYPE1, target));
			} 
			else if(MocaComputeType.STAT_TYPE2.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_TYPE2, target));
			}
			else if(MocaComputeType.STAT_TYPE3.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_TYPE3, target));
			}
			else if(MocaComputeType.STAT_TYPE4.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_TYPE4, target));
			}
			else if(MocaComputeType.STAT_TYPE5.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_TYPE5, target));
			}
			else if(MocaComputeType.STAT_TYPE6.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_TYPE6, target));
			}
			else if(MocaComputeType.STAT_TYPE7.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_TYPE7, target));
			}
			else if(MocaComputeType.STAT_TYPE8.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_TYPE8, target));
			}
			else if(MocaComputeType.STAT_TYPE9.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_TYPE9, target));
			}		
		}
		return results;
	}
	
	/**
	 * Pour la table des ES HST par MocaComputeType
	 * @param filter
	 * @return
	 */
	public List<CAResult> getFullESHSTTableModelByMocaComputeType(Filter filter, String enumCode)
	{
		// Same selection as the STAT version but over the STAT_HST map and the STAT_HST codes; an
		// unmatched enumCode gives an empty list.
		List<CAResult> results = new ArrayList<>();
		Set<CATarget> tgts = _statHstTarget2ResultsMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			if (MocaComputeType.STAT_HST_TYPE1.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE1, target));
			} 
			else if(MocaComputeType.STAT_HST_TYPE2.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE2, target));
			}
			else if(MocaComputeType.STAT_HST_TYPE3.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE3, target));
			}
			else if(MocaComputeType.STAT_HST_TYPE4.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE4, target));
			}
			else if(MocaComputeType.STAT_HST_TYPE5.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE5, target));
			}
			else if(MocaComputeType.STAT_HST_TYPE6.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE6, target));
			}
			else if(MocaComputeType.STAT_HST_TYPE7.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE7, target));
			}
			else if(MocaComputeType.STAT_HST_TYPE8.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE8, target));
			}
			else if(MocaComputeType.STAT_HST_TYPE9.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE9, target));
			}		
		}
		return results;
	}
	
	/**
	 * Pour la table des ES HST
	 * @param filter
	 * @return
	 */
	public TableModel getFullESHSTTableModel(Filter filter)
	{
		// Collects the 9 STAT_HST results per filtered target, in the same order as the STAT
		// table.
		List<CAResult<CAPointKeyVal>> results = new ArrayList<CAResult<CAPointKeyVal>>();
		Set<CATarget> tgts = _statHstTarget2ResultsMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE1, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE2, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE3, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE4, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE5, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE6, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE7, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE8, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HST_TYPE9, target));
		}
		// The anonymous subclass renames columns 2 and 3 using ResMoca strings and declares them
		// Long and Double; all other columns keep the base model's names and classes.
		TargetTypePointTableModel model = new TargetTypePointTableModel(this, new CAPointKeyVal(),getModifiedParameters())
		{
			@Override
			public String getColumnName(int column)
			{
				switch (column)
				{
				
				case 2 : return ResMoca.getString("DLG_ES_HST_NUMHST");
				case 3 : return ResMoca.getString("DLG_ES_HST_VALUEATEND");
				default : return super.getColumnName(column);
				}
			}
			@Override
			public Class<?> getColumnClass(int column)
			{
				switch (column)
				{
				
				case 2 : return Long.class;
				case 3 : return Double.class;
				default : return super.getColumnClass(column);
				}
			}
		};
		model.setResult(results);
		return model;
	}

	/**
	 * Pour la table des ES HST FIXED par MocaComputeType
	 * @param filter
	 * @return
	 */
	public List<CAResult> getFullHSTFixedStepTableModelByMocaComputeType(Filter filter, String enumCode)
	{
		// Selects the single STAT_HSTFIX type whose code equals enumCode over the fixed-step
		// interval map; no match gives an empty list.
		List<CAResult> results = new ArrayList<>();
		Set<CATarget> tgts = _statHstFixedStedMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			if (MocaComputeType.STAT_HSTFIX_TYPE1.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE1, target));
			} 
			else if(MocaComputeType.STAT_HSTFIX_TYPE2.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE2, target));
			}
			else if(MocaComputeType.STAT_HSTFIX_TYPE3.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE3, target));
			}
			else if(MocaComputeType.STAT_HSTFIX_TYPE4.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE4, target));
			}
			else if(MocaComputeType.STAT_HSTFIX_TYPE5.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE5, target));
			}
			else if(MocaComputeType.STAT_HSTFIX_TYPE6.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE6, target));
			}
			else if(MocaComputeType.STAT_HSTFIX_TYPE7.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE7, target));
			}
			else if(MocaComputeType.STAT_HSTFIX_TYPE8.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE8, target));
			}
			else if(MocaComputeType.STAT_HSTFIX_TYPE9.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE9, target));
			}		
		}
		return results;
	}	
		
	/**
	 * Pour la table des ES HST FIXED
	 * @param filter
	 * @return
	 */
	public TableModel getFullHSTFixedStepTableModel(Filter filter)
	{
		// Rows come from the fixed-step interval map, 9 per filtered target, shown against a new
		// MocaCAPointInterval.
		List<CAResult<CAPointKeyVal>> results = new ArrayList<CAResult<CAPointKeyVal>>();
		Set<CATarget> tgts = _statHstFixedStedMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE1, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE2, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE3, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE4, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE5, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE6, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE7, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE8, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE9, target));
		}
		TargetTypePointTableModel model = new TargetTypePointTableModel(this, new MocaCAPointInterval(),getModifiedParameters());
		model.setResult(results);
		return model;
	}
	
	/**
	 * Pour la table des ES HST EQUI
	 * @param filter
	 * @return
	 */
	public TableModel getFullHSTEquiTableModel(Filter filter)
	{
		// Same layout as the fixed-step table, but over the equiprobable interval map and the
		// STAT_HSTEQ types.
		List<CAResult<CAPointKeyVal>> results = new ArrayList<CAResult<CAPointKeyVal>>();
		Set<CATarget> tgts = _statHstEquiprobaMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE1, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE2, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE3, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE4, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE5, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE6, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE7, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE8, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE9, target));
		}
		TargetTypePointTableModel model = new TargetTypePointTableModel(this, new MocaCAPointInterval(),getModifiedParameters());
		model.setResult(results);
		return model;
	}
	
	/**
	 * Pour la table des ES HST EQUI par MocaComputeType
	 * @param filter
	 * @return
	 */
	public List<CAResult> getFullHSTEquiTableModelByMocaComputeType(Filter filter, String enumCode)
	{
		// Selects the single STAT_HSTEQ type whose code equals enumCode; no match gives an empty
		// list.
		List<CAResult> results = new ArrayList<>();
		Set<CATarget> tgts = _statHstEquiprobaMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			if (MocaComputeType.STAT_HSTEQ_TYPE1.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE1, target));
			} 
			else if(MocaComputeType.STAT_HSTEQ_TYPE2.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE2, target));
			}
			else if(MocaComputeType.STAT_HSTEQ_TYPE3.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE3, target));
			}
			else if(MocaComputeType.STAT_HSTEQ_TYPE4.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE4, target));
			}
			else if(MocaComputeType.STAT_HSTEQ_TYPE5.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE5, target));
			}
			else if(MocaComputeType.STAT_HSTEQ_TYPE6.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE6, target));
			}
			else if(MocaComputeType.STAT_HSTEQ_TYPE7.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE7, target));
			}
			else if(MocaComputeType.STAT_HSTEQ_TYPE8.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE8, target));
			}
			else if(MocaComputeType.STAT_HSTEQ_TYPE9.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE9, target));
			}		
		}
		return results;
	}
	
	/**
	 * Same layout as the other interval tables, over the defined-interval map and the STAT_HSTDEF
	 * types.
	 */
	public TableModel getFullHSTDefinedTableModel(Filter filter)
	{
		List<CAResult<CAPointKeyVal>> results = new ArrayList<CAResult<CAPointKeyVal>>();
		Set<CATarget> tgts = _statHstDefinedStedMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE1, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE2, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE3, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE4, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE5, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE6, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE7, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE8, target));
			results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE9, target));
		}
		TargetTypePointTableModel model = new TargetTypePointTableModel(this, new MocaCAPointInterval(),getModifiedParameters());
		model.setResult(results);
		return model;
	}
	
	/**
	 * Pour la table des ES HST DEFINED par MocaComputeType
	 * @param filter
	 * @return
	 */
	public List<CAResult> getFullHSTDefinedTableModelByMocaComputeType(Filter filter, String enumCode)
	{
		// Selects the single STAT_HSTDEF type whose code equals enumCode; no match gives an empty
		// list.
		List<CAResult> results = new ArrayList<>();
		Set<CATarget> tgts = _statHstDefinedStedMap.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			if (MocaComputeType.STAT_HSTDEF_TYPE1.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE1, target));
			} 
			else if(MocaComputeType.STAT_HSTDEF_TYPE2.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE2, target));
			}
			else if(MocaComputeType.STAT_HSTDEF_TYPE3.getCode().equals(enumCode))
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE3, target));
			}
			else if(MocaComputeType.STAT_HSTDEF_TYPE4.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE4, target));
			}
			else if(MocaComputeType.STAT_HSTDEF_TYPE5.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE5, target));
			}
			else if(MocaComputeType.STAT_HSTDEF_TYPE6.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE6, target));
			}
			else if(MocaComputeType.STAT_HSTDEF_TYPE7.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE7, target));
			}
			else if(MocaComputeType.STAT_HSTDEF_TYPE8.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE8, target));
			}
			else if(MocaComputeType.STAT_HSTDEF_TYPE9.getCode().equals(enumCode))			
			{
				results.add(getCAResult(100, MocaComputeType.STAT_HSTDEF_TYPE9, target));
			}		
		}
		return results;
	}
	
	/**
	 * Pour la table de chroniques
	 * @param filter
	 * @return
	 */
	public TableModel getFullESChroTableModel(Filter filter)
	{
		// One row per filtered target, because _chronos holds a single result per target rather
		// than a 9-slot list.
		List<CAResult<CAPointTimeValue>> results = new ArrayList<CAResult<CAPointTimeValue>>();
		Set<CATarget> tgts = _chronos.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			results.add(getCAResult(100, MocaComputeType.STAT_CHRO, target));
		}
		
		TargetTypePointTableModel model = new TargetTypePointTableModel(this,new CAPointTimeValue(),getModifiedParameters());
		model.setResult(results);
		return model;
	}
	
	/**
	 * Pour la table des convergences
	 * @param filter
	 * @return
	 */
	public TableModel getConvergenceTableModel(Filter filter)
	{
		// Collects the 9 MERGGRF results per filtered target, in stat order, from _convergences.
		List<CAResult<CAPointTimeValue>> results = new ArrayList<CAResult<CAPointTimeValue>>();
		Set<CATarget> tgts = _convergences.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			results.add(getCAResult(100, MocaComputeType.STAT_MGRF1, target));
			results.add(getCAResult(100, MocaComputeType.STAT_MGRF2, target));
			results.add(getCAResult(100, MocaComputeType.STAT_MGRF3, target));
			results.add(getCAResult(100, MocaComputeType.STAT_MGRF4, target));
			results.add(getCAResult(100, MocaComputeType.STAT_MGRF5, target));
			results.add(getCAResult(100, MocaComputeType.STAT_MGRF6, target));
			results.add(getCAResult(100, MocaComputeType.STAT_MGRF7, target));
			results.add(getCAResult(100, MocaComputeType.STAT_MGRF8, target));
			results.add(getCAResult(100, MocaComputeType.STAT_MGRF9, target));
		}
		
		TargetTypePointTableModel model = new TargetTypePointTableModel(this, new MocaCAPointTime.MocaCAPointTimeConv(),getModifiedParameters())
		{
			@Override
			public String getColumnName(int column)
			{
				// The first column after the base columns gets its label from ResMoca; every other
				// column keeps the base name.
				if(column == getBaseSize() + 0)
					return ResMoca.getString("DLG_ES_STORY");
				return super.getColumnName(column);
			}
		};
		model.setResult(results);
		return model;
	}
	
	/**
	 * Pour la table des chros par MocaComputeType
	 * @param filter
	 * @return
	 */
	public List<CAResult> getFullESChroTableModelByMocaComputeType(Filter filter, String enumCode)
	{
		// enumCode is not read here; the list holds the STAT_CHRO result of every target the
		// filter keeps.
		List<CAResult> results = new ArrayList<>();
		Set<CATarget> tgts = _chronos.keySet();
		for(CATarget target : tgts)
		{
			if(filter != null && !filter.accept(target))
				continue;
			
			results.add(getCAResult(100, MocaComputeType.STAT_CHRO, target));
		}
		return results;
	}
	
	/**
	 * Returns null when there are no params, no model modifier or an empty modifier list. Once
	 * modifiers exist it returns a map, which is empty if none of them pass the checks below.
	 * Entries are keyed by the logical's "Name" property, sorted by name, and a later modifier
	 * with the same name overwrites an earlier one. Each modifier command must be a CmdLogModifier
	 * whose new property is a CvtFloat, or the casts throw ClassCastException.
	 */
	public TreeMap<String, CvtFloat> getModifiedParameters()
	{
		TreeMap<String, CvtFloat> parameters = new TreeMap<String, CvtFloat>();
		
		if(getParams() == null || getParams().getModelModifier() == null || getParams().getModelModifier().getModifiers().size() == 0)
			return null;
		
		for(DefaultModelModifier model : getParams().getModelModifier().getModifiers())
		{
			CmdLogModifier cmd = (CmdLogModifier)model.getCommand();
			Logical log = cmd.getLogical();
			if(log == null)
			{
				// A modifier without a logical trips the assert; with assertions off it is
				// skipped.
				assert(false) : "CmdLogModifier de batch qui ne modifie pas de logical";
				continue;
			}
			
			if(log.getDataType() != 101) // changement de valeur d'un paramètre uniquement
				continue;
			
			// String.valueOf turns a missing name into the key "null" instead of throwing.
			String paramName = String.valueOf(log.getProperty("Name"));
			CvtFloat value = (CvtFloat)model.getCommand().getNewProperty();
			parameters.put(paramName, value);
			
		}
		return parameters;
	}
	
	/**
	 * Ignores dataType and returns the one shared static MocaCAPointTime, so every caller gets the
	 * same instance.
	 */
	@Override
	public CAPoint getCaPointFroScript(int dataType)
	{
		return MODEL_FULL_SUM;
	}
	/**
	 * Created once when the class loads and shared by every instance of this class.
	 */
	private final static MocaCAPointTime MODEL_FULL_SUM = new MocaCAPointTime();

	/**
	 * Exports only this analysis, wrapped in a one-element list for CmdExportMocaCA.
	 */
	@Override
	public CmdExportCA getCmdExportCA(Document doc, TableWriter writer)
	{
		return new CmdExportMocaCA(doc, Arrays.asList(new CaseAnalysis[]{this}), writer);
	}

	@Override
	public CmdExportCA getCmdExportMultiCA(Document doc, TableWriter writer, List<CvtTreeNode> bankNode, CATarget caTarget, ComputeType computeType)
	{ 
		// Each selected tree node is cast to CaseAnalysis, so a node of another type throws
		// ClassCastException. computeType must also be a MocaComputeType for the cast below.
		final List<CaseAnalysis> cas = bankNode.stream().map(n -> (CaseAnalysis)n).collect(Collectors.toList());
		return new CmdExportMocaMultiCA(doc, cas, writer, caTarget, (MocaComputeType) computeType);	
	}

	/**Pour filtrer les cibles pour la table ES*/
	public interface Filter
	{
		/**
		 * Returns true to keep the target as a row. The table builders skip this check entirely
		 * when they are given a null Filter.
		 */
		public boolean accept(CATarget mf);
	}
}
