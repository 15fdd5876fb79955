/*
 * Resolves each name in a formula to a parameter of the model first, and falls back to the
 * framework's lookup only when no parameter has that name.
 */
package Bool.Parsing;

import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

/**
 * Compiles the formulas of the boolean models: a name is a parameter (type 101) before any other
 * data of the model.
 */
public class ParamCompiler extends FormatLogsCompileHelper {

	@Override
	protected Logical findLogical(String name) {
		Logical cst = _mng.findByName(101, name);
		return cst != null ? cst : super.findLogical(name);
	}
}
