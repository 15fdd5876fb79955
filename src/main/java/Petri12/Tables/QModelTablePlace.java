/*
 * Place table for Petri12 nets; it reuses PModelTablePlace unchanged.
 */
package Petri12.Tables;

import Cvt.Appl;

import Petri.Tables.PModelTablePlace;

/**
 * Table of the places of a Petri12 net: ID, name, description, initial marking and, in a
 * simulation, current marking.
 */
public class QModelTablePlace extends PModelTablePlace
{
	public QModelTablePlace(Appl appl)
	{
		super(appl);
	}
}
