/*
 * Models a safety requirement specification. The constructor gives every text property an empty
 * value and both targets "0", and the getters read the required SIL and RRF back as numbers.
 * createCmdSRSLinkedSIF builds a specification tied to a SIF and adds it through a command.
 * writeContentXML saves the base content followed by the properties.
 */
package Bool.SRS;

import Bool.Doc.BooleanManagerUtils;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.RequestModeType;
import SIL.Doc.SSIF;

import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * A safety requirement specification (type 55): the texts of its definition, description and
 * requirements, the SIL and RRF required ("expvalue", "exprrf"), and the element whose results
 * it follows ("resultRef", a SIF for example).
 */
public class LogSRS extends Logical {

	/** The texts of the specification, empty at its creation. */
	public static final String[] TEXT_PROPS = { "loc", "unit", "func", "source", "cmt", "date", "rev", "pid", "sensorsloc", "solverloc",
		"actuloc", "defState", "defStateInd", "srcDemand", "exppst", "acqpst", "requirementShutDown", "requirementOnOffTension",
		"requirementReset", "requirementProcessRes", "requirementByPass", "requirementMajorAccident", "requirementApplProgramm",
		"resultsCmt", "cyberThreats", "cyberRequirements" };

	public LogSRS() {
		for (String prop : TEXT_PROPS)
			setProperty(prop, "");
		// The targets start as the text "0", which the getters read as 0.
		setProperty("expvalue", "0");
		setProperty("exprrf", "0");
		setProperty("request", RequestModeType.LOW_DEMAND);
		setProperty("Atts", new AssocValues());
	}

	@Override
	public int getDataType() {
		return 55;
	}

	@Override
	public String getBaseName() {
		return "Specif";
	}

	@Override
	public String getXMLKey() {
		return "srs";
	}

	/** @return the element whose results the specification follows, null when none. */
	public Logical getRefLogical() {
		FormatLogicals ref = getFLProperty("resultRef");
		return ref == null ? null : ref.getFirstLogical();
	}

	/** @return the SIL required, 0 when it is not a number. */
	public int getRequieredSIL() {
		try {
			// The value is read as text and truncated toward zero: "2.7" gives 2 and " 3 " gives
			// 3. A missing property (read as "null") or any other non-number gives 0.
			return (int) Double.parseDouble(String.valueOf(getProperty("expvalue")).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** @return the risk reduction factor required, 0 when it is not a number. */
	public double getRequieredRRF() {
		try {
			return Double.parseDouble(String.valueOf(getProperty("exprrf")).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Creates the specification of the SIF (its name and results) by a command added to cmds.
	 */
	public static void createCmdSRSLinkedSIF(SSIF sif, CmdArray cmds) {
		DataManager mng = sif.getDoc().getLogicalManager();
		LogSRS srs = new LogSRS();
		// The ID follows the last one used for specifications (type 55), and the name comes from
		// the SIF's export name through getNewName.
		srs.setProperty(PROP_ID, new CvtLong(mng.getLastIDSpace(55) + 1));
		srs.setProperty(PROP_NAME, mng.getNewName(sif.getExport(), 55));
		// The link to the SIF is built unattached and attached only after firstdo has run the add;
		// the command, already run, then goes into cmds.
		FormatLogicals ref = FormatLogicals.createUnAttachedFormatLogicals(sif, srs);
		srs.setProperty("resultRef", ref);
		CmdLogDataAdd cmd = new CmdLogDataAdd(sif.getDoc(), mng, srs);
		cmd.firstdo();
		ref.attachs();
		cmds.add(cmd);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		BooleanManagerUtils.writePropertiesXML(this, out);
	}
}
