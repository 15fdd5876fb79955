/*
 * A JLabel subclass with one text constructor and one icon constructor, and no behaviour of its
 * own.
 */
package Cvt.Ctrl;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Label of the workshop.
 */
public class CvtJLabel extends JLabel
{
	static final long serialVersionUID = 1L;

	public CvtJLabel(String text)
	{
		super(text);
	}

	public CvtJLabel(Icon icon)
	{
		super(icon);
	}
}
