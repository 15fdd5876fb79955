/*
 * Transition logical with defaults for its delay and firing laws (exponential, from the MoK12
 * manager), priority, equiprobability, flags and limit. getIECType classifies the delay law for
 * drawing and evaluates a Dirac delay parameter through the document. XML writing puts the flags
 * and limit in attributes, and the laws and expressions in content. Reading turns text priorities
 * into formats and restores the flags and limit with the constructor's defaults.
 */
package Petri12.Doc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.MoK10LawManager;

import Petri.Doc.PLogTrans;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Transition of a Petri12 net: its delay (a law of MoK12), predicate ("MsgIn") and assertion
 * ("MsgOut", in sequence when "Seq"), its priority ("Prio") and equiprobability ("Equi") as
 * expressions, the memory of its delay ("Memory", "Amne"), its limit of firings ("Limit"), and
 * whether it is dynamic ("Dyn") and has a histogram ("Histo").
 */
public class QLogTrans extends PLogTrans
{
	/** Kind of delay, as drawn: fixed, instantaneous (fixed and 0), exponential or other. */
	public static enum IECType
	{
		DET, INST, EXPO, OTHER
	}

	/**
	 * One instance shared by every transition of the class.
	 */
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(4);

	public static GlobalActionType getGlobalAction()
	{
		return _globalAction;
	}

	public QLogTrans()
	{
		LawManager laws = LawManager.getManager("MoK12");
		// Delay and Fire each get a law object of their own, so changing one does not touch the
		// other.
		setProperty("Delay", laws.createLaw(MoK10LawManager.EXP));
		setProperty("Fire", laws.createLaw(MoK10LawManager.EXP));
		setProperty("Prio", new FormatLogicals("0"));
		setProperty("Equi", new FormatLogicals(""));
		setProperty("Seq", new CvtBool(false));
		setProperty("Memory", new CvtBool(false));
		setProperty("Limit", new CvtLong(0));
		setProperty("Dyn", new CvtBool(false));
		setProperty("Histo", new CvtBool(false));
	}

	@Override
	public Logical clone()
	{
		QLogTrans clone = new QLogTrans();
		clone.copy(this);
		return clone;
	}

	/** @return the kind of the delay: a fixed delay of 0 is instantaneous */
	public IECType getIECType()
	{
		Law law = (Law) getProperty("Delay");
		switch (law.getID())
		{
		case MoK10LawManager.EXP:
			return IECType.EXPO;
		case MoK10LawManager.DIRAC:
			// A Dirac law is instantaneous only when its delay evaluates to exactly 0: "0" gives
			// INST and "1.5" gives DET. With no parameter or no document the value is NaN, which
			// is not 0, so the result is DET.
			Param delay = law.getParamWithID(MoK10LawManager.MocaParam.DELAY.ordinal());
			double value = delay == null || _doc == null ? Double.NaN : delay.getDoubleValue(_doc.getLogicalManager().getEvaluateHelper());
			return value == 0 ? IECType.INST : IECType.DET;
		default:
			return IECType.OTHER;
		}
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// Each flag and the limit is passed with the same default that reading falls back to.
		writePropertyXML(out, "Seq", CvtBool.False);
		writePropertyXML(out, "Memory", CvtBool.False);
		writePropertyXML(out, "Limit", new CvtLong(0));
		writePropertyXML(out, "Dyn", CvtBool.False);
		writePropertyXML(out, "Histo", CvtBool.False);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		((Law) getProperty("Fire")).writeLogPropertyXML(out, "Fire");
		writeFLRessource(out, "Prio", "0");
		writeFLRessource(out, "Equi", "");
		writeFLRessource(out, "Amne");
	}

	/** The priority and equiprobability read as texts (Petri10 files) become expressions. */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// A priority or equiprobability read as a plain String is wrapped as a format; values
		// already read as formats are left alone.
		for (String key : new String[] { "Prio", "Equi" })
			if (getProperty(key) instanceof String)
				setProperty(key, new FormatLogicals((String) getProperty(key)));
		// Missing attributes read as false and 0, matching the constructor's defaults.
		readBoolPropertyXML(attMap, helper, "Seq", false);
		readBoolPropertyXML(attMap, helper, "Memory", false);
		readLongPropertyXML(attMap, helper, "Limit", 0);
		readBoolPropertyXML(attMap, helper, "Dyn", false);
		readBoolPropertyXML(attMap, helper, "Histo", false);
	}
}
