/*
 * Holds a network link's reliability, law and behaviour, and gives the variables RComputeHelper
 * writes: getVariableName for the failure of a link that is not sure, and getNFVariableName for
 * the link not carrying flow. The link counts as its own single failure mode, so law checks, law
 * equations and the nested law in the XML all depend on Reliable being false.
 */
package Torsalio.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlLawManager;

import Cvt.Import.XMLHelperReader;
import Cvt.Law.LawManager;
import Cvt.Logical.AssocValues;
import Cvt.Logical.LogLink;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLinkedHashMap;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Link of a network (data type 31), one-way or both ways (bidirect). A link that is not sure
 * (Reliable false) fails with its law: its variable is its name. "NF.L" + ID is the link not
 * carrying the flow of its source to its destination ("NF.L" + ID + ".R" the other way).
 */
public class RLogLink extends LogLink implements DagVariable, WithReliable, WithFailureMode, FailureMode, WithLawBehavior
{
	public RLogLink()
	{
		// A new link is sure, yet its law is created anyway, so it is ready once Reliable is
		// cleared.
		setProperty("Reliable", new CvtBool(true));
		setProperty("Law", LawManager.getManager(ArlLawManager.KEY).createLaw(-1));
		setProperty("AutoName", new CvtBool(true));
		setProperty("Behavior", ComputeBehavior.DEFAULT);
		setProperty("Atts", new AssocValues());
		setProperty(PROP_INDEXING_TMP, new CvtLinkedHashMap());
	}

	@Override
	public int getDataType()
	{
		return 31;
	}

	@Override
	public RLogNode getSrc()
	{
		return (RLogNode) super.getSrc();
	}

	@Override
	public RLogNode getDest()
	{
		return (RLogNode) super.getDest();
	}

	/** @return the variable of the failure of the link (its name), null for a sure link */
	@Override
	public String getVariableName()
	{
		// Null for a sure link; RComputeHelper tests Reliable before putting it in a formula.
		return isBoolProperty("Reliable") ? null : AlbiziaEngineManager.quote(getProperty("Name").toString());
	}

	/** @return the variable of the link not carrying the flow of its source */
	public String getNFVariableName()
	{
		return AlbiziaEngineManager.quote("NF.L" + getProperty("ID"));
	}

	@Override
	public Collection<FailureMode> getFailureModes()
	{
		List<FailureMode> fms = new ArrayList<FailureMode>();
		// A sure link returns an empty list, which printDag reads as no law equation.
		if (!isBoolProperty("Reliable"))
			fms.add(this);
		return fms;
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean result = super.isCorrect(mess, opts);
		if (!isBoolProperty("Reliable"))
			result = ArlLawManager.isCorrectLaw(this, opts, mess) & result;
		return result;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writePropertyXML(out, "Reliable", CvtBool.False);
		writeEnumPropertyXML(out, "Behavior", ComputeBehavior.DEFAULT);
	}

	/** The law of a link that is not sure and the attributes are nested. */
	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		// The law is written only for a link that is not sure, while the attributes are always
		// written.
		if (!isBoolProperty("Reliable"))
		{
			LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
			out.write("\n");
		}
		((AssocValues) getProperty("Atts")).writeExternalXML(out, "Atts");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "Reliable", false);
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
	}
}
