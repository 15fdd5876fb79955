/*
 * Holds a barrier law as a logical. The constructor sets every property to its default, and the
 * XML methods write and read the enum, boolean and string properties as attributes and the law and
 * Atts as content. compilFormat and isCorrect extend the base behaviour to the law. The defaults
 * written and those used on reading match the constructor's, so the three places must change
 * together.
 */
package ETree.Doc;

import Bool.BooleanReference;
import Bool.WithBooleanReference;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlLawManager;

import Cvt.Import.XMLHelperReader;
import Cvt.Law.LawManager;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import ETree.Res.ResETree;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Law of a barrier (data type 48): the probability that the barrier fails, shared by the barrier
 * columns of the event trees and the barrier nodes of the risk graphs that refer to it.
 * Properties: Law, Type (existing or proposed barrier), Mode (barrier, conditional modifier or
 * enabling event), Behavior, toStudy, remark, datasource.
 */
public class ELogBarrierLaw extends Logical implements DagVariable, FailureMode, BooleanReference, WithLawBehavior {

	public static final String XML_KEY = "barrier-law";

	/** Whether the barrier exists or is proposed by the study. */
	public enum BarrierType implements EnumWithDesc {
		/**
		 * getDesc reads BARRIER_TYPE_ plus the name from the resources, for example
		 * BARRIER_TYPE_PROPOSED for PROPOSED, and toString shows it.
		 */
		EXISTING, PROPOSED;

		@Override
		public String getDesc() {
			return ResETree.getString("BARRIER_TYPE_" + name());
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		@Override
		public String toString() {
			return getDesc();
		}
	}

	public ELogBarrierLaw() {
		setProperty("Law", LawManager.getManager("Aralia").createLaw(0));
		setProperty("Type", BarrierType.EXISTING);
		setProperty("Mode", BarrierMode.BARRIER);
		setProperty("Behavior", ComputeBehavior.DEFAULT);
		setProperty("toStudy", new CvtBool(false));
		setProperty("remark", "");
		setProperty("datasource", "");
		setProperty("AutoName", new CvtBool(true));
		setProperty("Atts", new AssocValues());
	}

	@Override
	public int getDataType() {
		return 48;
	}

	@Override
	public String getBaseName() {
		return "B";
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public Logical clone() {
		// Built through the constructor so every property exists, then copy takes this law's
		// values.
		ELogBarrierLaw clone = new ELogBarrierLaw();
		clone.copy(this);
		return clone;
	}

	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef) {
		// Any holder of a boolean reference may point at a barrier law.
		return true;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "Type", BarrierType.EXISTING);
		writeEnumPropertyXML(out, "Mode", BarrierMode.BARRIER);
		writeEnumPropertyXML(out, "Behavior", ComputeBehavior.DEFAULT);
		writePropertyXML(out, "toStudy", CvtBool.False);
		writeStringPropertyXML(out, "remark", true);
		writeStringPropertyXML(out, "datasource", true);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		LogXMLUtils.writeLawProperty(out, "Law", getLaw());
		// The law is followed by a line break and then the Atts values under the key Atts.
		out.write("\n");
		((AssocValues) getProperty("Atts")).writeExternalXML(out, "Atts");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// The base attributes come first; a missing attribute falls back to the same default that
		// is given on writing.
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Type", BarrierType.class, BarrierType.EXISTING);
		readEnumPropertyXML(attMap, helper, "Mode", BarrierMode.class, BarrierMode.BARRIER);
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
		readBoolPropertyXML(attMap, helper, "toStudy", false);
		readStringPropertyXML(attMap, helper, "remark", true, "");
		readStringPropertyXML(attMap, helper, "datasource", true, "");
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// The law is compiled too, so formats used inside it are handled along with the logical's.
		getLaw().compilFormat(lfc);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		// A non-short-circuit and, so the law check runs and reports into mess even when the base
		// check has failed.
		return super.isCorrect(mess, opts) & ArlLawManager.isCorrectLaw(this, opts, mess);
	}
}
