/*
 * Lists the places of the net in a PModelTablePlace. It derives from PanelEditLog rather than the
 * add-named panel, so it defines no logical to add.
 */
package Petri.Tables;

import Cvt.TableLog.PanelEditLog;

import Petri.PAppl;

/**
 * Panel of the places of the net; places are created on the pages.
 */
public class PPanelEditPlace extends PanelEditLog {

	public PPanelEditPlace(PAppl appl) {
		super(appl);
		_keyTitle = PAppl.PanelInfoPlace;
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new PModelTablePlace(m_appl);
	}
}
