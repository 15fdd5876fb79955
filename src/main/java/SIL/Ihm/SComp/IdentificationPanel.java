/*
 * A Swing panel that shows and edits the identification properties of one logical component: name,
 * nickname, nature, instrument type, manufacturer, data source and description. It also holds an
 * "identical to" link, the model-file and database link buttons, and an attached-files button.
 * Each editable field is registered in __keyComponentMap under a property key such as "Name" or
 * "CompNature". updateVisibleState and updateEnableState derive what is shown and editable from
 * the component's Lock flag, its identical-to target and its lock-to-model or lock-to-BDD state.
 * Each link action wraps a command, runs firstdo and, except for the two save actions, registers
 * that command for undo.
 */
package SIL.Ihm.SComp;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdSaveAsModel;
import Cvt.Document;
import Cvt.File.PanelEditLogFile;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import SIL.Cmd.SCmdSifUseBDD;
import SIL.Cmd.SCmdSifUseModel;
import SIL.Cmd.SCmdUnlockBDD;
import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;
import SIL.Ihm.UI.CmdRegister;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifPropName;
import SIL.Ihm.UI.STextFieldVerifString;
import SIL.Ihm.UI.WithUpdateLog;
import SIL.Res.ResSIL;
import SIL.UseModeSilSimple;

import Util.EnumWithDesc;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * One instance serves the instrument list passed in, so the same panel can offer different
 * instrument enums.
 */
public class IdentificationPanel extends SILPanel {
	
	/**
	 * Handed to the IdenticalToCompPanel built in createLayout, which is the only use of it here.
	 */
	protected final WithUpdateLog _rootPanel;

	protected JLabel _tagNameLabel;
	protected STextFieldVerifPropName _tagNameJTF;
	protected JLabel _linkedFileLabel;
	
	protected JButton _modelButton;
	protected GrifAbstractAction _modelSaveDefaultAction;
	protected GrifAbstractAction _modelUseDefaultAction;
	protected GrifAbstractAction _modelSaveAction;
	protected GrifAbstractAction _modelUseAction;
	protected GrifAbstractAction _modelLockCreateAction;
	protected GrifAbstractAction _modelLockRemoveAction;
	
	protected JButton _bddButton;
	protected GrifAbstractAction _bddUseAction;
	protected GrifAbstractAction _bddLockCreateAction;
	protected GrifAbstractAction _bddLockRemoveAction;
	
	protected IdenticalToCompPanel _identicalToPanel;
	
	protected JLabel _nicknameLabel;
	protected STextFieldVerifString _nicknameJTF;
	
	protected JLabel _instrumentLabel;
	protected SComboboxForEnum _instrumentComboBox;
	protected JLabel _natureLabel;
	protected SComboboxForEnum _natureComboBox;
	protected JLabel _manufacturerLabel;
	protected STextFieldVerifString _manufacturerJTF;
	
	protected JLabel _sourceLabel;
	protected STextFieldVerifString _sourceJTF;
	
	protected JLabel _descLabel;
	protected STextFieldVerifString _descJTF;
	
	protected JButton _attachedFiles;

	/**
	 * Values offered by the instrument combo box; they are re-sorted and reloaded on every
	 * refreshUI of that combo.
	 */
	private EnumWithDesc[] _instruments;

	/**
	 * Actions are created before the layout, so every action field is already non-null when
	 * refreshUI later dereferences them without checks.
	 */
	public IdentificationPanel(EnumWithDesc[] instuments, WithUpdateLog rootPanel) {
		super();
		this._rootPanel = rootPanel;
		this._instruments = instuments;
		createActions();
		createLayout();
	}

	@Override
	protected void createLayout() {
		// Grid row counter, bumped once per row; the grid has columns 0 to 4, label in column 0
		// and editors spanning 1 to 4.
		int ysubPanel = 0;

		_tagNameLabel = new JLabel(ResSIL.getString("DLG_SIF_NAME"));
		_tagNameLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_NAME_TOOLTIP")));
		_tagNameJTF = new STextFieldVerifPropName("Name", "DLG_SIF_NAME_TOOLTIP");
		__keyComponentMap.put("Name", _tagNameJTF);
		
		_linkedFileLabel = new JLabel();
		// Starts with an empty file argument; updateFromLog fills in the real linked file.
		_linkedFileLabel.setText(ResCvt.msgFormat("DLG_SIF_LINKED_TO_FILE_MF", ""));
		_linkedFileLabel.setToolTipText(ResSIL.getString("DLG_SIF_LINKED_TO_FILE_TOOLTIP"));
		
		_modelButton = createModelButton();
		_modelButton.setBorder(BorderFactory.createEtchedBorder());
		_bddButton = createBDDButton();
		_bddButton.setBorder(BorderFactory.createEtchedBorder());
		
		_identicalToPanel = new IdenticalToCompPanel(_rootPanel);
		__keyComponentMap.put("IdenticalTo", _identicalToPanel);
		
		_nicknameLabel = new JLabel(ResSIL.getString("DLG_SIF_NICKNAME"));
		_nicknameLabel.setToolTipText(ResSIL.getString("DLG_SIF_NICKNAME_TOOLTIP"));
		_nicknameJTF = new STextFieldVerifString("Nickname", "DLG_SIF_NICKNAME_TOOLTIP");
		__keyComponentMap.put("Nickname", _nicknameJTF);
		
		_natureLabel = new JLabel(ResSIL.getString("DLG_SIFCOMP_NATURE"));
		_natureLabel.setToolTipText(ResSIL.getString("DLG_SIFCOMP_NATURE_DESC"));
		_natureComboBox = new SComboboxForEnum(SCompNature.values(), "CompNature");
		__keyComponentMap.put("CompNature", _natureComboBox);
		_natureComboBox.setEditable(false);

		_instrumentLabel = new JLabel(ResSIL.getString("DLG_SIF_INSTRUMENT"));
		_instrumentLabel.setToolTipText(ResSIL.getString("DLG_SIF_INSTRUMENT_TOOLTIP"));
		// The override keeps the current choice across a language refresh. It saves the selection,
		// clears the items, reloads them in the order getSortedEnums returns, then reselects the
		// saved item.
		_instrumentComboBox = new SComboboxForEnum( _instruments, "TypeInstru") {
			@Override
			public void refreshUI() {
				// Read before removeAllItems, because clearing the model also drops the selection.
				EnumWithDesc selectedEnum = (EnumWithDesc)_instrumentComboBox.getSelectedItem();
				_instrumentComboBox.removeAllItems();
				EnumWithDesc[] sortedEnums = EnumWithDesc.getSortedEnums(_instruments);
				for( EnumWithDesc sortedEnum : sortedEnums ) {
					_instrumentComboBox.addItem((Enum)sortedEnum);
				}
				// If nothing was selected, selectedEnum is null and is passed on as is.
				_instrumentComboBox.setSelectedItemCvt(selectedEnum);
				super.refreshUI();
			}
		};
		_instrumentComboBox.setToolTipText(ResSIL.getString("DLG_SIF_INSTRUMENT_TOOLTIP"));
		__keyComponentMap.put("TypeInstru", _instrumentComboBox);
		_instrumentComboBox.setEditable(false);

		_manufacturerLabel = new JLabel(ResSIL.getString("DLG_SIF_MANUFACTURER"));
		_manufacturerLabel.setToolTipText(ResSIL.getString("DLG_SIF_MANUFACTURER_TOOLTIP"));
		_manufacturerJTF = new STextFieldVerifString("Manufacturer", "DLG_SIF_MANUFACTURER_TOOLTIP");
		__keyComponentMap.put("Manufacturer", _manufacturerJTF);

		_sourceLabel = new JLabel(ResSIL.getString("DLG_SIF_SOURCE_"));
		_sourceLabel.setToolTipText(ResSIL.getString("DLG_SIF_SOURCE_TOOLTIP"));
		_sourceJTF = new STextFieldVerifString("DataSource", "DLG_SIF_SOURCE_TOOLTIP");
		__keyComponentMap.put("DataSource", _sourceJTF);

		_descLabel = new JLabel(ResSIL.getString("DLG_SIF_DESCRIPTION"));
		_descLabel.setToolTipText(ResSIL.getString("DLG_SIF_DESCRIPTION_TOOLTIP"));
		_descJTF = new STextFieldVerifString("Desc", "DLG_SIF_DESCRIPTION_TOOLTIP");
		__keyComponentMap.put("Desc", _descJTF);
		
		_attachedFiles = new JButton();
		_attachedFiles.setIcon(ResIcon.getIcon("FILES_16"));
		_attachedFiles.setToolTipText(ResSIL.getString("DLG_SIF_ATTACH_FILES_TOOLTIP"));
		// The window ancestor is passed so openFilesDlg can tell whether this panel sits directly
		// in the application frame.
		_attachedFiles.addActionListener( e ->
		openFilesDlg(SwingUtilities.getWindowAncestor(this), getDoc(), _cmdRegister)
		);
		ToolBarButtonUtils.configureSize(_attachedFiles);

		this.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_IDENTIFICATION")));

		// Row 0: the name field has weight 100, so it takes all spare width, while the linked-file
		// label and both buttons keep their preferred size at the right.
		this.add(_tagNameLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 5, 0, 0).setWeight(0.0, 0.0));
		this.add(_tagNameJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 10, 0, 10).setWeight(100, 0.0));
		this.add(_linkedFileLabel, new GBC(2, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 10, 0, 0).setWeight(0.0, 0.0));
		this.add(_modelButton, new GBC(3, ysubPanel).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(0, 10, 0, 0).setWeight(0.0, 0.0));
		this.add(_bddButton, new GBC(4, ysubPanel).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(0, 10, 0, 10).setWeight(0.0, 0.0));

		
		ysubPanel++;
		this.add(_nicknameLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0.0, 0.0));
		// Width 4 spans columns 1 to 4, under the name field and the three controls beside it.
		this.add(_nicknameJTF, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));

		ysubPanel++;
		// The identical-to check box goes in the label column, and its panel spans the remaining
		// four columns.
		this.add(_identicalToPanel._identicalToCheckBox, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 0, 0, 0).setWeight(0.0, 0.0));
		this.add(_identicalToPanel, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));

		
		ysubPanel++;
		this.add(_natureLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0.0, 0.0));
		this.add(_natureComboBox, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));

		
		ysubPanel++;
		this.add(_instrumentLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0.0, 0.0));
		this.add(_instrumentComboBox, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));

		
		ysubPanel++;
		this.add(_manufacturerLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0.0, 0.0));
		this.add(_manufacturerJTF, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));

		
		ysubPanel++;
		this.add(_sourceLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0.0,	0.0));
		// Only 3 columns wide, so that the attached-files button can take column 4 on the same
		// row.
		this.add(_sourceJTF, new GBC(1, ysubPanel, 3, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));
		this.add(_attachedFiles, new GBC(4, ysubPanel).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5, 5, 0, 10).setWeight(0.0,	0.0));

		ysubPanel++;
		this.add(_descLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0.0, 0.0));
		this.add(_descJTF, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));

	}

	/**
	 * Casts the inherited logical object; a logical that is not an SLogComponent throws
	 * ClassCastException here, and each caller below depends on it.
	 */
	protected SLogComponent getBDDVAriable() {
		return (SLogComponent) getLogical();
	}

	/**
	 * Re-reads every localized string after a language change. The border cast holds because
	 * createLayout installs a TitledBorder.
	 */
	@Override
	public void refreshUI() {
		super.refreshUI();
		((TitledBorder) getBorder()).setTitle(ResSIL.getString("DLG_SIF_IDENTIFICATION"));
		
		_modelSaveDefaultAction.refreshUI();
		_modelUseDefaultAction.refreshUI();
		_modelSaveAction.refreshUI();
		_modelUseAction.refreshUI();
		_modelLockCreateAction.refreshUI();
		_modelLockRemoveAction.refreshUI();
		
		_tagNameLabel.setText(ResSIL.getString("DLG_SIF_NAME"));
		_tagNameLabel.setToolTipText(ResSIL.getString("DLG_SIF_NAME_TOOLTIP"));
		_instrumentLabel.setText(ResSIL.getString("DLG_SIF_INSTRUMENT"));
		_instrumentLabel.setToolTipText(ResSIL.getString("DLG_SIF_INSTRUMENT_TOOLTIP"));
		_manufacturerLabel.setText(ResSIL.getString("DLG_SIF_MANUFACTURER"));
		_manufacturerLabel.setToolTipText(ResSIL.getString("DLG_SIF_MANUFACTURER_TOOLTIP"));
		_nicknameLabel.setText(ResSIL.getString("DLG_SIF_NICKNAME"));
		_nicknameLabel.setToolTipText(ResSIL.getString("DLG_SIF_NICKNAME_TOOLTIP"));				
		_sourceLabel.setText(ResSIL.getString("DLG_SIF_SOURCE_"));
		_sourceLabel.setToolTipText(ResSIL.getString("DLG_SIF_SOURCE_TOOLTIP"));
		_descLabel.setText(ResSIL.getString("DLG_SIF_DESCRIPTION"));
		_descLabel.setToolTipText(ResSIL.getString("DLG_SIF_DESCRIPTION_TOOLTIP"));
		
		_natureLabel.setToolTipText(ResSIL.getString("DLG_SIFCOMP_NATURE_DESC"));
		
	}

	/**
	 * Reloads the identical-to candidates first, then recomputes that panel's visibility from the
	 * new list.
	 */
	public void refreshListOfBrotherAndCousin() {
		_identicalToPanel.refreshComboItems();
		_identicalToPanel.updateVisibleState();
	}

	/**
	 * Only these five keys trigger updateState; any other key gets just the base refresh.
	 */
	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);
		if (	"Boolref".equals(key) 	|| "IdenticalTo".equals(key) 
			|| "Lock".equals(key) 		|| "LockedFile".equals(key)
			|| "CompNature".equals(key)) {
			updateState();
		} 
		
	}
	
	@Override
	public void updateFromLog() {
		super.updateFromLog();
		BooleanReference compRef = BooleanReferenceUtils.getBooleanReference(getBDDVAriable());
		// A component with a boolean reference returns before the label is cleared, so it keeps
		// whatever text it had.
		if (compRef != null) {
			// nothing to do 
			return;
		}
		_linkedFileLabel.setText("");
		String selectedFile = null;
		// LockedFile is read only while Lock is true; otherwise selectedFile stays null and the
		// label stays empty.
		if (getBDDVAriable().getBoolProperty("Lock")) {
			selectedFile = (String)getBDDVAriable().getProperty("LockedFile");
		}
		boolean lockedForBDD = getBDDVAriable().isLockedToBdd();
		if (selectedFile != null) {
			// Only the bare file name is shown when the path exists; a missing file shows the full
			// stored string instead.
			File f = new File(selectedFile);
			if (lockedForBDD) {
				// The BDD form adds the BddId property as a second format argument.
				_linkedFileLabel.setText(
						ResCvt.msgFormat(
								"DLG_SIF_LINKED_TO_BDD_MF", 
								(f.exists()) ? f.getName() : selectedFile,
								getBDDVAriable().getProperty("BddId") )
						);
				_linkedFileLabel.setToolTipText(
						ResCvt.getString("DLG_SIF_LINKED_TO_BDD_TOOLTIP")
						);
			} else {
				_linkedFileLabel.setText(
						ResCvt.msgFormat(
								"DLG_SIF_LINKED_TO_FILE_MF", 
								(f.exists()) ? f.getName() : selectedFile
								)
						);
				_linkedFileLabel.setToolTipText(
						ResCvt.getString("DLG_SIF_LINKED_TO_FILE_TOOLTIP")
						);
			}
		}
	}
	
	/**
	 * Does nothing beyond the base call unless the base reports the panel visible (v true). Every
	 * branch below reads the component's current properties, so it must run after they change.
	 */
	@Override
	public boolean updateVisibleState() {
		boolean v = updateVisibleStateFor(true, false, false);
		if (v)  {
			SLogComponent idcode = getBDDVAriable().getIdenticalTo();
			// A component identical to another hides its own lower rows (nature, source, files,
			// description), since its data comes from that other component.
			boolean showBotton =  (idcode == null); 
			// A null document hides the nickname, whatever the document option would say.
			boolean withNickname = (getDoc() != null) 
									&& getDoc().getDocOptions().isProperty("Display", "Nickname");
			boolean showInstrum = showBotton
									&& getBDDVAriable().getProperty("CompNature") == SCompNature.INSTRUM;
			boolean isLocked = getBDDVAriable().getBoolProperty("Lock");
			// Solver components never show the nature choice.
			_natureLabel.setVisible(showBotton && !(getBDDVAriable() instanceof SLogComponentSolver));
			_natureComboBox.setVisible(showBotton && !(getBDDVAriable() instanceof SLogComponentSolver));
			_instrumentLabel.setVisible(showInstrum);
			_instrumentComboBox.setVisible(showInstrum);
			_manufacturerLabel.setVisible(showInstrum);
			_manufacturerJTF.setVisible(showInstrum);
			_nicknameLabel.setVisible(withNickname);
			_nicknameJTF.setVisible(withNickname);
			_sourceLabel.setVisible(showBotton);
			_sourceJTF.setVisible(showBotton);
			_attachedFiles.setVisible(showBotton);
			_descLabel.setVisible(showBotton);
			_descJTF.setVisible(showBotton);
			// The two buttons exclude each other: locked to a model hides the BDD button, locked
			// to the BDD hides the model button, and with neither lock both show.
			_bddButton.setVisible(!getBDDVAriable().isLockedToModel());
			_modelButton.setVisible(!getBDDVAriable().isLockedToBdd());
			
			_linkedFileLabel.setVisible(isLocked);
			
			_identicalToPanel.updateVisibleState();
			// Needed because toggling visibility changes the GridBag layout, which is not
			// recomputed on its own.
			this.revalidate();
		}
		return v;
	}

	@Override
	public boolean updateEnableState() {
		boolean locked = getBDDVAriable().getBoolProperty("Lock");
		SLogComponent identicalTo = getBDDVAriable().getIdenticalTo();
		_modelButton.setEnabled(	(identicalTo == null) 
									&& !getBDDVAriable().isLockedToBdd());
		_bddButton.setEnabled(		(identicalTo == null) 
									&& !getBDDVAriable().isLockedToModel());
		_descJTF.setEnabled(!locked);
		_descLabel.setEnabled(!locked);
		_natureLabel.setEnabled(!locked);
		_natureComboBox.setEnabled(!locked);
		_instrumentComboBox.setEnabled(!locked);
		_instrumentLabel.setEnabled(!locked);
		_manufacturerLabel.setEnabled(!locked);
		_manufacturerJTF.setEnabled(!locked);
		_sourceLabel.setEnabled(!locked);
		_sourceJTF.setEnabled(!locked);
		_attachedFiles.setEnabled(!locked);
		_identicalToPanel.setEnabled(!locked);
		_identicalToPanel.updateEnableState();
		return true;
	}


	/**
	 * A new popup holding all six model actions is built on each click and opened at the button's
	 * top-left corner.
	 */
	protected JButton createModelButton() {
		JButton modelButton = new JButton(ResIcon.getIcon("FILE_XML"));
		modelButton.setToolTipText(ResSIL.getString("DLG_SIFCOMP_MODEL_TOOLTIP"));
		modelButton.addActionListener(
			new ActionListener() {
	            @Override
				public void actionPerformed(ActionEvent e) {
	            	JPopupMenu popup = new JPopupMenu();
	            	popup.add(_modelSaveDefaultAction);
		            popup.add(_modelUseDefaultAction);
		            popup.add(_modelSaveAction);
		            popup.add(_modelUseAction);
		            popup.add(_modelLockCreateAction);
		            popup.add(_modelLockRemoveAction);
		            popup.show(modelButton, 0, 0);
	            }
	        }	
		);
		ToolBarButtonUtils.configureSize(modelButton);
		return modelButton;
	}

	/**
	 * In the simple SIL use mode the popup is skipped, and the click goes straight to the
	 * lock-create action with the same event.
	 */
	protected JButton createBDDButton() {
		JButton modelButton = new JButton(ResIcon.getIcon("BDDComponents.gif"));
		modelButton.setToolTipText(ResSIL.getString("DLG_SIFCOMP_BDD_TOOLTIP"));
		modelButton.addActionListener(
			new ActionListener() {
	            @Override
				public void actionPerformed(ActionEvent e) {
	            	if (UseModeSilSimple.isCurrent(getDoc())) {
	            		_bddLockCreateAction.actionPerformed(e);
	            		return;
	            	}
	            	JPopupMenu popup = new JPopupMenu();
	            	popup.add(_bddUseAction);
		            popup.add(_bddLockCreateAction);
		            popup.add(_bddLockRemoveAction);
		            popup.show(modelButton, 0, 0);
	            }
	        }	
		);
		ToolBarButtonUtils.configureSize(modelButton);
		return modelButton;
	}

	protected void createActions() {
		createActionsModel();
		createActionsBDD();
	}	

	/**
	 * Every action does nothing when there is no component. The two save actions run
	 * CmdSaveAsModel without registering undo; the use, lock and unlock actions call
	 * addCommandUndo after firstdo.
	 */
	protected void createActionsModel() {
		_modelSaveDefaultAction = 
			new GrifAbstractAction("DLG_SIFCOMP_MODEL_SAVE_AS_DEFAULT", ResIcon.getIcon("modelSaveAs.gif")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getBDDVAriable() == null )
						return;
					CmdSaveAsModel cmd = new CmdSaveAsModel(
																		IdentificationPanel.this.getDoc(),
																		IdentificationPanel.this.getBDDVAriable());
					// Saving as default fixes the export file to the component's default model
					// file.
					cmd.setFileExport(
							getBDDVAriable().getDefaultModelFile()
					);
					cmd.firstdo();
				}
		};
		_modelSaveAction = 
			new GrifAbstractAction("DLG_SIFCOMP_MODEL_SAVE_SPECIF_MODEL", ResIcon.getIcon("save.gif")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getBDDVAriable() == null )
						return;
					CmdSaveAsModel cmd = new CmdSaveAsModel(
																		IdentificationPanel.this.getDoc(),
																		IdentificationPanel.this.getBDDVAriable());
					// Saving to a specific model supplies only a default directory and file rather
					// than an export file.
					cmd.setDefaultModelDir(
						getBDDVAriable().getDefaultModelDir()
					);
					cmd.setDefaultModelFile(
						getBDDVAriable().getDefaultModelFile()
					);
					cmd.firstdo();
				}
		};
		_modelUseDefaultAction = 
			new GrifAbstractAction("DLG_SIFCOMP_MODEL_USE_MODEL", ResIcon.getIcon("modelDiscardToModel.gif")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getBDDVAriable() != null ) {
						SCmdSifUseModel resetToModel = new SCmdSifUseModel(IdentificationPanel.this.getDoc(),
																		 IdentificationPanel.this.getBDDVAriable());
						// The default model file is set explicitly, unlike the specific-model
						// action below, which gets only a default directory.
						resetToModel.setModelFile( getBDDVAriable().getDefaultModelFile() );
						resetToModel.firstdo();
						addCommandUndo(resetToModel);
					}
				}
		};
		_modelUseAction = 
			new GrifAbstractAction("DLG_MODEL_USE_SPECIF_MODEL", ResIcon.getIcon("open.gif")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getBDDVAriable() != null ) {
						SCmdSifUseModel useModel = new SCmdSifUseModel(IdentificationPanel.this.getDoc(),
																		 IdentificationPanel.this.getBDDVAriable());
						useModel.setDefaultModelDir( getBDDVAriable().getDefaultModelDir() );
						useModel.setParentComponent( getComponent() );
						useModel.firstdo();
						addCommandUndo(useModel);
					}
				}
		};
		_modelLockCreateAction = 
			new GrifAbstractAction("DLG_SIFCOMP_MODEL_CREATE_LOCK_TO_FILE", ResIcon.getIcon("chain16.gif")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getBDDVAriable() != null ) {
						SCmdSifUseModel lockToModel = new SCmdSifUseModel(IdentificationPanel.this.getDoc(),
																		 IdentificationPanel.this.getBDDVAriable());
						// The same command as the use action; setLockToFile(true) is the only
						// difference.
						lockToModel.setLockToFile(true);
						lockToModel.setDefaultModelDir( getBDDVAriable().getDefaultModelDir() );
						lockToModel.setParentComponent( getComponent() );
						lockToModel.firstdo();
						addCommandUndo(lockToModel);
					}
				}
		};
		// Removing a model lock uses SCmdUnlockBDD, the same command as the BDD unlock action.
		_modelLockRemoveAction = 
			new GrifAbstractAction("DLG_SIFCOMP_MODEL_DELETE_LOCK_TO_FILE", ResIcon.getIcon("unchain16.gif")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getBDDVAriable() != null ) {
						SCmdUnlockBDD cmd = new SCmdUnlockBDD(	IdentificationPanel.this.getDoc(),
																		 IdentificationPanel.this.getBDDVAriable());
						cmd.firstdo();
						addCommandUndo(cmd);
					}
				}
		};
	}
	
	/**
	 * Same pattern as the model actions: null check, firstdo, then undo registration. No default
	 * directory is passed here.
	 */
	protected void createActionsBDD() {
		_bddUseAction = 
			new GrifAbstractAction("DLG_SIFCOMP_BDD_USE_MODEL", ResIcon.getIcon("open.gif")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getBDDVAriable() != null ) {
						SCmdSifUseBDD useModel = new SCmdSifUseBDD(IdentificationPanel.this.getDoc(),
																		 IdentificationPanel.this.getBDDVAriable());
						useModel.setParentComponent (getComponent());
						useModel.firstdo();
						addCommandUndo(useModel);
					}
				}
		};
			
		_bddLockCreateAction = 
			new GrifAbstractAction("DLG_SIFCOMP_BDD_CREATE_LOCK", ResIcon.getIcon("chain16.gif")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getBDDVAriable() != null ) {
						SCmdSifUseBDD lockToModel = new SCmdSifUseBDD(IdentificationPanel.this.getDoc(),
																		IdentificationPanel.this.getBDDVAriable());
						lockToModel.setLockToFile(true);
						lockToModel.setParentComponent (getComponent());
						lockToModel.firstdo();
						addCommandUndo(lockToModel);
					}
				}
			};
		_bddLockRemoveAction = 
			new GrifAbstractAction("DLG_SIFCOMP_BDD_DELETE_LOCK", ResIcon.getIcon("unchain16.gif")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getBDDVAriable() != null ) {
						SCmdUnlockBDD cmd = new SCmdUnlockBDD(IdentificationPanel.this.getDoc(),
																		IdentificationPanel.this.getBDDVAriable());
						cmd.firstdo();
						addCommandUndo(cmd);
					}
				}
			};

	}

	/**
	 * One dialog shared by all panels. It is built lazily and rebuilt when the application reports
	 * it needs a refresh; -1 marks that no code has been recorded yet.
	 */
	static private DefaultBoxDialogEx  __dlg = null;
	static private int __codeRefresh = -1;
	
	/**
	 * The parent, title and size apply only when the dialog is built. Later calls reuse it with
	 * its first parent until a refresh rebuilds it.
	 */
	static private DefaultBoxDialogEx getDlg(Window parent, Document doc, String titleKey) 
	{
		Appl appl;
		appl = doc.getAppl();
		if (__dlg == null || appl.needRefresh(__dlg, __codeRefresh)) 
		{
			PanelEditLogFile content;
			content = new PanelEditLogFile(appl);
			content.init();
			__dlg = new DefaultBoxDialogEx(parent, content);
			__dlg.setPanelAlreadyConstructed(true);
			__dlg.setTitle(ResCvt.getString(titleKey));
			__dlg.setPreferredSize(new Dimension(400, 500));
			__dlg.pack();
			__dlg.setLocationRelativeTo(parent);
			// Records the refresh code this dialog was built against, for the next needRefresh
			// check.
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
		
	}
	
	/**
	 * Does nothing without a document or application. A panel hosted directly in the application
	 * frame opens the frame view by title key instead of the modal dialog.
	 */
	static private void openFilesDlg(Window parent, Document doc,CmdRegister cmds) {
	
		String titleKey = "DLG_EDIT_FILE";	
	
		Appl appl = (doc == null) ? null : doc.getAppl();
		if (appl == null)
			return;
		if (parent == appl.getFrame()) {
			doc.getAppl().displayFrame(titleKey);
			return;
		}
		
		// A fresh command array per opening collects every file edit made in the dialog.
		CmdArray cmdsFiles = new CmdArray(doc);
		DefaultBoxDialogEx box = getDlg(parent, doc, titleKey);
		// The array is set on each opening because the dialog and its panel are reused across
		// calls.
		PanelEditLogFile content = (PanelEditLogFile) box.getPanel();
		content.setCmdArray(cmdsFiles);
		
		// When DoModal returns false, all edits gathered in cmdsFiles are undone together;
		// otherwise the whole array is registered as one undo entry.
		if (!box.DoModal()) {
			//Undo the command
			cmdsFiles.undo();
		} else {
			cmds.addCommandUndo(doc, cmdsFiles);
		}
	}

	
}
