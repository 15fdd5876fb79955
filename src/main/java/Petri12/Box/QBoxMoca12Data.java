/*
 * Extends the Monte Carlo data box with a tab of net results holding two check boxes, each mapped
 * to a flag in the Moca section of _options. copyToCtrl and copyFromCtrl call the base first, then
 * load or store the two flags.
 */
package Petri12.Box;

import Cvt.Appl;

import Moca.Moca12DataBoxV2;

import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Box editing the options of a Monte Carlo computation of a Petri12 net: those of every
 * computation, and the results of the net itself (statistics of the places and transitions,
 * values of the attributes of its logicals).
 */
public class QBoxMoca12Data extends Moca12DataBoxV2
{
	private JCheckBox _plTrStat;
	private JCheckBox _attributs;

	public QBoxMoca12Data(JFrame parent, Appl appl)
	{
		super(parent, appl);
	}

	public QBoxMoca12Data(JDialog parent, Appl appl)
	{
		super(parent, appl);
	}

	@Override
	protected void addOthersTabs()
	{
		super.addOthersTabs();
		CvtJPanelWithTitleAndIcon net = new CvtJPanelWithTitleAndIcon();
		net.setKeyTitle("DLG_DATABOX_NET_RESULTS");
		_plTrStat = new JCheckBox(ResPetri12.getString("DLG_DATABOX_PLTR_STAT"));
		_attributs = new JCheckBox(ResPetri12.getString("DLG_DATABOX_ATTRIBUTS"));
		// The two check boxes are stacked in the first column; the empty label below them takes
		// the spare weight, so they stay at the top left.
		net.add(_plTrStat, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
		net.add(_attributs, new GBC(0, 1).setAnchor(GBC.WEST).setInsets(5));
		net.add(new JLabel(), new GBC(0, 2).setWeight(100, 100));
		_tabs.addAvailableTab(net);
	}

	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		// The option stores the negation: the box is checked when DisablePlTrStat is false.
		_plTrStat.setSelected(!_options.isProperty("Moca", "DisablePlTrStat"));
		_attributs.setSelected(_options.isProperty("Moca", "DisplayAttributs"));
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		// Stored inverted again, so unchecking the box writes DisablePlTrStat as true.
		_options.setProperty("Moca", "DisablePlTrStat", !_plTrStat.isSelected());
		_options.setProperty("Moca", "DisplayAttributs", _attributs.isSelected());
	}
}
