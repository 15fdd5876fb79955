/*
 * Profile of a component, with one expression per flow in a list. compile prepares these
 * expressions with an OCompilHelper bound to the document's logical manager and to the logical,
 * and can require that they name profile tables only.
 */
package Petro.Doc.LogProp;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtPair;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile of the quantities of a component: for each flow of the document (in their order), an
 * expression ("profiles") giving its quantity, most often a profile table (QLogTabProfils).
 */
public class OTabProfile extends LogPropWithFormatLogicalsExpression
{
	public static final String PROP_PROFILES = "profiles";

	public OTabProfile()
	{
		setProperty(PROP_PROFILES, new ArrayList<FormatLogicals>());
	}

	@SuppressWarnings("unchecked")
	public List<FormatLogicals> getProfiles()
	{
		return (List<FormatLogicals>) getProperty(PROP_PROFILES);
	}

	/** @return the expression of the flow i, null for none */
	public FormatLogicals getProfile(int i)
	{
		List<FormatLogicals> profiles = getProfiles();
		// A flow past the end of the list has no expression: i = 3 with two profiles gives null.
		return (i < profiles.size()) ? profiles.get(i) : null;
	}

	/**
	 * Compiles the expressions of a profile for the logical log.
	 * @param onlyProfiles true if each expression must name profile tables only (or be a number)
	 * @return the expressions compiled and the commands made for them, null when one does not compile
	 * @throws GrifException when an expression names something else than a profile table
	 */
	public static CvtPair<List<FormatLogicals>, CmdArray> compile(Document doc, Logical log, OTabProfile profile, OCompilHelper helper,
			boolean onlyProfiles) throws GrifException
	{
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		if (profile != null)
		{
			helper.init(doc.getLogicalManager(), log);
			helper.setParsingType(1);
			helper.setTarget(1);
			for (FormatLogicals fl : profile.getProfiles())
			{
				// Blank entries are skipped, so the returned list can be shorter than the
				// profiles, and its positions then no longer match the flows.
				if (fl == null || fl.getText() == null || fl.getText().isEmpty())
					continue;
				// The profile's own expression objects are given their parent, compiled and
				// returned, not copies of them.
				fl.setParent(log);
				// A single expression that fails to compile makes the whole call return null.
				if (!helper.action(fl))
					return null;
				if (onlyProfiles)
					for (Logical l : fl.getLogicals())
						if (l.getDataType() != 107)
							throw new GrifException(ResPetro.getString("VERIFY_PROFILE_NOT_TABLE") + " : " + l.getExport());
				fls.add(fl);
			}
		}
		// A null profile gives an empty list; the command array is always new.
		return new CvtPair<List<FormatLogicals>, CmdArray>(fls, new CmdArray(doc));
	}
}
