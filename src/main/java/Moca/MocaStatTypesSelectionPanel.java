/*
 * Shows nine statistic-type checkboxes, each paired with an "i" button that opens an explanation
 * dialog for its type. The boolean array _types is the model: setTypes and copyToCtrl push it into
 * the boxes, and copyFromCtrl rebuilds it from them. create must run before either copy method,
 * and setForAralia must be called before create for the second type to be locked on. copyToCtrl
 * needs _types to have at least nine entries.
 */
package Moca;

import Cvt.Document;

import Moca.Computation.MocaComputeType;
import Moca.Util.VarExpl.TSXExplainedManager;

import Util.BoxDialog.BoxDialog;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * Panel for selecting the statistic types to compute
 */
public class MocaStatTypesSelectionPanel extends CvtJPanel
{
	protected JCheckBox _stat1CheckBox;
	protected JCheckBox _stat2CheckBox;
	protected JCheckBox _stat3CheckBox;
	protected JCheckBox _stat4CheckBox;
	protected JCheckBox _stat5CheckBox;
	protected JCheckBox _stat6CheckBox;
	protected JCheckBox _stat7CheckBox;
	protected JCheckBox _stat8CheckBox;
	protected JCheckBox _stat9CheckBox;
	
	/**
	 * Passed to the explanation dialog opened by each info button.
	 */
	protected Document _doc;
	
	/**
	 * When true, the second type is forced on and cannot be unticked.
	 */
	private boolean _forAralia = false;
	
	/**
	 * Entry i mirrors checkbox i+1. It stays null until setTypes or copyFromCtrl assigns it.
	 */
	private boolean[] _types;
	
	public MocaStatTypesSelectionPanel()
	{
		super(new GridBagLayout());
	}
		
	public void setDocument(final Document doc)
	{
		_doc = doc;
	}
	
	public void create()
	{
		_stat1CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE1"), false);
		_stat2CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE2"), false);
		_stat3CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE3"), false);
		_stat4CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE4"), false);
		_stat5CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE5"), false);
		_stat6CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE6"), false);
		_stat7CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE7"), false);
		_stat8CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE8"), false);
		_stat9CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE9"), false);
		
		// Each row holds a checkbox anchored west and its info button anchored east in the same
		// cell. The y++ on the button moves to the next row, and the last pair does not increment.
		int y = 0;
		
		add(_stat1CheckBox,			new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE1),	new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));  
		add(_stat2CheckBox,			new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE2),	new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));    
		add(_stat3CheckBox,			new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE3),	new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));   
		add(_stat4CheckBox,			new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE4),	new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));  
		add(_stat5CheckBox,			new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE5),	new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));    
		add(_stat6CheckBox,			new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE6),	new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE)); 
		add(_stat7CheckBox,			new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE7),	new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));  
		add(_stat8CheckBox,			new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE8),	new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));  
		add(_stat9CheckBox,			new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE9),	new GBC(0, y).setAnchor(GBC.EAST).setFill(GBC.NONE));    
		// The flag is read here, so setting it after create leaves the box enabled.
		if(_forAralia)
		{
			_stat2CheckBox.setEnabled(false);
			_stat2CheckBox.setSelected(true);
		}
	}

	//--------- transfers to / from controls
	
	public void copyFromCtrl()
	{
		 // A fresh array is created on every call, so an array previously returned by getTypes is
		 // not modified afterwards.
		 _types = new boolean[9];
		_types[0] = _stat1CheckBox.isSelected();
		_types[1] = _stat2CheckBox.isSelected();
		_types[2] = _stat3CheckBox.isSelected();
		_types[3] = _stat4CheckBox.isSelected();
		_types[4] = _stat5CheckBox.isSelected();
		_types[5] = _stat6CheckBox.isSelected();
		_types[6] = _stat7CheckBox.isSelected();
		_types[7] = _stat8CheckBox.isSelected();
		_types[8] = _stat9CheckBox.isSelected();
	}
	
	public void copyToCtrl()
	{
		_stat1CheckBox.setSelected(_types[0]);
		// In Aralia mode the second box is ticked whatever the stored value says.
		_stat2CheckBox.setSelected(_forAralia ? true : _types[1]);
		_stat3CheckBox.setSelected(_types[2]);
		_stat4CheckBox.setSelected(_types[3]);
		_stat5CheckBox.setSelected(_types[4]);
		_stat6CheckBox.setSelected(_types[5]);
		_stat7CheckBox.setSelected(_types[6]);
		_stat8CheckBox.setSelected(_types[7]);
		_stat9CheckBox.setSelected(_types[8]);
	}

	public void setForAralia(final boolean forAralia)
	{
		_forAralia = forAralia;
	}

	public boolean[] getTypes()
	{
		// Returns the internal array itself, so changes by the caller affect the panel's model.
		return _types;
	}
	
	public void setTypes(final boolean[] types)
	{
		_types = types;
	}
	
	/**
	 * Reloads only the labels from resources, leaving the selection untouched.
	 */
	public void refreshUI()
	{
		_stat1CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE1"));
		_stat2CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE2"));
		_stat3CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE3"));
		_stat4CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE4"));
		_stat5CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE5"));
		_stat6CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE6"));
		_stat7CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE7"));
		_stat8CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE8"));
		_stat9CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE9"));		
	}
	
	/**
	 * Builds a small italic 12-point "i" button from the default button font, sized like a
	 * checkbox with no margin, for the given type.
	 */
	private final JButton createInfoBtn(final MocaComputeType type)
	{
		final JButton button = new JButton("i");
		final Font defaultButtonFont  = UIManager.getFont("Button.font");
		button.setFont(new Font(defaultButtonFont.getFontName(), Font.ITALIC, 12));
		button.setPreferredSize(new JCheckBox().getPreferredSize());
		button.setMargin(new Insets(0, 0, 0, 0)); 
		button.addActionListener(e -> 
		{
			final BoxDialog dlg = TSXExplainedManager.getDlgFromTSX(getParentWindow(), type, _doc);
			// A dialog that is already showing only receives focus; otherwise it is made visible.
			if(dlg.isVisible())
				dlg.requestFocus();
			else
				dlg.setVisible(true);
		});
		return button;
	}
}
