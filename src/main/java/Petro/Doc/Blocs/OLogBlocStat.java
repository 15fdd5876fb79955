/*
 * Models a statistics block whose settings are named properties: a logicals list, a period
 * formula, an all-components flag and a list of events, each with a minimum and a maximum delay.
 * The event list sits in its own field rather than among the base properties. setProperty and
 * getProperty reach it through an "evt_" index, the "Events" key or a three-part "$" path.
 * Copying, XML writing and formula compilation each walk that list apart from the base properties.
 * isCorrect validates the list and the delays, and the static helpers find which stat blocks watch
 * a given logical.
 */
package Petro.Doc.Blocs;

import Cvt.Appl;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.LogProp.OStatEvent;
import Petro.Doc.OComponentWithStat;
import Petro.Doc.OLogBlocRessource;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocStat;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBlocRes;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.xml.sax.SAXParseException;

/**
 * Object representing a stat bloc
 */
public class OLogBlocStat extends OLogBlocRessource  {
    // Property Ids
    public static final String PROP_LOGICALS = "Logicals";
    public static final String PROP_PERIOD_FQC = "PeriodFqc";
    public static final String PROP_ALL_COMPONENTS = "AllComps";
    public static final String PROP_EVENTS = "Events";

    /**
     * Prefix of per-event keys; writeContentXML writes event i under "evt_" + i, and setProperty
     * and getProperty parse the number after it.
     */
    public static final String XML_ID_EVENTS = "evt_";

    /**
     * Holds at least one event after construction. getStatEvents and the "Events" key hand out
     * this list itself, so callers edit the live list.
     */
    private List<OStatEvent> _statEvents;
    
    /**
     * Accepts only objects that are OComponentWithStat instances; any other type, and null, fails
     * the instanceof test.
     */
    public static final Predicate<Object> ALLOWED_FILTER = new Predicate<Object>() {
        @Override
        public boolean test(Object t) {
            return t instanceof OComponentWithStat;
        }
    };

    /**
     * Upper bound on events, exposed through getNumberMaxEvents; nothing in this class enforces it
     * when events are added.
     */
    public static final int NB_MAX_EVENTS = 4;
    
    /**
     * Defaults: an empty logicals list, all components watched, a one-year period and a single
     * event named "Event1".
     */
    public OLogBlocStat() {
        setProperty(PROP_LOGICALS, new FormatLogicals(""));
        setProperty(PROP_ALL_COMPONENTS, new CvtBool(true));
        // The period is stored as a formula text built from the hours in a year, so it compiles
        // and evaluates like user-entered values.
        setProperty(PROP_PERIOD_FQC, new FormatLogicals(String.valueOf(TimeUnit.getHoursInAYear()))); // one year
        _statEvents = new ArrayList<>();
        OStatEvent sev = new OStatEvent();
        sev.setProperty("name", "Event1");
        _statEvents.add(sev);
        
    }

    @Override
    public Logical clone()    {
        OLogBlocStat dupli = new OLogBlocStat();
        dupli.copy(this);
        return dupli;
    }

    /**
     * Events are cloned one by one so that editing the duplicate's events leaves the source
     * untouched; if src is another Logical type, the event list is kept as is.
     */
    @Override
    public void copy(Logical src) {
        super.copy(src);
        if (src instanceof OLogBlocStat) {
            _statEvents = new ArrayList<>();
            for (OStatEvent cf : ((OLogBlocStat)src)._statEvents) {
                _statEvents.add(cf.clone());
            }
        }
    }

    /**
     * Every formula the block owns must go through the compiler, including both delays of each
     * event, or those formulas would stay uncompiled.
     */
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);

        lfc.action(getFLProperty(PROP_LOGICALS));
        lfc.action(getFLProperty(PROP_PERIOD_FQC));
        // Delays of each event
        for (OStatEvent evt : _statEvents) {
            lfc.action(evt.getDelayMax());
            lfc.action(evt.getDelayMin());
        }
    }


    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        // Base class check
        boolean isCorrect = super.isCorrect(mess, opts);

        // Compute list of logicals allowed
        boolean allComps = getBoolProperty(PROP_ALL_COMPONENTS);

        // Check logicals of the list only if user not check checkbox for all components
        if (!allComps) {
            // Validate format for filter
            FormatLogicals lf = getFLProperty(PROP_LOGICALS);
            // The list is validated only when the block does not cover every component, since with
            // the flag set the list is ignored.
            boolean listCorrect = FormatLogicals.isCorrect(this, mess, opts, lf, "", true, true);
            isCorrect &= listCorrect;
        }
        
        // Check DelayMin and DelayMax of each event
        PetroManager mng = (PetroManager) _doc.getLogicalManager();
        // For each event, both delays must be correct constants, and both are evaluated so their
        // order can be compared.
        for (OStatEvent evt : _statEvents) {
            FormatLogicals flMax = evt.getDelayMax();
            // Constant in evt ?
            boolean maxCst = OComponentUtils.isCorrectConstant(this, mess, opts, flMax, ResPetro.getString("DLG_BLOC_STAT_EVENTS_DELAY_MAX")); 
            double max = 0.;
            if (maxCst) {
                try {
                    max = mng.evaluate(flMax);
                } catch (GrifException e) {
                    GRIFMessageLog.addLogicalError(mess, this, e.getMessage());
                    // An evaluation failure is logged and returns false at once, so later events
                    // in the list are not checked.
                    return false;
                }
            }
            FormatLogicals flMin = evt.getDelayMin();
            // Constant in evt ?
            boolean minCst = OComponentUtils.isCorrectConstant(this, mess, opts, flMin, ResPetro.getString("DLG_BLOC_STAT_EVENTS_DELAY_MIN")); 
            double min = 0.;
            if (minCst) {
                try {
                    min = mng.evaluate(flMin);
                } catch (GrifException e) {
                    GRIFMessageLog.addLogicalError(mess, this, e.getMessage());
                    return false;
                }
            }
            // min greater than max
            if (maxCst && minCst) {
                // The minimum must be strictly below the maximum: min 5 with max 5 is rejected, as
                // is min 10 with max 8.
                if (min >= max) {
                    GRIFMessageLog.addLogicalError(mess, this,ResCvt.msgFormat("DLG_MSG_BLOC_STAT_EVENTS_DELAY_MIN_MAX", flMin.getFormatedText(), flMax.getFormatedText()));
                    isCorrect = false;
                }
            } else {
                // If either delay fails the constant check, the block is marked incorrect without
                // comparing the two.
                isCorrect = false;
            }
        }

        return isCorrect;
    }


    @Override
    public String getBaseName() {
        return "Stat";
    }

    @Override
    public Class getToolClass() {
        return OToolBlocStat.class;
    }

    @Override
    public String getXMLKey() {
        return "bloc-stat";
    }

    @Override
    public int getDataType() {
        // Type code 88 is also what getLogStats and hasLogStat pass to the manager's iterator to
        // list every stat block.
        return 88;
    }

    @Override
    public String getComponentTypeKeyName() {
        return "TOOL_BLOC_STAT";
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out, PROP_ALL_COMPONENTS);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // A missing attribute reads as false, unlike the constructor default of true.
        readBoolPropertyXML(attMap, helper, PROP_ALL_COMPONENTS, false);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, PROP_LOGICALS);
        writeFLRessource(out, PROP_PERIOD_FQC);

        // Events are written in list order, so the suffix of each key is its position: the third
        // event becomes "evt_2".
        for (int i=0; i<_statEvents.size(); i++) {
            OStatEvent of = _statEvents.get(i);
            of.writeExternalXML(out, XML_ID_EVENTS + i );
        }
    }

	@Override
	public Object setProperty(String key, Object value) {
		// Checked first, so any key beginning with "evt_" is routed here; a non-numeric suffix
		// makes Integer.valueOf throw NumberFormatException.
		if (key.startsWith(XML_ID_EVENTS)) {
			String iStr = key.substring(XML_ID_EVENTS.length());
			addExt(_statEvents,Integer.valueOf(iStr), value);
            return value;
		}
		else if (key.equals(PROP_EVENTS)) {
			// Replaces the whole list by reference and returns the previous one to the caller.
			List<OStatEvent> oldEvts = _statEvents;
			_statEvents = (List<OStatEvent>)value;
			return oldEvts;
		}
		else if (key.split("\\$").length==3) {
            // A path such as "Events$0$name" resolves "Events" to the list, picks element 0, casts
            // it to LogPropParent and sets "name" on it.
            String[] split = key.split("\\$");
            Object props = getProperty(split[0]);
            int idx = Integer.parseInt(split[1]);
            LogPropParent prop = (LogPropParent)((List)props).get(idx);
            return prop.setProperty(split[2], value);
        }
			
		else {
			return super.setProperty(key, value);
		}
	}

	@Override
	public Object getProperty(String key) {
		// Mirrors setProperty: "evt_1" returns the second event, and an index past the end throws
		// IndexOutOfBoundsException.
		if (key.startsWith(XML_ID_EVENTS)) {
			String iStr = key.substring(XML_ID_EVENTS.length());
			return _statEvents.get(Integer.valueOf(iStr));
		}
		else if (key.equals(PROP_EVENTS)) {
			return _statEvents;
		}
		else if (key.split("\\$").length==3) {
            String[] split = key.split("\\$");
            Object props = getProperty(split[0]);
            int idx = Integer.parseInt(split[1]);
            LogPropParent prop = (LogPropParent)((List)props).get(idx);
            return prop.getProperty(split[2]);
        }
		else {
			return super.getProperty(key);
		}
	}


    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocStat();
    }

     /**
      * Looks up the "Stat" entry of the "Path" option, in the document's options or in the
      * application's when the block has no document.
      */
     public String getPetriFilePath() {
        if (_doc!=null) {
            return  (String)_doc.getDocOptions().getProperty("Path", "Stat");
        }
        else {
            return  (String)Appl.getAppl().getDocOptions().getProperty("Path", "Stat");
        }
    }

    public List<OStatEvent> getStatEvents() {
        return _statEvents;
    }

    public void setStatEvents(List<OStatEvent> lst) {
        _statEvents = lst;
    }
    
    public int getNumberMaxEvents () {
        return NB_MAX_EVENTS;
    }
    
    public String getVarNameConditionToShutdown () {
        return OExportUtils.getVarNameFromRdp(this, "shutdown");
    }
    
    /**
     * Collects stat blocks that reference the logical through a FormatLogicals owned by a stat
     * block, plus every stat block set to watch all components.
     */
    public static List<OLogBlocStat> getLogStats(Logical log) {
        Set<OLogBlocStat> sets = new HashSet<>();
        Collection<LogUser> users = log.getUsers();
        if (users != null) {
            for (LogUser logUser : users) {
                if (logUser instanceof FormatLogicals) {
                    FormatLogicals fl = (FormatLogicals)logUser;
                    if (fl.getParent() != null && fl.getParent() instanceof OLogBlocStat) {
                        OLogBlocStat set = (OLogBlocStat)fl.getParent();
                        sets.add(set);
                    }
                }
            }
        }
        DataManager mng = log.getDoc().getLogicalManager();
        // Type 88 is this class's data type, so each element can be cast to OLogBlocStat.
        Iterator itStats = mng.iterator(88);
        while (itStats.hasNext()) {
            OLogBlocStat set = (OLogBlocStat)itStats.next();
            if (set.getBoolProperty(OLogBlocStat.PROP_ALL_COMPONENTS)) {
                sets.add(set);
            }
        }
        // Collecting into a HashSet drops a block found by both routes; the returned list has no
        // defined order.
        return new ArrayList<>(sets);
    }

    /**
     * Applies the same two criteria as getLogStats but stops at the first match, checking
     * all-component blocks first.
     */
    public static boolean hasLogStat(Logical log) {
        DataManager mng = log.getDoc().getLogicalManager();
        Iterator itStats = mng.iterator(88);
        while (itStats.hasNext()) {
            OLogBlocStat set = (OLogBlocStat)itStats.next();
            if (set.getBoolProperty(OLogBlocStat.PROP_ALL_COMPONENTS)) {
                return true;
            }
        }
        Collection<LogUser> users = log.getUsers();
        if (users != null) {
            for (LogUser logUser : users) {
                if (logUser instanceof FormatLogicals) {
                    FormatLogicals fl = (FormatLogicals)logUser;
                    if (fl.getParent() != null && fl.getParent() instanceof OLogBlocStat) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    @Override
    public boolean withModelVar() {
        return true;
    }
    
    /**
     * Exposes two model variables per stat block, "shutdown" and "state"; "shutdown" matches the
     * name used by getVarNameConditionToShutdown.
     */
    @Override
    public List<OModelVar> getModelVar() {
        List<OModelVar> vars = new ArrayList<>();
        vars.add(new OModelVarBlocRes("shutdown", "DLG_SIMUL_STAT_SHUTDOWN"));
        vars.add(new OModelVarBlocRes("state", "DLG_SIMUL_STATE"));
        return vars;
    }
}
