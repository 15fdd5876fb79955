/*
 * Passes the application to the QModelTableTab table model unchanged and adds no behaviour of its
 * own.
 */
package Petro.Tables;

import Cvt.Appl;

import Petri12.Tables.QModelTableTab;

/**
 * Table of the tables of a production document, edited as those of a Petri12 net.
 */
public class OModelTableTab extends QModelTableTab
{
	public OModelTableTab(Appl appl)
	{
		super(appl);
	}
}
