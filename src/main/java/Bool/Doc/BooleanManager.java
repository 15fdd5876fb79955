/*
 * Lets a document manager of Boolean DAG models expose its computation helper and the data types
 * that form the DAG variable name space. It also supplies, per data type, the regular expression
 * used to recognise references in Boolean expressions.
 */
package Bool.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;

import java.util.Set;
import java.util.regex.Pattern;

public interface BooleanManager {

    /**
     * Interface fields are implicitly static and final, so both patterns are fetched once from the
     * engine manager when the interface is initialised.
     */
    Pattern _patternNodeIdentifier = AlbiziaEngineManager.getNodeIdentifierPattern();
    Pattern _patternParameter = AlbiziaEngineManager.getParameterPattern();

    String CCF_SHORT = "ccf";
    String NODES_SHORT = "nodes";

    BoolComputeHelper getComputeHelper();

    Set<Integer> getDataTypesInDagVarNameSpace();

    /**
     * @return the data types of the nodes of the DAG, by default those of the DAG variables' name
     *         space
     */
    default int[] getDagNodesTypes() {
        // Unboxes the set into an int array; its order is the set's iteration order.
        return getDataTypesInDagVarNameSpace().stream().mapToInt(Integer::intValue).toArray();
    }

    default Pattern getBooleanPattern(int dataType) {
        // Types 51, 52 and 55 are matched with the node identifier pattern, and types 101 and 108
        // with the parameter pattern. Any other type gets null, which callers must check.
        switch (dataType) {
            case 51 :
            case 52:
            case 55:
                return _patternNodeIdentifier;
            case 101:
            case 108 :
                return _patternParameter;
            default :
                return null;
        }
    }
}
