package Cvt.Box;

import Cvt.Help.CvtHelp;

import Util.Swing.CvtJPanel;

import java.awt.LayoutManager;
import java.awt.Window;

public abstract class BoxDialogEXPanel extends CvtJPanel implements IBoxDialogEXPanel
{
	public BoxDialogEXPanel()
	{
		super();
		// getJavaHelpID is called from the constructor, so an override runs before the subclass
		// fields are initialised.
		CvtHelp.setHelpID(this, getJavaHelpID());
	}
	
	public BoxDialogEXPanel(LayoutManager layout)
	{
		super(layout);
		CvtHelp.setHelpID(this, getJavaHelpID());
	}

	@Override
	public void onClosing()
	{
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public String getTitle()
	{
		return null;
	}

	@Override
	public String getJavaHelpID()
	{
		return "UserManual";
	}

	/** @return the window (box) holding the panel, null if none */
	public Window getParentBox()
	{
		return getParentWindow();
	}

	/** Fits the box holding the panel to its new content. */
	protected void packParentBox()
	{
		Window win = getParentWindow();
		if (win != null)
			win.pack();
	}
	
}
