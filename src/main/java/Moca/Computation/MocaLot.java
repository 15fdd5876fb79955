/*
 * Holds one lot of a Moca run: its name, number of histories, and first and current seeds. The lot
 * is filled from the attributes of a lot element through MocaXMLReader's getters, written back as
 * a self-closing lot element, and shown to the user as an HTML summary.
 */
package Moca.Computation;

import Cvt.Res.ResCvt;

import Moca.ResMoca;

import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class MocaLot {
    private String name;
    private long storyNb;
    /**
     * Seeds are kept as doubles although they are read with the reader's float getter, and
     * String.valueOf prints them with a fraction, e.g. 12345.0.
     */
    private double seedFirst;
    private double seedCurrent;

    public static final String LOTS_TYPE_LOC = "loc";

    public MocaLot() {
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStoryNb() {
        return storyNb;
    }

    public void setStoryNb(long storyNb) {
        this.storyNb = storyNb;
    }

    public double getSeedFirst() {
        return seedFirst;
    }

    public void setSeedFirst(double seedFirst) {
        this.seedFirst = seedFirst;
    }

    public double getSeedCurrent() {
        return seedCurrent;
    }

    public void setSeedCurrent(double seedCurrent) {
        this.seedCurrent = seedCurrent;
    }

    /**
     * Plain lots report the type loc; MocaXMLReader builds a plain MocaLot for any lots type other
     * than dist.
     */
    public String getXMLType() {
		return LOTS_TYPE_LOC;
	}

    public void readXML(MocaXMLReader reader, Map attribMap) throws SAXParseException {
        setName(reader.getAttribut(attribMap, MocaXMLReader.LOT_NAME_ATT));
        setStoryNb(reader.getLongAttribut(attribMap, MocaXMLReader.LOT_HST_NB));
        setSeedCurrent(reader.getFloatAttribut(attribMap, MocaXMLReader.LOT_SEED_CURRENT));
        setSeedFirst(reader.getFloatAttribut(attribMap, MocaXMLReader.LOT_SEED_FIRST));
    }

    /**
     * Produces e.g. <lot name="L1" hst-nb="100" seed-current="7.0" seed-first="3.0" />, with a
     * space after each attribute.
     */
    public void writeXML(StringBuffer sb) {
        sb.append("<");
        sb.append(MocaXMLReader.LOT);
        sb.append(" ");
        writeAttributs(sb);
        sb.append("/>");
    }

    /**
     * Subclasses can override this to add their own attributes while reusing the element wrapper
     * built in writeXML.
     */
    protected void writeAttributs(StringBuffer sb) {
		writeAttribut(sb, MocaXMLReader.LOT_NAME_ATT, getName());
                writeAttribut(sb, MocaXMLReader.LOT_HST_NB, String.valueOf(getStoryNb()));
		writeAttribut(sb, MocaXMLReader.LOT_SEED_CURRENT, String.valueOf(getSeedCurrent()));
		writeAttribut(sb, MocaXMLReader.LOT_SEED_FIRST, String.valueOf(getSeedFirst()));
	}

	protected static void writeAttribut(StringBuffer sb, String att, String value) {
		sb.append(att);
		sb.append("=\"");
		sb.append(value);
		sb.append("\" ");
	}

    public void getHTMLInfo(StringBuffer sb, boolean withTries) {
        sb.append("&nbsp;-->&nbsp;");
        sb.append(getName());
        sb.append("<br>");
        sb.append("&nbsp;&nbsp;");
        // The flag only chooses the label, tries or histories per batch; the value shown is the
        // same story count either way.
        if (withTries ) {
            sb.append(ResMoca.getString("FORMAT_NUMBER_OF_TRIES_PER_BATCH"));
        }
        else {
            sb.append(ResMoca.getString("FORMAT_NUMBER_OF_HISTORIES_PER_BATCH"));
        }
        sb.append(ResCvt.getString("GLOBAL_DEUX_POINTS"));
        sb.append("&nbsp;");
        sb.append(String.valueOf(getStoryNb()));
        sb.append("<br>");
        sb.append("&nbsp;&nbsp;");
        sb.append(ResMoca.getString("DLG_INFO_SEED_BEGIN"));
        sb.append(String.valueOf(getSeedFirst()));
        sb.append("<br>");
        sb.append("&nbsp;&nbsp;");
        sb.append(ResMoca.getString("DLG_INFO_SEED_CURRENT"));
        sb.append("&nbsp;");
        sb.append(String.valueOf(getSeedCurrent()));
        sb.append("<br>");
    }

    /**
     * Appends nothing for plain lots; a subclass can override it to summarise a whole list of
     * lots.
     */
    public void getHTMLSynthesis(StringBuffer sb, List<MocaLot> lots) {
    }

}
