/*
 * Models a generic connector whose behaviour is read from a Petri file, while the connector keeps
 * an ordered list of its upstream logicals and another of its downstream logicals as
 * FormatLogicals properties. Link add and remove events rebuild those lists through updateList,
 * unless automatic ordering has been switched off. Planning period sets live in _periodics and are
 * reached through special property keys, next to the maintenance-planning and generic-model
 * helpers. isCorrect combines ordering and planning checks with a check that the Petri model
 * defines every export key expected for each attached branch.
 */
package Flex.Doc;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Flex.Cmd.UCmdEditConnectGeneric;
import Flex.Export.UExpLogConnectGeneric;
import Flex.Export.UExportPetri12;
import Flex.Export.UExportRdpKeys;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogConnect;
import Petro.Doc.PetroDoc;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportRdpKeys;
import Petro.Export.OExportUtils;
import Petro.Planning.CvtPeriodSet;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBlocGenericCst;
import Petro.Util.ConditionUser.OModelVarBlocGenericVar;
import Petro.Util.GenericPropDefine;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OLogBlocGenericUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * Connecteur generique dont le comportement est decrit par un fichier Petri.
 *
 */
public class ULogConnectGeneric extends OLogConnect implements OComponentWithRdp, OComponentWithAttributs, OComponentWithPM, OComponentWithStoppedAffectation {

	/**
	 * Property key for the Petri file path; an empty value makes getPetriFilePath fall back to the
	 * "Path" option under "Generic".
	 */
	static public final String PROP_PETRI_FILE = "PetriFile";
	/**
	 * Liste ordonnee des logiques en amont pour repartir le flux.
	 */
	static public final String PROP_CONNECTOR_AMONT_ORDER = "AmontOrder";
	/**
	 * Liste ordonnee des logiques en aval pour repartir le flux.
	 */
	static public final String PROP_CONNECTOR_AVAL_ORDER = "AvalOrder";

	/**
	 * Planning period sets: the "periodic" key replaces the whole list and "periodics_N" reaches
	 * element N.
	 */
	private List<CvtPeriodSet> _periodics;

	/**
	 * Both order lists start from an empty format string and the Petri file is empty, so a new
	 * connector resolves its model through the document or application options.
	 */
	public ULogConnectGeneric() {
		setProperty(PROP_CONNECTOR_AMONT_ORDER, new FormatLogicals(""));
		setProperty(PROP_CONNECTOR_AVAL_ORDER, new FormatLogicals(""));
		setProperty(PROP_PETRI_FILE, "");
		setProperty("Atts", new AssocValues());
		createInstancePM();
		createInstancePlanning();
	}

	/*
	 * @see Cvt.Logical.Logical#clone()
	 */
	public Logical clone() {
		// The fresh instance first gets the constructor defaults, then copy overwrites them from
		// this connector.
		ULogConnectGeneric clone = new ULogConnectGeneric();
		clone.copy(this);
		return clone;
	}

	public void copy(Logical src) {
		super.copy(src);
		if (src instanceof ULogConnectGeneric) {
			// A new list replaces whatever super.copy left in _periodics, and the planning copy
			// only runs when the source is of this class.
			_periodics = new ArrayList<CvtPeriodSet>();
			copyPlanning((OComponentWithPM)src);

		}
	}

	public Object copyProperty(Object prop, CvtProperties forLog) {
		// A non-null result from the periods provider wins; only a null falls through to the
		// parent copy.
		Object ret = copyPropertyPeriodsProvider(prop,forLog);
		if (ret != null)
				return ret;
		return super.copyProperty(prop, forLog);
	}

	public Class getToolClass() {
		return UToolConnectGeneric.class;
	}

	public int getDataType() {
		return 69;
	}

	public String getBaseName() {
		return "U";
	}

	/**
	 * Cle XML
	 *
	 * @return nom de la balise
	 */
	public String getXMLKey() {
		return "conex-gen";
	}

	/**
	 * Routing: "periodics_3" goes to addExt with index 3, "detailed" goes straight to the parent,
	 * and "periodic" swaps the whole list and returns the old one without reaching the parent.
	 */
	public Object setProperty(String key, Object value) {
		if (key.startsWith("periodics_")) {
			String iStr = key.substring("periodics_".length());
			// Integer.valueOf throws NumberFormatException when the suffix is not a number, for
			// instance "periodics_x".
			return addExt(_periodics, Integer.valueOf(iStr), value);
		} 
		else if (key.equals("detailed"))
			return super.setProperty(key, value);
		else if(key.equals("periodic"))
		{
			List<CvtPeriodSet> oldCrit = _periodics;
			_periodics = (List<CvtPeriodSet>)value;
			return oldCrit;
		}
		else {
			// Keys with three $-separated parts, such as "a$b$c", also go to setPropertyEx and are
			// then still stored by the parent; "a$b$" splits into only two parts because
			// String.split drops trailing empty strings.
			if(key.split("\\$").length == 3)
				setPropertyEx(this, key, value);
		}
		return super.setProperty(key, value);
	}

	/**
	 * Lookup mirrors setProperty: "periodics_2" returns element 2 and throws
	 * IndexOutOfBoundsException past the end, while "periodic" returns the list object itself.
	 */
	public Object getProperty(String key) {
		if (key.startsWith("periodics_")) {
			String iStr = key.substring("periodics_".length());
			return _periodics.get(Integer.valueOf(iStr).intValue());
		} 
		else if(key.equals("periodic"))
			return _periodics;
		else if(key.startsWith("periodic"))
		{
			// Reached only for keys that start with "periodic" but are neither indexed nor exactly
			// "periodic"; three $-parts go to getPropertyEx, anything else to the parent.
			String[] split = key.split("\\$");
			if(split.length == 3)
				return getPropertyEx(this, key);
		}
		return super.getProperty(key);
	}

	public Set<String> getPropertiesKeys() {
		// Only the whole-list key "periodic" is advertised; the indexed "periodics_N" keys are
		// not.
		Set akkKeys = new HashSet<String>(super.getPropertiesKeys());
		akkKeys.add("periodic");
		return akkKeys;
	}
        @Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// The reading order matches writeAttributXML: parent attributes, Petri file, maintenance,
		// planning.
		super.readExternalXML(attMap, helper);
		readStringPropertyXML(attMap, helper, PROP_PETRI_FILE, true, null);
		readExternalXMLPM(attMap, helper);
		readExternalXMLPlanning(attMap, helper);
	}

        @Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, PROP_PETRI_FILE);
		writeAttributXMLPM(out);
		writeAttributXMLPlanning(out);
	}

        @Override
	public void writeContentXML(IndentWriter out) throws IOException {
		// Content is written as attribute values, then the upstream order, downstream order,
		// planning and generic-model content.
		super.writeContentXML(out);
		AssocValues attValues = (AssocValues) getProperty("Atts");
		attValues.writeExternalXML(out, "Atts");
		writeFLRessource(out, PROP_CONNECTOR_AMONT_ORDER);
		writeFLRessource(out, PROP_CONNECTOR_AVAL_ORDER);
		writeContentXMLPlanning(out);
  	        OLogBlocGenericUtils.writeContentXML(this, out);
	}
        @Override
     	public void compilFormat(FormatLogsCompiler lfc) {
     		// Hands the compiler each format string this connector owns: both orders, the planning
     		// ones, then the define of each model property.
     		super.compilFormat(lfc);
     		lfc.action(getFLProperty(PROP_CONNECTOR_AMONT_ORDER));
     		lfc.action(getFLProperty(PROP_CONNECTOR_AVAL_ORDER));
		compilFormatPlanning(lfc);
		Map<String, GenericPropDefine> map = OLogBlocGenericUtils.getModelProperties(this);
		for(String propName : map.keySet())
		{
			GenericPropDefine define = map.get(propName);
			lfc.action(define.getDefine());
		}
     	}

	@Override
	protected boolean withN_N() {
		return true;
	}

    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        // Every check is combined with &=, so later checks still run and add their messages after
        // an earlier one fails.
        boolean isCorrect = super.isCorrect(mess, opts);
		isCorrect &= isCorrectPlanning(this, mess, opts, ResPetro.getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE"));
        isCorrect &= OLogBlocGenericUtils.isCorrect(this, mess, opts);
        //on verifie que les ordres des connections sont bien des composants entrants et sortants.
		isCorrect &= OLogConnectConvDiv.isCorrectOrder(mess, opts, this, 0, getFLProperty(PROP_CONNECTOR_AMONT_ORDER));
		isCorrect &= OLogConnectConvDiv.isCorrectOrder(mess, opts, this, 1, getFLProperty(PROP_CONNECTOR_AVAL_ORDER));
                UExportPetri12 exporter = new UExportPetri12((PetroDoc) getDoc(), false, false, true);
        Collection<OExportRdpKeys> defineKeys = exporter.getDefineKeys();
        List<OExportRdpKeys> defineKeysIn = new ArrayList<OExportRdpKeys>();//liste des composants de sorties
        List<OExportRdpKeys> defineKeysOut = new ArrayList<OExportRdpKeys>();
	     	// Complex keys are inverted: upstream OUT and downstream IN count as incoming,
	     	// upstream IN and downstream OUT count as outgoing, and any other combination is
	     	// ignored.
	     	for(OExportRdpKeys key : defineKeys)
	     	{
                    //Les clef de complexes sont inversees
                    if(key._direction == OComponentWithFlow.FlowDir.AMONT && key._comp == OExportRdpKeys.ComponentKey.OUT)
                        defineKeysIn.add(key);
                    else if(key._direction == OComponentWithFlow.FlowDir.AVAL && key._comp == OExportRdpKeys.ComponentKey.IN)
                        defineKeysIn.add(key);
                    else if(key._direction == OComponentWithFlow.FlowDir.AMONT && key._comp == OExportRdpKeys.ComponentKey.IN)
                        defineKeysOut.add(key);
                    else if(key._direction == OComponentWithFlow.FlowDir.AVAL && key._comp == OExportRdpKeys.ComponentKey.OUT)
                        defineKeysOut.add(key);
                }
      	FormatLogicals entrantsFL = getFLProperty(PROP_CONNECTOR_AMONT_ORDER);
    	int countIn = entrantsFL.getAttachedCount();
    	FormatLogicals sortantsFL = getFLProperty(PROP_CONNECTOR_AVAL_ORDER);
		int countOut = sortantsFL.getAttachedCount();
		List<UExportRdpKeys> shouldBeExistInProto = new ArrayList<UExportRdpKeys>();
                // Expected keys are cloned once per attached branch with a 1-based index; for
                // example, 2 upstream logicals and 3 incoming keys give 6 expected keys, with
                // indexes 1 and 2.
                for(int i=0 ; i<countIn ; i++)
                {
                    for(OExportRdpKeys defineKey : defineKeysIn)
                    {
                        UExportRdpKeys key = (UExportRdpKeys) defineKey.clone();
                        key._branchIndex = i+1;
                        shouldBeExistInProto.add(key);
                    }
                }
                for(int i=0 ; i<countOut ; i++)
                {
                    for(OExportRdpKeys defineKey : defineKeysOut)
                    {
                        UExportRdpKeys key = (UExportRdpKeys) defineKey.clone();
                        key._branchIndex = i+1;
                        shouldBeExistInProto.add(key);
                    }
                }
                // If the model cannot be loaded, the exception is recorded and false is returned
                // at once, dropping the result of the earlier checks.
                try {
                    exporter.getModel((PetroDoc) getDoc(), getPetriFilePath());
                } catch (GrifException ex) {
                    mess.addException(ex);
                    return false;
                }
                List<OExportRdpKeys> keys = exporter.getRdpKeys(getPetriFilePath());
                assert keys != null;
                // Keys found in the model are removed by equality, so whatever remains is missing
                // from the Petri file and is reported below as a warning.
                shouldBeExistInProto.removeAll(keys);
                isCorrect &= shouldBeExistInProto.isEmpty();
                for (UExportRdpKeys key : shouldBeExistInProto) {
            	mess.addMessage(new GRIFMessageLog(this, Level.WARNING, ResCvt.msgFormat("VERIFY_MISSING_KEY", key.toString(), getPetriFilePath())));
        }
        return isCorrect;
    }

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new UExpLogConnectGeneric();
	}

	@Override
	public String getPetriFilePath() {
		// A property without a file (a new connector) falls back, first to the document's "Path"
		// option under "Generic", then to the application's options.
		String file = (String) getProperty(PROP_PETRI_FILE);
		if(file != null && !file.isEmpty())
			return file;
		if(_doc != null)
			return (String)_doc.getDocOptions().getProperty("Path", "Generic");
		return (String) Appl.getAppl().getDocOptions().getProperty("Path", "Generic");
	}

	@Override
	public List<OModelVar> getModelVar() {
		// Appends one variable entry per model variable, then one per model constant, to the
		// parent's list; if the model fails to build, only the parent's list is returned.
		List<OModelVar> vars = super.getModelVar();
		OGenericContentHelper genericContent = new OGenericContentHelper((PetroDoc)_doc, getPetriFilePath(), null);
		try {
			genericContent.build(true, true);
		} catch (GrifException e) {
			e.printStackTrace();
			return vars;
		}
		Map<String, LogVar> modelVars = genericContent.getVars();
		for(LogVar var : modelVars.values())
		{
			vars.add(new OModelVarBlocGenericVar(var.getExport()));
		}
		modelVars = genericContent.getCsts();
		for(LogVar var : modelVars.values())
		{
			vars.add(new OModelVarBlocGenericCst(var.getExport()));
		}
		return vars;
	}

	@Override
	public boolean changeToUtilityAllowed() {
		return true;
	}

	@Override
	public boolean changeToProcessAllowed() {
		return true;
	}

	@Override
	public String getVarNameState() {
		// The state variable name is derived from the Petri model through the "state" entry.
		return OExportUtils.getVarNameFromRdp(this, "state");
	}

	@Override
	public OLogBlocRessourceTeam getPMTeam() {
		return null;
	}

	public Command getCmdEditProvider(Document doc, Object source) {
		return new UCmdEditConnectGeneric(doc, this);
	}

	@Override
	public String getVarNameAk() {
		// Assertions mark these flow-variable names as not applicable to this connector; with
		// assertions disabled each returns null.
		assert false;
		return null;
	}

	@Override
	public String getVarNamePk() {
		assert false;
		return null;
	}

	@Override
	public String getVarNameNk() {
		assert false;
		return null;
	}

	@Override
	public String getVarNameP(OComponentWithFlow aval) {
		assert false;
		return null;
	}

	@Override
	public String getVarNameN(OComponentWithFlow aval) {
		assert false;
		return null;
	}

	@Override
	public String getVarNameDp(OComponentWithFlow amont) {
		assert false;
		return null;
	}

	@Override
	public String getVarNameRealState() {
		// Unlike the getters above, this one returns null without asserting.
		return null;
	}


   	/**
   	 * The first link touching comp decides: as a link source it is looked up in the upstream
   	 * order, as a destination in the downstream order; -1 means no link touches comp, or the
   	 * linked logical is missing from the order.
   	 */
   	public int getIndexOf(OComponentWithFlow comp) {
		//on recherche les logiques qui sont en entree
		for (int i = 0; i < _links.size(); i++) {
			LogLink cur = (LogLink) _links.get(i);
			List<Logical> flNodes;
			if(cur.getSrc() == comp)
			{
				FormatLogicals entrantsFL = getFLProperty(PROP_CONNECTOR_AMONT_ORDER);
				flNodes = entrantsFL.getLogicals();
				return flNodes.indexOf(comp);
			}
			else if(cur.getDest() == comp)
			{
				FormatLogicals sortantsFL = getFLProperty(PROP_CONNECTOR_AVAL_ORDER);
				flNodes = sortantsFL.getLogicals();
				return flNodes.indexOf(comp);
			}
		}
		return -1;
   }
   /**
    * retourne les logiques amont
    */
	public List<OComponentWithFlow> getPreviousOrdered() {
		return getPreviousOrdered(OComponentWithFlow.class);
	}
	/**
	 * Retourne des logiques amont, classifiees par ordres dans le format logique, d'apres une classe de filtre
	 */
	public <T> List<T> getPreviousOrdered(Class<T> clazz) {
		// Only attached logicals assignable to clazz are kept, in their order in the format
		// string.
		return getFLProperty(PROP_CONNECTOR_AMONT_ORDER).getAttachedLogicals(clazz);
	}
    /**
    * retourne les logiques aval, de la bonne classe
    */
	public List<OComponentWithFlow> getNextOrdered() {
		return getNextOrdered(OComponentWithFlow.class);
	}
	/**
	 * Retourne des logiques aval, classifiees par ordres dans le format logique, d'apres une classe de filtre
	 */
	public <T> List<T> getNextOrdered(Class<T> clazz) {
		return getFLProperty(PROP_CONNECTOR_AVAL_ORDER).getAttachedLogicals(clazz);
	}

	/**
	 * Compiles each replacement order list for this connector before it is attached.
	 */
	private final FormatLogsCollectionCompiler _compiler = new FormatLogsCollectionCompiler(this);
	/**
	 * The old list is detached before the new one is stored and attached, so only one list is
	 * attached at a time for a given key.
	 */
	private void updateList(String propKey, List<Logical> newLogs)
	{
		FormatLogicals flOld = getFLProperty(propKey);
        FormatLogicals flNew = FormatLogicals.createUnAttachedFormatLogicals(newLogs, this);
        _compiler.action(flNew);

        flOld.detachs();
		setProperty(propKey, flNew);
        flNew.attachs();
	}
	/**
	 * When false, both link callbacks return before calling the parent, so the parent's handling
	 * is skipped as well as the reordering.
	 */
	private boolean _autoUpdateOrder = true;
	/**
	 * Controle la modification de l'ordre, quand un lien est ajoute ou supprime
	 * @param autoUpdate
	 */
	public void setAutoUpdateOrder(boolean autoUpdate)
	{
		_autoUpdateOrder = autoUpdate;
	}
	protected void fireLinkAdded(LogLink link)
	{
		if(_autoUpdateOrder == false)
			return;
		super.fireLinkAdded(link);
		// The logical at the other end of the link is appended to the end of the matching order;
		// for example, upstream [A, B] plus a link from C gives [A, B, C].
		Logical logToAdd = null;
		String propKey = null;
		if(link.getSrc() == this)//aval
		{
			propKey = PROP_CONNECTOR_AVAL_ORDER;
			logToAdd = link.getDest();
		}
		else
		{
			assert link.getDest() == this; //amont
			propKey = PROP_CONNECTOR_AMONT_ORDER;
			logToAdd = link.getSrc();
		}
		// Logicals not registered in the document's logical manager are left out of the order.
		if(_doc.getLogicalManager().contains(logToAdd.getDataType(), logToAdd) == false)
			return;
		FormatLogicals flOld = getFLProperty(propKey);
		List<Logical> flNodes = flOld.getLogicals();
		// A logical already in the order is not added a second time.
		if(flNodes != null && flNodes.contains(logToAdd))
			return;//deja dans la liste
		List<Logical> newLogs = new ArrayList<Logical>();
		if(flNodes != null)
			newLogs.addAll(flNodes);
		newLogs.add(logToAdd);
		updateList(propKey, newLogs);
	}
	protected void fireLinkRemoved(LogLink link)
	{
		if(_autoUpdateOrder == false)
			return;
		super.fireLinkRemoved(link);
        // Removal keeps the other entries in their order: [A, B, C] minus B gives [A, C]; unlike
        // addition, the logical manager is not checked here.
        Logical logToDel = null;
        String propKey = null;
        if(link.getSrc() == this)//aval
        {
			propKey = PROP_CONNECTOR_AVAL_ORDER;
			logToDel = link.getDest();
        }
		else
		{
			assert link.getDest() == this; //amont
			propKey =PROP_CONNECTOR_AMONT_ORDER;
			logToDel = link.getSrc();
		}
		FormatLogicals flOld = getFLProperty(propKey);
		List<Logical> flNodes = flOld.getLogicals();
		if(flNodes == null || flNodes.contains(logToDel) == false)
			return;//deja pas dans la liste

		List<Logical> newLogs = new ArrayList<Logical>();
		newLogs.addAll(flNodes);
		newLogs.remove(logToDel);
		updateList(propKey, newLogs);
	}
	/**
	 * Verifie si le modele generique est exportable
	 */
	public boolean verifyPossibleModel() throws GrifException {
		// Every used logical that has a graph in the mediator yields a message naming it; a
		// GrifException carrying the messages is thrown when they contain errors, otherwise the
		// method returns true and never returns false.
		GRIFMessages sb = new GRIFMessages();
		Set<Logical> logs = new HashSet<Logical>();
		findLogicalsUsed(logs);
    	Mediator med = getDoc().getMediator();
    	for(Logical log : logs)
    	{
    		if(med.getGraph(log) != null)
    		{
    			GRIFMessageLog msgLogical = new GRIFMessageLog(this, ResCvt.msgFormat("DLG_MODEL_SAVE_AS_DEFAULT_NOTPOSSIBLE", log.getExport()));
    			sb.addMessage(msgLogical);
    		}
    	}
	if (sb.containsErrors())
		throw new GrifException(sb);
	return true;
	}
}
