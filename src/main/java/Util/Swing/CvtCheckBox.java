/*
 * JCheckBox subclass that adds nothing; its constructor only passes the label text.
 */
package Util.Swing;

import javax.swing.JCheckBox;

/**
 * Check box of the workshop.
 */
public class CvtCheckBox extends JCheckBox
{
	public CvtCheckBox(String text)
	{
		super(text);
	}
}
