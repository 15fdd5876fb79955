/*
 * Edits one OLogRotatingMachine in an OBoxEditRotatingMachine and turns the user's changes into
 * sub-commands. firstdo fills public box fields by reflection from the FIELDS table and shows the
 * box modally. On OK it walks the same table back and adds one command for each property that
 * actually differs. The TEETHING fields are read from the box's teething panel and are all treated
 * as formats. Every sub-command, including those the box issued itself, is held by this CmdArray,
 * so undo and redo act on them together.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Logical.CvtProperties;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Box.OBoxEditRotatingMachine;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Util.GenericPropDefine;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Edits a machine in its box: its values are given to the fields of the box, the fields changed
 * on OK are given back to the properties, each by the command fit to its kind (a format compiled,
 * a logical, a condition, a list of failures, a plain value), all undone together.
 */
public class OCmdEditRotatingMachine extends CmdArray
{
	/** Field of the box, kind (f: text of a format, l: logical of a format, b: boolean, L: long, o: value), property */
	private static final String[][] FIELDS = { { "_desc", "o", "Desc" }, { "_filePath", "o", "PetriFile" }, { "_cost", "f", "EquipmentCost" }, { "_nk", "f", "Nk" },
			{ "_withNkRel", "b", "WithNkRel" }, { "_nkRel", "f", "NkRel" }, { "_nkRelTo", "L", "NkRelTo" }, { "_capacityFlowType", "o", "CapacityFlowType" },
			{ "_withCapacityFlow", "b", "WithCapacityFlow" }, { "_capacityFlow", "l", "CapacityFlow" }, { "_specDir", "o", "NkSpecDir" }, { "_specComp", "l", "NkSpecComp" },
			{ "_computeMode", "o", "NkMode" }, { "_withCF", "b", "WithCF" }, { "_withCCF", "b", "WithCCF" }, { "_withUtilities", "b", "withUtilities" },
			{ "_withDegradedFailure", "b", "WithDegradedFailure" }, { "_withTeethingProblems", "b", "WithTeethingProblems" }, { "_withPM", "b", "withPM" },
			{ "_withSIMOPS", "b", "WithSIMOPS" }, { "_withAdditionalFailure", "b", "withAdditionalFailures" }, { "_withHiddenFailure", "b", "WithHidenFailure" },
			{ "_perfectComponent", "b", "Perfect" }, { "_ageingComponent", "b", "WithAgeing" }, { "_withBP", "b", "WithByPass" }, { "_nkBP", "f", "NkBp" },
			{ "_delayBP", "f", "DelayBP" }, { "_withBP2", "b", "WithByPass2" }, { "_nkBP2", "f", "NkBp2" }, { "_delayBP2", "f", "DelayBP2" }, { "_repairPriority", "f", "PrioRepair" },
			{ "_periodsDetailed", "o", "detailed" }, { "_periodsPeriodic", "o", "periodic" }, { "_condToPM", "c", "CondToPM" },
			{ "_withCondToEffectivePM", "b", "WithCondToEffectivePM" }, { "_condToEffectivePM", "c", "CondToEffectivePM" }, { "_teamPM", "l", "TeamPM" },
			{ "_teamPMCostHour", "f", "TeamPMCost" }, { "_condUtility", "c", "Utilities" }, { "_restartDelay", "f", "RestartDelay" }, { "_restartNkCoef", "f", "NkRestartCoef" },
			{ "_startUpDelay", "f", "StartUpDelay" }, { "_nbStep", "f", "NbStep" }, { "_coolDownDelay", "f", "CoolDownDelay" }, { "_sbtoworkPrio", "f", "SbToWorkPrio" },
			{ "_sbtoworkEqp", "b", "SbToWorkEqp" }, { "_gammaFTS", "f", "GammaFTS" }, { "_mttrFTS", "f", "MttrFTS" }, { "_delayBeforeFTS", "f", "DelayBeforeFTS" },
			{ "_teamFTS", "l", "TeamFTS" }, { "_spareFTS", "l", "SpareFTS" }, { "_costFTS", "f", "CostFTS" }, { "_condToStart", "c", "UserCondStart" },
			{ "_invCondToStart", "b", "InvUserCondStart" }, { "_standByAuto", "b", "StandByAuto" }, { "_condToStop", "c", "UserCondStop" },
			{ "_condToRepearFTS", "c", "UserCondRepairFTS" }, { "_lambdaC", "f", "LambdaC" }, { "_etaC", "f", "EtaC" }, { "_betaC", "f", "BetaC" },
			{ "_ageingEffModelC", "o", "EfficiencyModelC" }, { "_ageingRepEffC", "f", "AgeingRepEffC" }, { "_mttrC", "f", "MttrC" }, { "_otherFailures", "v", "OtherFailures" },
			{ "_criticalFailures", "v", "CriticalFailures" }, { "_condToRepearC", "c", "UserCondRepairC" }, { "_additionalFailures", "v", "AdditionalFailures" },
			{ "_condToRepearA", "c", "UserCondRepairA" }, { "_lambdaH", "f", "LambdaH" }, { "_lambdaStarH", "f", "Lambda2H" }, { "_muH", "f", "Mu2H" }, { "_tauH", "f", "TauH" },
			{ "_thetaH", "f", "TetaH" }, { "_gammaH", "f", "GammaH" }, { "_piH", "f", "PiH" }, { "_XH", "f", "XH" }, { "_X2H", "f", "X2H" }, { "_sigmaH", "f", "SigmaH" },
			{ "_omega1TestH", "f", "Omega1TestH" }, { "_omega2RepH", "f", "Omega2RepH" }, { "_spareH", "l", "SpareH" }, { "_teamH", "l", "TeamH" }, { "_ccfH", "l", "CCFH" },
			{ "_condToRepairH", "c", "UserCondRepairH" }, { "_nkDeg", "f", "NkDeg" }, { "_nkDegRepair", "b", "NkDegRepair" },
			{ "_repairDuringPrevMaint", "b", "RepairDuringPrevMaint" }, { "_lambdaD", "f", "LambdaD" }, { "_etaD", "f", "EtaD" }, { "_betaD", "f", "BetaD" },
			{ "_ageingEffModelD", "o", "EfficiencyModelD" }, { "_ageingRepEffD", "f", "AgeingRepEffD" }, { "_coeffDCD", "f", "CoeffDCD" }, { "_mttrD", "f", "MttrD" },
			{ "_teamD", "l", "TeamD" }, { "_spareD", "l", "SpareD" }, { "_condToRepearD", "c", "UserCondRepairD" }, { "_degradedFailureCostHour", "f", "DegradedFailureCost" },
			{ "_CCF", "l", "CCF" }, { "_teamCCF", "l", "TeamCCF" }, { "_spareCCF", "l", "SpareCCF" }, { "_mttrCCF", "f", "MttrCCF" },
			{ "_occureEvenIfSBCCF", "b", "occurEvenIfSBCCF" }, { "_ageingEffModelCCF", "o", "EfficiencyModelCCF" }, { "_ageingRepEffCCF", "f", "AgeingRepEffCCF" },
			{ "_simopsDelay", "f", "SimopsDelay" }, { "_simopsApproach", "F", "SimopsApproach" }, { "_simopsIntervention", "F", "SimopsIntervention" },
			{ "_fusionPeriod", "o", "FusionPeriod" }, { "_fusionType", "o", "FusionType" } };
	/** Field of the teething tab, property */
	private static final String[][] TEETHING = { { "_teethingPeriod1", "TeethingPeriod1" }, { "_teethingPeriod2", "TeethingPeriod2" },
			{ "_teethingPeriod3", "TeethingPeriod3" }, { "_teethingCoef1", "TeethingCoef1" }, { "_teethingCoef2", "TeethingCoef2" }, { "_teethingCoef3", "TeethingCoef3" } };

	/**
	 * The machine whose properties are read into the box and written back.
	 */
	private final OLogRotatingMachine _log;
	/**
	 * Title keys passed to the box as they are; both stay null unless the setters are called.
	 */
	private String _initialPanel = null, _initialSubPanel = null;

	public OCmdEditRotatingMachine(Document doc, OLogRotatingMachine log)
	{
		super(doc);
		_log = log;
	}

	/** The box opens on that tab (its title key). */
	public void setInitialPanel(String panelTitleKey)
	{
		_initialPanel = panelTitleKey;
	}

	/** The tab opened shows that one of its own tabs. */
	public void setInitialsubPanel(String panelTitleKey)
	{
		_initialSubPanel = panelTitleKey;
	}

	@Override
	public void firstdo()
	{
		// Commands the box runs while open: they are undone on Cancel and kept on OK.
		CmdArray boxCmds = new CmdArray(_doc);
		OBoxEditRotatingMachine box = new OBoxEditRotatingMachine(Appl.getAppl().getCurrentModal());
		box.setDataManager(_doc.getLogicalManager());
		box.setLogical(_log);
		box.setOtherCommands(boxCmds);
		box.setInitialPanel(_initialPanel);
		box.setInitialsubPanel(_initialSubPanel);
		// Name, ID and AutoName are copied by hand, outside FIELDS, and are written back through
		// change on OK.
		box._name = (String) _log.getProperty("Name");
		box._ID = ((CvtLong) _log.getProperty("ID")).longValue();
		box._autoName = _log.getBoolProperty("AutoName");
		// the image shown instead of the icon is at its size
		box._imgZoom = 1.0;
		try
		{
			// Each row gives a public box field, a kind and a property. A format property of kind
			// f reaches the box as its text, so a null Nk shows as an empty field and a missing
			// boolean shows as false.
			for (String[] f : FIELDS)
				field(f[0]).set(box, toBox(f[1], _log.getProperty(f[2])));
			box._logVarsProperties = Petro.Util.OLogBlocGenericUtils.getModelProperties(_log);
			// A false return is taken as Cancel: the box's own commands are undone and the edit
			// ends without effect.
			if (!box.DoModal())
			{
				boxCmds.undo();
				withoutEffect = true;
				return;
			}
			// Added before the property changes, so the box's commands sit first in this array.
			add(boxCmds);
			change("Name", box._name);
			change("ID", new CvtLong(box._ID));
			change("AutoName", new CvtBool(box._autoName));
			// The same table is walked in the same order. The value now in each field is compared
			// with the property and written only when it changed.
			for (String[] f : FIELDS)
				fromBox(f[1], f[2], field(f[0]).get(box));
			// Teething fields live on the box's nested panel object. They are looked up by name on
			// that panel's class, and all are handled as formats.
			for (String[] f : TEETHING)
				fromBox("f", f[1], box._tabTeethingProblemsPanel.getClass().getField(f[0]).get(box._tabTeethingProblemsPanel));
			if (box._logVarsProperties != null)
				for (Map.Entry<String, GenericPropDefine> e : box._logVarsProperties.entrySet())
					change(e.getKey(), e.getValue());
		}
		catch (ReflectiveOperationException e)
		{
			// A name in the tables that is missing from the box lands here. The exception is only
			// logged, and the commands added so far stay in the array.
			Loggeur.log(e);
		}
		// The array's own noEffect decides, so OK with nothing changed and no box command can
		// leave the edit without effect.
		withoutEffect = noEffect();
	}

	private static Field field(String name) throws NoSuchFieldException
	{
		// getField finds only public fields, inherited ones included, so every name in FIELDS must
		// be a public field of OBoxEditRotatingMachine or of its supertypes.
		return OBoxEditRotatingMachine.class.getField(name);
	}

	/** @return the value of a property as the box holds it */
	private static Object toBox(String kind, Object value)
	{
		// Kinds: f is the text of a format, l its first logical, b a boolean and L a long; c, v, F
		// and o fall to the default. A null property gives "", null, false or 0L for those four
		// kinds.
		switch (kind)
		{
		case "f":
			return value == null ? "" : ((FormatLogicals) value).getFormatedText();
		case "l":
			return value == null ? null : ((FormatLogicals) value).getFirstLogical();
		case "b":
			return value != null && ((CvtBool) value).Bool();
		case "L":
			return value == null ? 0L : ((CvtLong) value).longValue();
		default:
			// Lists are rebuilt into a new ArrayList, with each CvtCloneable element replaced by
			// its clone, and other values are cloned when they are CvtCloneable. The box thus
			// edits values distinct from the property, so fromBox can detect a change by comparing
			// the two.
			if (value instanceof List)
			{
				List<Object> copy = new ArrayList<Object>();
				for (Object o : (List<?>) value)
					copy.add(o instanceof Util.Bean.CvtCloneable ? ((Util.Bean.CvtCloneable) o).clone() : o);
				return copy;
			}
			return (value instanceof Util.Bean.CvtCloneable) ? ((Util.Bean.CvtCloneable) value).clone() : value;
		}
	}

	/** Gives the property the value of the box when it changed, by the command of its kind. */
	@SuppressWarnings("unchecked")
	private void fromBox(String kind, String key, Object value)
	{
		// Each kind compares first and returns early when the value is unchanged, so untouched
		// fields add no command.
		Object old = _log.getProperty(key);
		Command cmd = null;
		switch (kind)
		{
		case "f":
			// A format counts as unchanged when its text matches: "1e-4" against a stored "1e-4"
			// adds nothing, while "0.0001" is compiled again.
			if (old instanceof FormatLogicals && String.valueOf(value).equals(((FormatLogicals) old).getFormatedText()))
				return;
			CmdLogModifierFLOParamCompiler fl = new CmdLogModifierFLOParamCompiler(_doc, _log, key, new FormatLogicals(String.valueOf(value)));
			fl.setModeCheck(0);
			cmd = fl;
			break;
		case "l":
			// Logicals are compared by the identity of the first logical, and a null value clears
			// the list.
			Logical first = (old == null) ? null : ((FormatLogicals) old).getFirstLogical();
			if (first == value)
				return;
			cmd = new CmdLogModifierFormatLogical(_doc, _log, key, value == null ? Collections.<Logical>emptyList() : Collections.singletonList((Logical) value));
			break;
		// F passes the box's FormatLogicals whole, c passes a condition expression and v passes a
		// list copied into a new ArrayList; each is first compared with CvtProperties.equals.
		case "F":
			if (CvtProperties.equals(old, value))
				return;
			cmd = new CmdLogModifierFormatLogical(_doc, _log, key, (FormatLogicals) value);
			break;
		case "c":
			if (CvtProperties.equals(old, value))
				return;
			cmd = new CmdLogModifierFormatLogicalsExpression(_doc, _log, key, (LogPropWithFormatLogicalsExpression) value);
			break;
		case "v":
			if (CvtProperties.equals(old, value))
				return;
			cmd = new CmdLogModifierVirtualCollectionsOParamCompiler(_doc, _log, key, new ArrayList<Object>((Collection<Object>) value));
			break;
		// Booleans, longs and plain values go through change, wrapped as CvtBool or CvtLong where
		// needed.
		case "b":
			change(key, new CvtBool((Boolean) value));
			return;
		case "L":
			change(key, new CvtLong((Long) value));
			return;
		default:
			change(key, value);
			return;
		}
		// The command runs now and is then stored, so the property already holds the new value and
		// the array can revert it later.
		cmd.firstdo();
		add(cmd);
	}

	private void change(String key, Object value)
	{
		// Equal values add nothing, so a description left as it was never becomes a command.
		if (CvtProperties.equals(_log.getProperty(key), value))
			return;
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, _log, key, value);
		cmd.firstdo();
		add(cmd);
	}
}
