package Cvt.Option;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.BoxPaintConfig;

import Util.Graphics.TextPaintConfiguration;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Create a specific option for TxtLine configuration.<br>
 * The specificity is, in the panel, to have a text preview label
 * and a little configuration button.
 */
public class OptionItemTextPaintCfg extends OptionItem {

	/** Display before values */
	private TxtIcon _preview; 
	
	/** Configure value */
	private JButton _configEditBut;
	
	/** Current configuration */
	private TextPaintConfiguration _currentCfg;
	
	/**
	 * Standard constructor for option
	 * @param ongletName Name of the onglet
	 * @param labelName Name for label
	 * @param key Property key associated
	 * @param id Id of the component for the help
	 */
	public OptionItemTextPaintCfg(String ongletName, int optionType, String labelName, String key, String id) {

		// initPanel must run before setComponentValue, because updatePreview uses _preview and
		// _panel.
		super(ongletName, optionType, labelName, key, id);
	}

	/**
	 * Init panel component
	 */
	@Override
	public void initPanel() {

		//New panel
		_panel = new CvtJPanel();
		
		//At left, a label with string
		JLabel lbd = new JLabel(ResCvt.getString(_labelName));
		// The tooltip key comes from getDocDescription(), not from a fixed resource key.
		lbd.setToolTipText(ResCvt.getString(getDocDescription()));
		_panel.add(lbd, new GBC(0,0).setWeight(0.0, 0.0).setInsets(0,0,0,5));
		
		//Write the renderer
		_preview = new TxtIcon("abcdefghij");
		// The preview draws the fixed sample "abcdefghij" in the current text style.
		_panel.add(new CvtJLabel(_preview), new GBC(1,0).setFill(3).setWeight(100.0, 0.0).setAnchor(13).setInsets(0,60,0,5));
		
		//Button to configure
		_configEditBut = new JButton("...");
		// The cast to CvtJPanel holds because _panel is created as a CvtJPanel above.
		_configEditBut.addActionListener(new ActionListener() {
			
			/**
			 * Display the configurator
			 */
			public void actionPerformed(ActionEvent e) {
				
				//Create configurator
				BoxPaintConfig cfgBox = BoxPaintConfig.createBoxPaintConfig(((CvtJPanel)_panel).getParentWindow());
				
				//Set current config
				cfgBox.setConfiguration(_currentCfg);
				// When the dialog is cancelled, the held configuration and the preview stay as
				// they were.
				if(!cfgBox.DoModal())
					return;
				
				//Set the current configuration
				_currentCfg = cfgBox.getConfiguration();
				 
				
				// update the preview
				updatePreview();
			}
		});
		_panel.add(_configEditBut, new GBC(2,0).setWeight(0.0, 0.0).setAnchor(13).setFill(0));
		
		// Add the reference
		_optionComponent = _panel;
	}
	
	/**
	 * Update the preview using current configuration
	 */
	private void updatePreview() {

		// Set the current configuration
		_preview.init(_currentCfg);
		// Repaint panel
		_panel.repaint();
	}
	
	/**
	 * Return the value of the component
	 */
	@Override
	public Object getComponentValue() {

		// This is the held instance itself, not a copy, so a caller can change what the item
		// holds.
		return _currentCfg;
	}
	
	/**
	 * Set the value of the component
	 * @param val Value to set
	 */
	@Override
	protected void setComponentValue(Object val) {
		
		//Set the current config
		_currentCfg = ((TextPaintConfiguration)val).clone();
		//Update the preview tip
		updatePreview();
	}
	
	/**
	 * Create a property utility on current component
	 * @return The builf property utility
	 */
	@Override
	protected PropertyUtility createPropertyUtility() {
		
		//Create a default property
		return new PropertyUtilitySimple(this);
	}

}
