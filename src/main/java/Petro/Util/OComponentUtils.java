/*
 * Static checks for values entered on logicals and dialogs (constants, expressions, start/stop
 * hours, rates, repair times, times and probabilities), plus copying time values between a text
 * field with a unit combo box and the stored expression text. The boolean checks add errors or
 * warnings to the given GRIFMessages and return the verdict. The hour and copy methods throw
 * GrifException or DialogException instead; a DialogException is tied to a component when one is
 * known. Rate, time and probability checks all go through isCorrectCst, whose interval list
 * decides acceptance.
 */
package Petro.Util;

import Cvt.Check.ValueCheckerAbstract;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.ResMoca;

import Petri12.QVerifyUtils;

import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJTextField;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class OComponentUtils extends QVerifyUtils {
	/**
	 * Checks that a value is a constant expression: no variable nor table, and a value. Errors
	 * are added to mess.
	 */
	public static boolean isCorrectConstant(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String name) {
		// Format errors stop the check here; this method adds no message of its own in that case.
		if (!FormatLogicals.isCorrect(log, mess, opts, fl, name, false, false))
			return false;
		// In this method, content of data types 100 to 105 is rejected as not constant;
		// isCorrectCst instead skips all checks for it.
		if (fl.containsData(100, 105)) {
			GRIFMessageLog.addLogicalError(mess, log, name + " : " + ResPetro.getString("VERIFY_CONSTANT_EXPECTED") + " : " + fl.getFormatedText());
			return false;
		}
		// The result is true only when getCstValueIfPossible yields a non-null value.
		return getCstValueIfPossible(log.getDoc().getLogicalManager(), log, mess, fl.getFormatedText(), name) != null;
	}

	/** Checks the syntax of an expression of the language of the simulation. */
	public static boolean isCorrectExpression(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String name) {
		if (!FormatLogicals.isCorrect(log, mess, opts, fl, name, false, false))
			return false;
		DataManager mng = log.getDoc().getLogicalManager();
		try {
			// A syntax error surfaces as a GrifException, which is turned into a logical error
			// prefixed by name.
			mng.getSyntaxVerifyHelper().verifySyntax(mng, null, false, 1, true, fl.getFormatedText());
		} catch (GrifException e) {
			GRIFMessageLog.addLogicalError(mess, log, name + " : " + e.getMessage());
			return false;
		}
		return true;
	}

	public static void isCorrectHours(DataManager mng, String t1, String t2) throws GrifException {
		// With null components, range and order errors come back as plain GrifException.
		isCorrectHours(mng, t1, null, t2, null);
	}

	/**
	 * A value counts as a variable when checkConstant throws DialogException, and its range and
	 * order checks are skipped. GrifException from getCstValue is rethrown. Constants must lie in
	 * [0, 24] inclusive and the start must be strictly before the stop: "8"/"17" passes, "8"/"8"
	 * fails the order test, "25" fails the start range.
	 */
	public static void isCorrectHours(DataManager mng, String t1, JComponent t1Ereur, String t2, JComponent t2Ereur)
			throws GrifException {
		boolean t1IsVar = false;
		double time1 = 0.0;
		try {
			ComponentCheck.checkConstant(mng, null, null, t1);
			try {
				time1 = ComponentCheck.getCstValue(mng, t1);
			} catch (GrifException ex) {
				// Exception interdite
				throw ex;
			}
		} catch (DialogException e) {
			t1IsVar = true;
		}

		if (!t1IsVar && (time1 < 0.0 || time1 > 24.0)) {
			if (t1Ereur == null) {
				throw new GrifException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",
						ResPetro.getString("DLG_BLOC_TEAM_START"), "0.0", "24.0"));
			} else {
				throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",
						ResPetro.getString("DLG_BLOC_TEAM_START"), "0.0", "24.0"), t1Ereur);
			}
		}

		boolean t2IsVar = false;
		double time2 = 0.0;
		try {
			ComponentCheck.checkConstant(mng, null, null, t2);
			try {
				time2 = ComponentCheck.getCstValue(mng, t2);
			} catch (GrifException ex) {
				// Exception interdite
				throw ex;
			}
		} catch (DialogException e) {
			t2IsVar = true;
		}

		if (!t2IsVar && (time2 < 0.0 || time2 > 24.0)) {
			if (t2Ereur == null) {
				throw new GrifException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",
						ResPetro.getString("DLG_BLOC_TEAM_STOP"), "0.0", "24.0"));
			} else {
				throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",
						ResPetro.getString("DLG_BLOC_TEAM_STOP"), "0.0", "24.0"), t2Ereur);
			}
		}

		// The order error is attached to the stop component, not the start one.
		if (!t1IsVar && !t2IsVar && time1 >= time2) {
			if (t2Ereur == null) {
				throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
			} else {
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), t2Ereur);
			}
		}
	}

	public static boolean isCorrectLambda(Logical log, GRIFMessages mess, String code, String name) {
		Document doc = log.getDoc();
		DataManager mng = doc.getLogicalManager();
		double limitValue = doc.getDocOptions().getFloatProperty("Verif", "lambdaMax");
		// A null value means evaluation failed and the method returns false. A NaN value is
		// treated as a variable and accepted unchecked.
		Double t = getCstValueIfPossible(mng, log, mess, code, name);
		if (t == null) {
			return false;
		}
		// Une variable : pas de contrôle
		boolean isVar = Double.isNaN(t);
		if (isVar) {
			return true;
		}
		// A zero rate gives a warning only when the lambda0Warning option is set. Otherwise zero
		// falls into the range test below and passes.
		if (doc.getDocOptions().isProperty("Verif", "lambda0Warning") && t == 0) {
			GRIFMessageLog msgLogical = new GRIFMessageLog(log, Loggeur.WARNING, "");
			msgLogical.append(log.getExport());
			msgLogical.append(" - ");
			msgLogical.append(name);
			msgLogical.append(":");
			msgLogical.append(ResMoca.getString("VERIFY_LAW_RATE_NOT_NULL"));
			mess.addMessage(msgLogical);
			return false;
		}
		// Both bounds are inclusive. With lambdaMax 10, a rate of 12, or any negative rate,
		// produces the VERIFY_LAMBDA_MAX warning and false.
		if (0.0 <= t && t <= limitValue) {
			return true;
		}

		GRIFMessageLog msgLogical = new GRIFMessageLog(log, Loggeur.WARNING, "");
		msgLogical.append(log.getExport());
		msgLogical.append(" - ");
		msgLogical.append(name);
		msgLogical.append(":");
		msgLogical.append(ResCvt.msgFormat("VERIFY_LAMBDA_MAX", code, limitValue));
		mess.addMessage(msgLogical);

		return false;
	}

	public static boolean isCorrectLambda(Logical log, GRIFMessages mess, FormatLogicals fl, String name) {
		// An absent expression is accepted without checks.
		if (fl == null) {
			return true;
		}
		return isCorrectLambda(log, mess, fl.getFormatedText(), name);
	}

	public static boolean isCorrectMttr(Logical log, GRIFMessages mess, FormatLogicals fl, String name) {
		double mttrMin = log.getDoc().getDocOptions().getFloatProperty("Verif", "mttrMin");
		// Passing warning=true makes an out-of-range value a warning, and isCorrectCst then still
		// returns true.
		return isCorrectCst(log, mess, fl, name, true, new Interval(mttrMin, Double.POSITIVE_INFINITY, true, false),
				Interval.ZERO_VALUE);
	}

	public static boolean isCorrectMu(Logical log, GRIFMessages mess, String fl, String name) {
		Document doc = log.getDoc();
		DataManager mng = doc.getLogicalManager();
		double mttrMin = doc.getDocOptions().getFloatProperty("Verif", "mttrMin");
		// Null messages are passed, so evaluation problems are not reported. A null or NaN result
		// is accepted as a variable.
		Double t = getCstValueIfPossible(mng, null, null, fl, null);
		// Une variable : pas de contrôle
		boolean isVar = t == null || Double.isNaN(t);
		if (isVar) {
			return true;
		}

		// The repair time is the inverse of the rate. With mttrMin 0.5, a rate of 4 gives 0.25 and
		// a warning, while a rate of 1 gives 1 and passes. A zero or negative rate always fails.
		double mttr = (t == 0) ? Double.POSITIVE_INFINITY : (1 / t);

		if (t != 0 && (mttr >= mttrMin || mttr == 0)) {
			return true;
		}

		StringBuffer sb = new StringBuffer();
		sb.append(name);
		sb.append(":");
		sb.append(ResCvt.msgFormat("VERIFY_MTTR_MIN_MU", fl, mttrMin));
		GRIFMessageLog.addLogicalMessage(mess, log, sb, Loggeur.WARNING);
		return false;
	}

	public static boolean isCorrectTime(FormatLogicals log, Logical l, GRIFMessages mess, String name, boolean accept0) {
		// Failures here are reported as severe errors, since warning is false.
		Interval interval = accept0 ? Interval.POSITIV_OR_NULL_INTERVAL : Interval.POSITIV_INTERVAL;
		return isCorrectCst(l, mess, log, name, false, interval);
	}

	public static boolean isCorrectProba(Logical l, GRIFMessages mess, FormatLogicals log, String name) {
		return isCorrectCst(l, mess, log, name, false, Interval.PROBABILITY);
	}

	public static boolean isCorrectCst(Logical dest, GRIFMessages mess, FormatLogicals log, String name,
			boolean warning, Interval... intervals) {
		// No options object is passed to the format check.
		boolean flOK = FormatLogicals.isCorrect(dest, mess, null, log, name, false, false);
		if (!flOK) {
			return false;
		}
		if (log.containsData(100, 105)) {
			// Contient des données de type 100 ou 105 : pas de contrôle
			return true;
		}
		Document doc = dest.getDoc();
		DataManager mng = doc.getLogicalManager();
		// NaN means the expression could not be evaluated and is reported as a value error.
		Double value = mng.getEvaluateHelper().evaluateObjectWitoutError(log);
		if (Double.isNaN(value)) {
			StringBuilder err = new StringBuilder();
			err.append(name);
			err.append(":");
			err.append(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
			err.append(":");
			err.append(String.valueOf(log));
			GRIFMessageLog.addLogicalError(mess, dest, err);
			return false;
		}

		// Vérifie que la valeur est comprise entre un des intervalles
		boolean intervalsOK = false;
		StringBuilder err = new StringBuilder();
		if (intervals != null) {
			// The value passes as soon as one interval accepts it. Each rejecting interval may
			// append its reason to err, which then forms the message. A null array accepts any
			// value.
			for (int i = 0; i < intervals.length; i++) {
				if (intervals[i].verify(value, err)) {
					intervalsOK = true;
					break;
				}
			}
		} else {
			intervalsOK = true;
		}

		if (!intervalsOK) {
			err.insert(0, name);
			GRIFMessageLog.addLogicalMessage(mess, dest, err, warning ? Loggeur.WARNING : Loggeur.SEVERE);
			// Returning the warning flag lets warning-mode callers keep going after the message is
			// logged.
			return warning;
		}

		return true;
	}

	public static void copyToCtrlTimeUnit(DataManager mng, String time, JTextField timeCtrl, JComboBox unitCtrl) {
		if (timeCtrl instanceof CvtJTextField) {
			CvtTextComponentFactory.init((CvtJTextField) timeCtrl, mng);
		}
		// Null or empty text leaves both controls untouched.
		if (time != null && !time.isEmpty()) {
			boolean isNumberExpression = OComponentUtils.isNumberExpression(mng, time);
			if (isNumberExpression) {
				try {
					double t1Std = ComponentCheck.getCstValue(mng, time);
					// Negative constants, and constants that fail to evaluate, also leave the
					// controls unchanged.
					if (t1Std < 0) {
						return;
					}

					// The standard value is shown in the unit chosen by getBestUnit, and the combo
					// is enabled on that unit.
					TimeUnit t1Unit = TimeUnit.getBestUnit(t1Std);
					double t1 = t1Unit.fromStandardValue(t1Std);
					timeCtrl.setText(String.valueOf(t1));
					unitCtrl.setEnabled(true);
					unitCtrl.setSelectedItem(t1Unit);
				} catch (GrifException e) {
					return;
				}
			} else {
				// A non-numeric expression is shown verbatim, with the unit combo disabled and set
				// to HOUR because no conversion applies.
				timeCtrl.setText(time);
				unitCtrl.setEnabled(false);
				unitCtrl.setSelectedItem(TimeUnit.HOUR);
			}
		}
	}

	public static String copyFromCtrlTimeUnit(DataManager mng, CmdArray cmds, JTextField timeCtrl,
			ValueCheckerAbstract checker) throws DialogException {
		String code = timeCtrl.getText();
		if (code == null || code.isEmpty()) {
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), timeCtrl);
		}
		// Throws DialogException on the field when the text is not a constant, so getCstValue
		// below is expected not to fail.
		ComponentCheck.checkConstant(mng, cmds, timeCtrl);
		double val = Double.NaN;
		try {
			val = ComponentCheck.getCstValue(mng, code);
		} catch (GrifException e) {
			Loggeur.log(e);
			assert false;
		}

		if (checker != null) {
			// The checker receives the evaluated value, but the method returns the original text
			// unchanged.
			checker.check(timeCtrl, val, null);
		}
		return code;
	}

	public static String copyFromCtrlTimeUnit(DataManager mng, CmdArray cmds, JTextField timeCtrl, JComboBox unitCtrl,
			ValueCheckerAbstract checker) throws DialogException {
		String code = timeCtrl.getText();
		if (code == null || code.isEmpty()) {
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), timeCtrl);
		}
		ComponentCheck.checkConstant(mng, cmds, timeCtrl);
		double val = Double.NaN;
		try {
			val = ComponentCheck.getCstValue(mng, code);
		} catch (GrifException e) {
			Loggeur.log(e);
			assert false;
		}
		// Only plain numbers are scaled by the selected unit. Expressions are kept as typed and
		// checked on their raw value.
		boolean isNumberExpression = OComponentUtils.isNumberExpression(mng, code);
		if (isNumberExpression) {
			TimeUnit unit = (TimeUnit) unitCtrl.getSelectedItem();
			val = unit.toStandardValue(val);
		}
		if (checker != null) {
			checker.check(timeCtrl, val, null);
		}
		if (isNumberExpression) {
			// A numeric entry is stored as its value in standard units, not as the typed text.
			return String.valueOf(val);
		}
		return code;
	}
}
