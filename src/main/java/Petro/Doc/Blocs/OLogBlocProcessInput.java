/*
 * Describes the production input bloc. The constructor sets "Src" to true and gives it an empty
 * OTabProfile under "Profiles", and writeContentXML adds that profile after the flow content of
 * OLogBlocWithFlow. OLogBlocProcessSource and OLogBlocUtilityInput extend it and keep both
 * properties.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.Logical;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBlocWithFlow;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Input of the production (data type 71): the quantities of the flows entering follow its profile.
 */
public class OLogBlocProcessInput extends OLogBlocWithFlow implements OComponentWithProfile
{
	public OLogBlocProcessInput()
	{
		setProperty("Src", new CvtBool(true));
		setProperty("Profiles", new OTabProfile());
	}

	@Override
	public Logical clone()
	{
		// Building an OLogBlocProcessInput here means each subclass has to override clone again to
		// keep its own type.
		OLogBlocProcessInput clone = new OLogBlocProcessInput();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 71;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-pi";
	}

	@Override
	public String getBaseName()
	{
		return "Input";
	}

	public String getComponentTypeKeyName()
	{
		return "TOOL_BLOC_PROCESS_INPUT";
	}

	public Class getToolClass()
	{
		return OToolBlocProcessInput.class;
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		// The cast on the next line works because the constructor stored an OTabProfile under
		// "Profiles", so that OTabProfile must be a LogPropWithFormatLogicalsExpression; the
		// profile is written under the same name as its key.
		super.writeContentXML(out);
		((LogPropWithFormatLogicalsExpression) getProperty("Profiles")).writeExternalXML(out, "Profiles");
	}
}
