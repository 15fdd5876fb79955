/*
 * Lists the tables of the net in a PModelTableTab under the PAppl.PanelInfoTab title; each add
 * action builds a new PLogTab directly.
 */
package Petri.Tables;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri.PAppl;
import Petri.Doc.PLogTab;

/**
 * Panel of the tables of the net.
 */
public class PPanelEditTab extends PPanelEditAddNamed {

	public PPanelEditTab(PAppl appl) {
		super(appl, PAppl.PanelInfoTab);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new PModelTableTab(m_appl);
	}

	/** Adds a table with a free name. */
	@Override
	protected Logical createLogical(DataManager mng) {
		return new PLogTab();
	}
}
