/*
 * Registers the boolean model options under the key "Bool" in the engine's advanced tab: three
 * checks that are off by default, and a combo for the lambda DCC computation method that defaults
 * to MAX. Their key is not "Aralia", so AraliaOptions.isCacheInvalidatingOption returns false for
 * them.
 */
package Bool;

import Bool.Doc.LambdaComputationMethod;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboEnum;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;

/**
 * The options of the boolean models (key "Bool"): spurious trips, CCF rates, test parameters.
 */
public final class BoolModelOptions {

	public static final String KEY = "Bool";

	private BoolModelOptions() {
	}

	/** Defines the options and their items. */
	public static void addOptions(OptionManager optionManager, OptionsTools docOptions) {
		addCheck(optionManager, "OPTION_BOOL_SPURIOUS_COMP", "SpuriousComp");
		addCheck(optionManager, "OPTION_BOOL_SUM_BETA_COMPS", "SumBetaComps");
		addCheck(optionManager, "OPTION_BOOL_SIMPLIFY_TEST_PARAM", "SimplifyTestParam");
		OptionItem method = new OptionItemComboEnum(AraliaOptions.TAB_ADV, 2, "DLG_DCC_LAMBDA_COMPUTATION_OPTION_LABEL", KEY,
			"LambdaDCCComputation", LambdaComputationMethod.values());
		method.setDocDescription("DLG_DCC_LAMBDA_COMPUTATION_SELECTION");
		optionManager.addOption(method, LambdaComputationMethod.MAX, true);
	}

	private static void addCheck(OptionManager optionManager, String label, String id) {
		// Each check's description key is its label plus "_DESC".
		OptionItem item = new OptionItemCheckBool(AraliaOptions.TAB_ADV, 2, label, KEY, id);
		item.setDocDescription(label + "_DESC");
		optionManager.addOption(item, false, true);
	}
}
