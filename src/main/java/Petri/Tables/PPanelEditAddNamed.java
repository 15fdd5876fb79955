/*
 * Stores the resource key of the title in _keyTitle for the base panel; subclasses supply the
 * table model and the logical to add.
 */
package Petri.Tables;

import Cvt.TableLog.PanelEditLogAddNamed;

import Petri.PAppl;

/**
 * Panel of a kind of logicals of the net, under its title, whose add action adds one with a free
 * name and the next ID.
 */
public abstract class PPanelEditAddNamed extends PanelEditLogAddNamed {

	protected PPanelEditAddNamed(PAppl appl, String keyTitle) {
		super(appl);
		_keyTitle = keyTitle;
	}
}
