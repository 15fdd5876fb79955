/*
 * Rebuilds the scenarios on any change to four fixed data types.
 */
package Risk.Utils;

import Risk.Doc.DNetManager;

/**
 * Scenario builder of the creation mode: the scenarios follow every change of the risk events,
 * nodes, barriers and links.
 */
public class DLopaBuilderCreateMode extends DLopaBuilder {

	public DLopaBuilderCreateMode(DNetManager mng) {
		super(mng);
	}

	@Override
	protected boolean isConcerned(int dataType) {
		// The scenarios' own type 303 is not listed, so the event fired by rebuild does not start
		// another rebuild.
		return dataType == 300 || dataType == 301 || dataType == 302 || dataType == 304;
	}
}
