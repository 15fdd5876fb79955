package Bool.Doc;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A logical carrying costs, one float property for each key of COST_PROPS_LIST.
 */
public interface WithCost {

	/** The cost properties: purchase, installation, operation per year, repair and failure cost. */
	List<String> COST_PROPS_LIST = Collections.unmodifiableList(Arrays.asList("CostPurchase", "CostInstall", "CostOperation",
		"CostRepair", "CostFailure"));
}
