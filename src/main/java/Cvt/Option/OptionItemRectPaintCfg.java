package Cvt.Option;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.BoxShapePaintConfig;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.ShapePaintPreviewIcon;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Option item to configure the paint style for rectangle boxes
 */
public class OptionItemRectPaintCfg extends OptionItem {

	/** Display before values */
	protected ShapePaintPreviewIcon _preview; 
	
	/** Configure value */
	protected JButton _configEditBut;
	
	/** Current configuration */
	protected ShapePaintConfiguration _currentCfg;
	
	/** True if roundrect is accepted */
	private boolean _canUseRoundRect = true;
	
	/**
	 * Standard constructor for option
	 * @param ongletName Name of the onglet
	 * @param labelName Name for label
	 * @param key Property key associated
	 * @param id Id of the component for the help
	 */
	public OptionItemRectPaintCfg(String ongletName, int optionType, String labelName, String key, String id) {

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
		lbd.setToolTipText(ResCvt.getString("OPTION_DESC_NODES_RECT_CONFIG"));
		_panel.add(lbd, new GBC(0,0).setWeight(0.0, 0.0).setInsets(0,0,0,5));
		
		//Write the renderer
		_preview = new ShapePaintPreviewIcon();
		_preview.setMargin(1);
		_preview.setIconWidth(31);
		_preview.setIconHeight(21);
		CvtJLabel previewLbl = new CvtJLabel(_preview );
		// The label is given 75x25, larger than the 31x21 icon drawn with a 1 pixel margin.
		previewLbl.setPreferredSize(new Dimension(75,25));
		_panel.add(previewLbl, new GBC(1,0).setFill(3).setWeight(100.0, 0.0).setAnchor(13).setInsets(0,60,0,5));
		
		//Button to configure
		_configEditBut = new JButton("...");
		// The cast to CvtJPanel holds because initPanel assigns a CvtJPanel to _panel just above.
		_configEditBut.addActionListener(new ActionListener() {
			
			/**
			 * Display the configurator
			 */
			public void actionPerformed(ActionEvent e) {
				
				//Create configurator
				BoxShapePaintConfig cfgBox = new BoxShapePaintConfig(((CvtJPanel)_panel).getParentWindow());
				
				//Set current config
				cfgBox.setConfiguration(_currentCfg);
				// The flag is read each time the dialog opens, so a later call to
				// setCanUseRoundRect takes effect at the next opening.
				cfgBox.setCanUseRoundRect(_canUseRoundRect);
				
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
	protected void updatePreview() {

		// Set the current configuration
		_preview.setConfig(_currentCfg);
		// Repaint panel
		_panel.repaint();
	}
	
	/**
	 * Return the value of the component
	 */
	@Override
	public Object getComponentValue() {
		
		// This is the held instance itself, not a copy.
		return _currentCfg;
	}
	
	/**
	 * Set the value of the component
	 * @param val Value to set
	 */
	@Override
	protected void setComponentValue(Object val) {
		
		//Set the current config
		_currentCfg = ((ShapePaintConfiguration)val).clone();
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

	/**
	 * Define if config box can use round rect
	 * @param canUseRoundRect True if can use round rect
	 */
	public void setCanUseRoundRect(boolean canUseRoundRect) {
		// Only stored here; the dialog reads it when the button is pressed.
		_canUseRoundRect = canUseRoundRect;
	}
}
