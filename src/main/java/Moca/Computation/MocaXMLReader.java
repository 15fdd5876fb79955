/*
 * Reads a Moca result XML document into a MocaCaseAnalysis as a SAX handler, with startEntity
 * handling each opening element and endEntity each closing one. Opening elements fill the case's
 * info map (engine version, the Info-Lots list, timer values and every option), the NbHstDone
 * parameter and the seed list. The closing seeds element then checks that list for repeated
 * values. A lots element must open before its lot children, since each lot is appended to the list
 * it registers. The name constants are also used by MocaLot when it writes a lot back.
 */
package Moca.Computation;

import Computation.EngineComputeHelper;

import Cvt.Plugin.PluginManager;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Xml.CvtXMLDefaultHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MocaXMLReader extends CvtXMLDefaultHandler
{
    /**
     * Element and attribute names of the result format, shared with MocaLot for reading and
     * writing lots.
     */
    public static final String MOCA                 = "moca";
    public static final String MOCA_APPL_VERSION    = "version";

    public static final String TRANSITION		    = "tr";
    public static final String TRANSITION_ID_ATT	= "id";
    public static final String TRANSITION_NAME_ATT	= "name";
    public static final String TRANSITION_FREQ_ATT  = "frequence";

    public static final String PLACE 			    = "pl";
    public static final String PLACE_ID_ATT 		= "id";
    public static final String PLACE_NAME_ATT 		= "name";
    public static final String PLACE_TIME_MEAN_ATT  = "time-mean";
    public static final String PLACE_TIME_SD_ATT    = "time-SD";
    public static final String PLACE_MARK_MEAN_ATT  = "mark-mean";
    public static final String PLACE_MARK_SD_ATT    = "mark-SD";
    public static final String PLACE_MARK_END_MEAN_ATT  = "end-mark-mean";
    public static final String PLACE_MARK_END_SD_ATT    = "end-mark-SD";

    public static final String PARAMETER 	        = "parameter";
    public static final String PARAMETER_NAME_ATT   = "name";
    public static final String PARAMETER_VALUE_ATT  = "value";

    public static final String STATES_TYPE_ATT      = "type";
    public static final String STATE                = "state";
    public static final String STATE_NAME_ATT       = "name";
    public static final String POINT                = "point";
    public static final String POINT_TIME_ATT       = "time";
    public static final String POINT_VALUE_ATT      = "value";
    public static final String POINT_STDDEV_ATT     = "sd";

    public static final String CHRO                 = "chronogram";
    public static final String CHRO_NAME_ATT        = "name";

    public static final String CONVERG              = "convergence";
    public static final String CONVERG_NAME_ATT     = "name";
    public static final String CONVERG_TYPE_ATT     = "type";
    public static final String POINT_STORY_ATT      = "story";

    public static final String OPTION               = "option";
    public static final String OPTION_NAME_ATT      = "name";
    public static final String OPTION_VALUE_ATT     = "value";

    public static final String TIMER                = "timer";
    public static final String TIMER_TOTAL_ATT      = "total";
    public static final String TIMER_USER_ATT       = "user";

    public static final String LOTS 	            = "lots";
    public static final String LOTS_TYPE_ATT        = "type";
    public static final String LOT                  = "lot";
    public static final String LOT_NAME_ATT         = "name";
    public static final String LOT_HST_NB           = "hst-nb";
    public static final String LOT_SEED_FIRST       = "seed-first";
    public static final String LOT_SEED_CURRENT     = "seed-current";

    public static final String HISTODATA            = "histogram-data";
    public static final String HISTODATA_TYPE_ATT   = "type";
    public static final String HISTODATA_NAME_ATT   = "name";
    public static final String HISTODATA_ID_ATT     = "id";
    public static final String HISTODATA_DATA       = "data";
    public static final String HISTODATA_DATA_HISTORY_ATT   = "history";
    public static final String HISTODATA_DATA_VALUE_ATT     = "value";

    public static final String HISTOGRAM            = "histogram";
    public static final String HISTOGRAM_TYPEHISTO_ATT  = "typehst";
    public static final String HISTOGRAM_TYPEHISTO_FIX  = "fixstep";
    public static final String HISTOGRAM_TYPEHISTO_EQUI = "eqproba";
    public static final String HISTOGRAM_TYPEHISTO_DEF  = "defineborne";
    public static final String HISTOGRAM_TYPESTAT_ATT   = "type";
    public static final String HISTOGRAM_NAME_ATT       = "name";
    public static final String HISTOGRAM_ID_ATT         = "id";
    public static final String HISTOGRAM_SIZE_ATT       = "size";
    public static final String HISTOGRAM_MIN_ATT        = "minimum";
    public static final String HISTOGRAM_MAX_ATT        = "maximum";

    public static final String INTERVAL             = "interval";
    public static final String INTERVAL_NB_HISTO_ATT    = "number";
    public static final String INTERVAL_RATIO_ATT       = "ratio";
    public static final String INTERVAL_BEGIN_ATT       = "beg";
    public static final String INTERVAL_BEGIN_INCLUDED_ATT   = "include-beg";
    public static final String INTERVAL_END_ATT         = "end";
    public static final String INTERVAL_END_INCLUDED_ATT= "include-end";

    public static final String SEEDS                = "seeds";
    public static final String SEED                 = "hst";
    public static final String SEED_NUM_ATT         = "num";
    public static final String SEED_VAL_ATT         = "value";

    public static final String ATTRIBUTS            = "attributs";
    public static final String ATTRIBUT             = "attribut";
    public static final String ATTRIBUT_NAME        = "name";
    public static final String ATTRIBUT_DEFAULT_VALUE = "default-value";
    public static final String ATTRIBUT_VALUE       = "att-value";
    public static final String ATTRIBUT_VALUE_TYPE  = "type";
    public static final String ATTRIBUT_VALUE_ID    = "id";
    public static final String ATTRIBUT_VALUE_VALUE = "value";

    public static final String SEQGEN               = "seqgen";
    public static final String SEQGEN_NUMBER_ATT    = "number";
    public static final String SEQ                  = "seq";
    public static final String SEQ_ORDER_ATT        = "order";
    public static final String SEQ_COUNT_ATT        = "count";
    public static final String SEQ_SIMUL            = "simul";
    public static final String SEQ_SIMUL_NUM        = "n";
    public static final String SEQ_SIMUL_SEED       = "seed";
    public static final String SEQ_SIMUL_DATE       = "date";

    /**
     * Case that receives every parsed value through addInfo, getParams and getSeeds.
     */
    protected MocaCaseAnalysis _ca;
    protected EngineComputeHelper _helper;
    /**
     * Version from the root element, or 0.0.0 when that attribute is absent.
     */
    protected String _appl_version;

    public MocaXMLReader(MocaCaseAnalysis ca,EngineComputeHelper helper) {
        _ca = ca;
        _helper = helper;
    }

    protected void endEntity(String name, Map attribMap) throws SAXException
    {
        // Only the closing seeds element does anything here: each seed the TreeSet already holds
        // adds one, so seeds 5, 7, 5, 5 give count 2 and the warning "2 histories with identical
        // seed".
        if (name.equals(MocaXMLReader.SEEDS)) {
            TreeSet<Long> testing = new TreeSet<Long>();
            List<Long> seeds = _ca.getSeeds();
            int count=0;
            for (Long seed : seeds) {
                if (!testing.add(seed)) {
                    ++count;
                }
            }
            if (count>0) {
                _ca.addWarning(String.valueOf(count)+" histories with identical seed");
            }
        }
    }

    protected void startEntity(String name, Map attribMap) throws SAXException
    {
        // This test stands outside the else-if chain below, so the root element is also compared
        // against the other names and matches none of them.
        if (name.equals(MocaXMLReader.MOCA)) {
            try {
                _appl_version = getAttribut(attribMap, MocaXMLReader.MOCA_APPL_VERSION);
            }
            catch(SAXParseException e) {
                // no version attribute
                _appl_version = "0.0.0";
            }
        }
        // Registers a fresh empty list under Info-Lots; the lot elements that follow are appended
        // to whatever list that key then holds.
        if (name.equals(MocaXMLReader.LOTS)) {
            List<MocaLot> lots = new ArrayList<MocaLot>();
            _ca.addInfo("Info-Lots", lots);
        }
        else if (name.equals(MocaXMLReader.LOT)) {
            // The lots type comes from the parent element's attributes; dist lots are built by the
            // plugin object factory, and if that fails the error is logged and a plain MocaLot is
            // used.
            String type = (String)getFatherAttribut(MocaXMLReader.LOTS_TYPE_ATT);
            MocaLot lot = null;
            if("dist".equals(type)) {
                try {
                    lot = (MocaLot)PluginManager.getInstance().getObjectFactory().create(MocaLot.class, "dist");
                } catch (GrifException ex) {
                    Loggeur.log(Loggeur.SEVERE, ex.getMessage());
                    lot = new MocaLot();
                }
            }
            else {
                lot = new MocaLot();
            }
            // Attributes are read before the lot is added, so an exception while reading them
            // leaves the lot out of the list.
            lot.readXML(this, attribMap);
            ((List)_ca.getInfo("Info-Lots")).add(lot);
        }
        else if (name.equals(MocaXMLReader.TIMER)) {
            // Values are taken straight from the attribute map without conversion, so an absent
            // attribute stores null; they come from the timer element that MocaEngineManager's
            // timer display command appends.
            _ca.addInfo("Timer-Total", attribMap.get(MocaXMLReader.TIMER_TOTAL_ATT));
            _ca.addInfo("Timer-User", attribMap.get(MocaXMLReader.TIMER_USER_ATT));
        }
        else if (name.equals(MocaXMLReader.OPTION)) {
            String optName = getAttribut(attribMap, MocaXMLReader.OPTION_NAME_ATT);
            String optValue = getAttribut(attribMap, MocaXMLReader.OPTION_VALUE_ATT);
            // Every option is stored as an info; Histo-Done is also parsed into the NbHstDone
            // parameter, so 250 gives 250, while a value that is not a whole number, or a missing
            // one, gives -1.
            if (optName!= null && optName.equals("Histo-Done")) {
            	try {
            		Long nbHstDone = new Long(optValue);
            		_ca.getParams().setProperty("Moca", "NbHstDone", nbHstDone);
            	}
            	catch (Exception e) {
            		_ca.getParams().setProperty("Moca", "NbHstDone", new Long(-1));
            	}
            }
            _ca.addInfo(optName, optValue);
        }
        else if (name.equals(MocaXMLReader.SEED)) {
            // Seeds must arrive numbered from 1 in order, so the nth seed element carries num n,
            // which is checked only when assertions are enabled; surrounding whitespace is trimmed
            // first, so " 42.7 " is stored as 42.
            assert (getLongAttribut(attribMap, MocaXMLReader.SEED_NUM_ATT).longValue() == _ca.getSeeds().size()+1);
            // The seed is read as an exact decimal and truncated to a long, dropping any fractional part.
            _ca.getSeeds().add(Long.valueOf(new BigDecimal(getAttribut(attribMap, MocaXMLReader.SEED_VAL_ATT).trim()).longValue()));
        }
        else if (name.equals(MocaXMLReader.SEEDS)) {
            // A seeds element is expected to open on an empty list, so a case holds seeds from one
            // seeds block; this too is checked only under assertions.
            assert (_ca.getSeeds().size()==0);
        }
    }
}
