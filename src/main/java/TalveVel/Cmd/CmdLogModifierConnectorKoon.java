/*
 * Command from the connector table that changes K on a LogConnect after checking it against the
 * number of inputs. When the connector is auto-named, the rename is done too and added to
 * _internCmds next to the K change.
 */
package TalveVel.Cmd;

import TalveVel.Res.ResTalveVel;

import Cvt.Bloc.LogConnect;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;

/**
 * Sets the K of a K out of N connector from its table: K must lie between 1 and the number of
 * inputs; the automatic name of the connector follows K (LogConnect.getBaseName).
 */
public class CmdLogModifierConnectorKoon extends CmdLogChgPropertyEX
{
	public CmdLogModifierConnectorKoon(Document doc, LogConnect log, Object item)
	{
		super(doc, log, "KofN", new CvtLong(item));
	}

	@Override
	public void firstdo()
	{
		long k = ((CvtLong) _nVal).Long();
		int n = ((LogConnect) _log).getCountPrev();
		// The upper bound applies only with at least two inputs: with 3 inputs K = 4 is refused,
		// while with one or no input any K from 1 up is accepted.
		if (k < 1 || (n > 1 && k > n))
		{
			CvtOptionPane.showErrorDialog(_doc.getAppl().getFrame(), ResTalveVel.getString("VERIFY_CONNECT_K_SUP_N"));
			withoutEffect = true;
			return;
		}
		super.firstdo();
		if (!withoutEffect && _log.isBoolProperty("AutoName"))
		{
			CmdLogChgDataProperty name = new CmdLogChgDataProperty(_doc, _log, "Name",
					LogConnect.getBaseName((int) k) + _log.getProperty("ID"));
			name.firstdo();
			_internCmds.add(name);
		}
	}

	@Override
	public CmdLogModifierConnectorKoon clone()
	{
		return new CmdLogModifierConnectorKoon(_doc, (LogConnect) _log, _nVal);
	}
}
