/*
 * Edits three teething periods of a machine, each given by a period and a coefficient, kept both
 * as text fields and as six public strings. copyToCtrl reads the formatted texts of the logical's
 * properties into the strings and the fields. copyFromCtrl checks all six fields and only then
 * copies their texts back into the strings. Both methods use _log and _mng, so init must have run
 * before them.
 */
package Petro.Box;

import Cvt.Res.ResCvt;

import Petro.Util.ComponentCheck;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;

/**
 * Tab of the teething problems of a machine: three periods from its start, the rates of its
 * failures being multiplied by a coefficient during each.
 */
public class OPanelEditTeethingProblems extends OPanelEditTab
{
	/** Ends of the periods (hours) and their coefficients, as edited */
	public String _teethingPeriod1, _teethingPeriod2, _teethingPeriod3;
	public String _teethingCoef1, _teethingCoef2, _teethingCoef3;

	private final CvtJTextField[] _periodCtrls = { field(), field(), field() };
	private final CvtJTextField[] _coefCtrls = { field(), field(), field() };

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		int y = 0;
		for (int i = 0; i < 3; i++)
			y = row(pane, y, null, new javax.swing.JLabel(ResCvt.msgFormat("DLG_EDIT_TAB_START_TEETHING_COEF", i + 1)), _periodCtrls[i], _coefCtrls[i]);
		end(pane, y);
	}

	/** Shows the periods of the machine. */
	public void copyToCtrl()
	{
		_teethingPeriod1 = text("TeethingPeriod1");
		_teethingPeriod2 = text("TeethingPeriod2");
		_teethingPeriod3 = text("TeethingPeriod3");
		_teethingCoef1 = text("TeethingCoef1");
		_teethingCoef2 = text("TeethingCoef2");
		_teethingCoef3 = text("TeethingCoef3");
		String[] periods = { _teethingPeriod1, _teethingPeriod2, _teethingPeriod3 };
		String[] coefs = { _teethingCoef1, _teethingCoef2, _teethingCoef3 };
		for (int i = 0; i < 3; i++)
		{
			_periodCtrls[i].setText(periods[i]);
			_coefCtrls[i].setText(coefs[i]);
		}
	}

	private String text(String key)
	{
		// The text is read from a property of the logical given by init, so copyToCtrl needs init
		// to have run first.
		return _log.getFLProperty(key).getFormatedText();
	}

	/** Checks and takes the periods edited. */
	public void copyFromCtrl() throws DialogException
	{
		for (int i = 0; i < 3; i++)
		{
			// All six fields are checked before any of them is copied, so a DialogException leaves
			// the six public strings as they were.
			ComponentCheck.checkVariable(_mng, _otherCmds, _periodCtrls[i]);
			ComponentCheck.checkVariable(_mng, _otherCmds, _coefCtrls[i]);
		}
		_teethingPeriod1 = _periodCtrls[0].getText();
		_teethingPeriod2 = _periodCtrls[1].getText();
		_teethingPeriod3 = _periodCtrls[2].getText();
		_teethingCoef1 = _coefCtrls[0].getText();
		_teethingCoef2 = _coefCtrls[1].getText();
		_teethingCoef3 = _coefCtrls[2].getText();
	}
}
