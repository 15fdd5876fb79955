/*
 * Describes the production output bloc. It carries two profile tables, a "WithProfilesRef" flag
 * saying whether the reference table is used, and an AssocValues of computed values per flow. The
 * flag is saved as an XML attribute and read back by readExternalXML with false as its default.
 * The three tables are written as content after the parent's content. getAssocValue looks up any
 * AssocValues property by flow, and getVarNameQtRef derives a variable name from the export name.
 * OLogBlocUtilityOutput extends this class.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithDurationFailures;
import Petro.Doc.OComponentWithProductionLevels;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogFlow;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Output of the production (data type 72): the quantities of the flows leaving follow its profile, and
 * may be compared to the reference profile ("ProfilesRef"). "ComputedFlows" holds the prices computed
 * for its flows.
 */
public class OLogBlocProcessOutput extends OLogBlocWithFlow implements OComponentWithProfile, OComponentOutput, OComponentWithProductionLevels, OComponentWithDurationFailures
{
	public OLogBlocProcessOutput()
	{
		setProperty("Tgt", new CvtBool(true));
		setProperty("Profiles", new OTabProfile());
		setProperty("WithProfilesRef", new CvtBool(false));
		setProperty("ProfilesRef", new OTabProfile());
		setProperty("ComputedFlows", new AssocValues());
	}

	@Override
	public Logical clone()
	{
		OLogBlocProcessOutput clone = new OLogBlocProcessOutput();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 72;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-po";
	}

	@Override
	public String getBaseName()
	{
		return "Output";
	}

	public String getComponentTypeKeyName()
	{
		return "TOOL_BLOC_PROCESS_OUTPUT";
	}

	public Class getToolClass()
	{
		return OToolBlocProcessOutput.class;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// This attribute name must match the one read in readExternalXML. If the two differ, saved
		// files reload with the flag at its default of false.
		writePropertyXML(out, "WithProfilesRef", CvtBool.False);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "WithProfilesRef", false);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		// The content order is the parent's content, then "Profiles", "ProfilesRef" and
		// "ComputedFlows", each under its own key. All three casts rely on the values the
		// constructor stored.
		super.writeContentXML(out);
		((LogPropWithFormatLogicalsExpression) getProperty("Profiles")).writeExternalXML(out, "Profiles");
		((LogPropWithFormatLogicalsExpression) getProperty("ProfilesRef")).writeExternalXML(out, "ProfilesRef");
		((AssocValues) getProperty("ComputedFlows")).writeExternalXML(out, "ComputedFlows");
	}

	/** @return the variable of the reference quantities (profile "ProfilesRef") */
	public String getVarNameQtRef()
	{
		// For example, a bloc exported as "PO1" gives "PO1_QtRef".
		return getExport() + "_QtRef";
	}

	/** @return the value associated to the flow by the property (an AssocValues), 0 when none */
	public Object getAssocValue(String key, OLogFlow flow)
	{
		// The property named by key must hold an AssocValues, or the cast fails. A flow with no
		// entry gets a new CvtFloat of 0 instead of null, so callers can use the result without a
		// null check.
		AssocValue val = ((AssocValues) getProperty(key)).get(flow);
		return (val == null) ? new CvtFloat(0.) : val.getProperty(AssocValue.PROP_VALUE);
	}
}
