package Petro.Util;

import Cvt.Logical.LogVar;
import Cvt.Res.ResCvt;

import Petro.Doc.PetroDoc;

import Util.Exception.GrifException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects a prototype file's variables (type 100) and constants (type 101), minus those of the
 * reference file, and splits out team, spare and CCF properties. All maps stay null until build
 * runs.
 */
public class OGenericContentHelper {
	private PetroDoc _doc;
	private String _filePath;
	private String _fileRefPath;
	private Map<String, LogVar> _vars = null;
	private Map<String, LogVar> _csts = null;

	private Map<String, LogVar> _teamVars = null;
	private Map<String, String> _teamFailure = null;
	private Map<String, Set<String>> _teamPetroProp = null;

	private Map<String, LogVar> _spareVars = null;
	private Map<String, String> _spareFailure = null;
	private Map<String, Set<String>> _sparePetroProp = null;

	private Map<String, LogVar> _ccfVars = null;
	private Map<String, String> _ccfFailure = null;
	private Map<String, Set<String>> _ccfPetroProp = null;

	public OGenericContentHelper(PetroDoc doc, String filePath, String fileRefPath) {
		_doc = doc;
		_filePath = filePath;
		_fileRefPath = fileRefPath;
	}

	/**
	 * Construit les listes de propriétés du fichier
	 * 
	 * @param withInterns     transmis à la lecture des propriétés du prototype
	 * @param withRessources  indique si les propriétés de ressources (teams,
	 *                        spares, ccf) sont extraites des variables
	 * @throws GrifException
	 */
	public void build(boolean withInterns, boolean withRessources) throws GrifException {
		// Collecte les éléments du fichier
		_vars = OLogBlocGenericUtils.getProtoProperties(_doc, _filePath, 100, withInterns);
		_csts = OLogBlocGenericUtils.getProtoProperties(_doc, _filePath, 101, withInterns);

		// Supprime les éléments déjà présents dans le document de référence
		if (_fileRefPath != null) {
			// The reference entries are removed before the resource split, so the resource maps
			// only hold this file's own variables.
			removeExistingLogVar(_doc, _fileRefPath, 100, _vars, withInterns);
			removeExistingLogVar(_doc, _fileRefPath, 101, _csts, withInterns);
		}
		if (withRessources) {
			// Construit le map des teams
			_teamVars = new HashMap<String, LogVar>();
			_teamFailure = new HashMap<String, String>();
			_teamPetroProp = removeRessource(_vars, _teamVars, _teamFailure, OLogBlocGenericUtils.getTeamProperties());
			// Construit le map des propriétés de spares
			_spareVars = new HashMap<String, LogVar>();
			_spareFailure = new HashMap<String, String>();
			_sparePetroProp = removeRessource(_vars, _spareVars, _spareFailure, OLogBlocGenericUtils.getSpareProperties());
			// Construit le map des propriétés liées aux ccf
			_ccfVars = new HashMap<String, LogVar>();
			_ccfFailure = new HashMap<String, String>();
			_ccfPetroProp = removeRessource(_vars, _ccfVars, _ccfFailure, OLogBlocGenericUtils.getCCFProperties());
			
		} else {
			// Construit le map des teams
			_teamVars = new HashMap<String, LogVar>();
			_teamFailure = new HashMap<String, String>();
			_teamPetroProp = new HashMap<String, Set<String>>();
			// Construit le map des propriétés de spares
			_spareVars = new HashMap<String, LogVar>();
			_spareFailure = new HashMap<String, String>();
			_sparePetroProp = new HashMap<String, Set<String>>();
			// Construit le map des propriétés liées aux ccf
			_ccfVars = new HashMap<String, LogVar>();
			_ccfFailure = new HashMap<String, String>();
			_ccfPetroProp = new HashMap<String, Set<String>>();			
		}
	}

	/**
	 * The getters return the live maps, so changes made by callers show up here.
	 */
	public Map<String, LogVar> getVars() {
		return _vars;
	}

	public Map<String, LogVar> getCsts() {
		return _csts;
	}

	public Map<String, LogVar> getTeamVars() {
		return _teamVars;
	}

	public Map<String, Set<String>> getFailureTeamProps() {
		return _teamPetroProp;
	}

	public Map<String, String> getTeamPropFailure() {
		return _teamFailure;
	}

	public Map<String, LogVar> getSpareVars() {
		return _spareVars;
	}

	public Map<String, Set<String>> getFailureSpareProps() {
		return _sparePetroProp;
	}

	public Map<String, String> getSparePropFailure() {
		return _spareFailure;
	}

	public Map<String, LogVar> getCCFVars() {
		return _ccfVars;
	}

	public Map<String, Set<String>> getFailureCCFProps() {
		return _ccfPetroProp;
	}

	public Map<String, String> getCCFPropFailure() {
		return _ccfFailure;
	}

	/*
	 * Enlève de la liste les propriétés qui existent déjà au niveau de la
	 * référence
	 */
	private void removeExistingLogVar(PetroDoc pDoc, String fileDocRef, int datatype, Map<String, LogVar> properties,
			boolean isBuildForInstanciation) {
		// If the reference cannot be read, the list is left unchanged.
		try {
			Map<String, LogVar> REFprotoProperties = OLogBlocGenericUtils.getProtoProperties(pDoc, fileDocRef, datatype,
					isBuildForInstanciation);
			for (String refProp : REFprotoProperties.keySet()) {
				if (properties.containsKey(refProp)) {
					properties.remove(refProp);
				}
			}
		} catch (GrifException e) {
		}

	}

	/*
	 * Retire des variables les propriétés liées aux ressources données et les
	 * regroupe par nom de ressource
	 */
	private Map<String, Set<String>> removeRessource(Map<String, LogVar> allVars,
			Map<String, LogVar> resVars, Map<String, String> resPetroProp, Set<String> ressourceNames) throws GrifException {

		// Filled by resource name, each entry holding the variable names that belong to that
		// resource.
		Map<String, Set<String>> ressoures = new HashMap<String, Set<String>>();
		for (String propRessource : ressourceNames) {
			// Recherche les variables dont le nom commence par le nom de la ressource
			for (String petroPropName : allVars.keySet()) {
				String petriProp = OLogBlocGenericUtils.toPetriPropName(petroPropName);
				// Vérifie qu'aucune variable ne porte un nom de ressource réservé
				if (ressourceNames.contains(petriProp)) {
					ressoures.clear();
					resVars.clear();
					resPetroProp.clear();
					throw new GrifException(ResCvt.msgFormat("DLG_ERROR_PROTO_VAR_RESERVED", petriProp, ressourceNames));
				}
				if (petriProp.startsWith(propRessource)) {
					// Drops the prefix and the single character after it. Example: with prefix
					// "P", the name "P_r1" gives resource "r1".
					String ressourceName = petriProp.substring(propRessource.length() + 1);
					Set<String> ressourcePetroPropName = ressoures.get(ressourceName);
					if (ressourcePetroPropName == null)
						ressourcePetroPropName = new HashSet<String>();
					ressourcePetroPropName.add(petroPropName);
					ressoures.put(ressourceName, ressourcePetroPropName);
					resVars.put(petroPropName, allVars.get(petroPropName));
					resPetroProp.put(petroPropName, ressourceName);
				}
			}
		}
		// Enlève des variables tous les éléments liés aux ressources
		for (String petroPropName : resPetroProp.keySet()) {
			allVars.remove(petroPropName);
		}

		return ressoures;
	}
}
