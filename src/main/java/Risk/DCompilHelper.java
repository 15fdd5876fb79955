package Risk;

import Bool.Parsing.ParamCompiler;

/**
 * Compilation of the expressions of the risk graphs: those of the boolean parameters.
 */
public class DCompilHelper extends ParamCompiler {
}
