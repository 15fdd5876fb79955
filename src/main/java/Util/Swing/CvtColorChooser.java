package Util.Swing;

import javax.swing.JColorChooser;

/**
 * Color chooser of the workshop; its dialogs come from JColorChooser.createDialog.
 */
public class CvtColorChooser extends JColorChooser
{
}
