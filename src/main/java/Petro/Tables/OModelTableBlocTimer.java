/*
 * Declares the timer table for data type 95: Delay is an editable expression, and the four
 * condition columns of kind c are read-only text.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the timers: their delay and conditions of start, end and reset.
 */
public class OModelTableBlocTimer extends OModelTableBlocAbstract
{
	public OModelTableBlocTimer(Appl appl)
	{
		super(appl, 95, new String[][] { { "TABLEMODEL_TIMER_DELAY", "Delay", "f" }, { "TABLEMODEL_TIMER_COND_START", "UserCondStart", "c" }, { "TABLEMODEL_TIMER_COND_END", "UserCondEnd", "c" }, { "TABLEMODEL_TIMER_COND_RESET", "UserCondReset", "c" }, { "TABLEMODEL_TIMER_COND_RESET_WAITING", "UserCondResetWaiting", "c" } });
	}
}
