/*
 * Lists the statistics in a PModelTableStat under the PAppl.PanelInfoStat title; each add action
 * builds a new PLogStat directly.
 */
package Petri.Tables;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri.PAppl;
import Petri.Doc.PLogStat;

/**
 * Panel of the statistics observed by the Monte Carlo computation of the net.
 */
public class PPanelEditStat extends PPanelEditAddNamed {

	public PPanelEditStat(PAppl appl) {
		super(appl, PAppl.PanelInfoStat);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new PModelTableStat(m_appl);
	}

	/** Adds a statistic with a free name. */
	@Override
	protected Logical createLogical(DataManager mng) {
		return new PLogStat();
	}
}
