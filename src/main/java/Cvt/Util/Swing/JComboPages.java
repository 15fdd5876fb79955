package Cvt.Util.Swing;

import Cvt.CentralizedPages;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * une comboBox a utiliser pour les chages de pages.
 *
 */

public class JComboPages extends JComboBox implements ChangeListener{

	
	/**
	 * le constructeur de cette classe ajusee
	 * @param data : un ComboBoxModel
	 */
	public JComboPages(CentralizedPages data){
		super(data);
		// Not focusable, so picking a page does not take keyboard focus.
		setFocusable(false);
		data.addChangeListener(this);
		setPreferredSize(new Dimension(100,20));
		setMaximumSize(new Dimension(100,20));
	}
	
	
	/**
	 * la mise a jour de la comboBox
	 */
	public void stateChanged(ChangeEvent e) {
		// The model reports page changes as ChangeEvents, so the selection events are raised here
		// by hand.
		selectedItemChanged();
		repaint();
	} 
	

	

}
