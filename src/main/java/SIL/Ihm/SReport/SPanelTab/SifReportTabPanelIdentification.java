/*
 * Builds a panel for editing a SIF's name and its SRS information, plus a popup that either saves
 * the SRS as a model or overwrites it from an imported model. doCreate must run before the other
 * methods, since it creates the actions, text field, popup and sub-panels that they use.
 * initFromSIF binds the name editor to a SIF, and the model actions read that SIF back from _sif.
 * initFromSRS binds the SRS information panel, and copyFromCtrl and copyToCtrl only forward to
 * that panel. The SRS panel and a placeholder panel share one grid cell, and hideSRSPanel decides
 * which of them is visible.
 */
package SIL.Ihm.SReport.SPanelTab;

import Bool.SRS.Box.SRSPanelModifierInformations;
import Bool.SRS.LogSRS;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdSaveAsModel;
import Cvt.Document;
import Cvt.Import.CmdImportDatasXML;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import SIL.Doc.SSIF;
import SIL.Ihm.UI.CmdRegister;
import SIL.Ihm.UI.STextFieldVerifPropName;
import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Ce panneau contient un editeur d'identifiant du SIF.
 */
public class SifReportTabPanelIdentification extends BoxDialogEXPanel {

    /** Le SIF affiche. */
    private SSIF _sif;

    /** Le label pour l'edition du nom/numero. */
    private JLabel _idLbl;
    
    /** L'editeur de nom/numero de SIF. */
    private STextFieldVerifPropName _idJTF;
    
    /** Le bouton pour le menu contextuel. */
    private JButton _modelButton;
    
    /** L'action "Enregistrer comme modèle". */
    private GrifAbstractAction _modelSaveAction;
    
    /** L'action "Utiliser un modèle". */
    private GrifAbstractAction _modelUseAction;

    /** Le panneau des informations du SRS. */
    private SRSPanelModifierInformations _srsInformationsPanel =
        new SRSPanelModifierInformations();
    
    /** Le panneau affiche a la place du panneau SRS lorsque celui-ci est masque. */
    private JPanel _hiddenPanel; 
    
    /**
     * Constructeur par defaut.
     */
    public SifReportTabPanelIdentification() {
        super();
    }

    /**
     * Demande la creation de l'UI.
     */
    public void doCreate() {
        int y = 0;      
        // createActions must run first because the popup built below adds _modelSaveAction and
        // _modelUseAction, which are still null until then.
        createActions();
     
        // identification
        _idLbl = new JLabel(ResSIL.getString("DLG_SIF_NUMBER"));
        // The field is given the property name "Name" and the resource key for its label; it is
        // bound to a SIF later, in initFromSIF.
        _idJTF = new STextFieldVerifPropName(
            "Name", "DLG_SIF_NUMBER");

        _modelButton = new JButton(ResIcon.getIcon("MENU_CONTEXTUEL"));
        final JPopupMenu popup = new JPopupMenu();
        popup.setInvoker(_modelButton);
        popup.add(_modelSaveAction);
        popup.add(_modelUseAction);
        // Clicking the button shows the popup at the button's top-left corner (offset 0, 0), so
        // the two model actions act as a drop-down menu.
        _modelButton.addActionListener(e -> popup.show(_modelButton, 0, 0));
        _modelButton.setBorder(BorderFactory.createEtchedBorder());

        // The SRS panel builds its own controls here, before it is placed in the layout below.
        _srsInformationsPanel.doCreate();
        
        JPanel panelIdentifier = new CvtJPanel();
        _hiddenPanel = new CvtJPanel(); 
        
        //Ajout des elements
        panelIdentifier.add(_idLbl, new GBC(0, y).setWeight(0, 0).setFill(
            GridBagConstraints.NONE)
            .setAnchor(GridBagConstraints.WEST).setInsets(2));

        panelIdentifier.add(_idJTF, new GBC(1, y).setWeight(100, 0).setFill(
            GridBagConstraints.HORIZONTAL)
            .setAnchor(GridBagConstraints.WEST).setInsets(2));
        
        // The y++ leaves y at 1 after this row, so the SRS panel and the placeholder below go in
        // row 1, spanning three columns.
        panelIdentifier.add(_modelButton, new GBC(2, y++).setWeight(0, 0)
                .setAnchor(0)
                .setAnchor(GridBagConstraints.EAST)
                .setInsets(2));

        // The identification row takes no vertical weight and has a 20-pixel bottom inset that
        // separates it from the SRS area.
        add(panelIdentifier, new GBC(0, 0).setWeight(100, 0).setFill(
                GridBagConstraints.HORIZONTAL).setInsets(0, 0 , 20, 0));
        add(_srsInformationsPanel, new GBC(0, y, 3, 1).setWeight(100, 100)
                .setFill(GridBagConstraints.BOTH));

        // The placeholder occupies the same cell as the SRS panel; hideSRSPanel toggles which of
        // the two is shown.
        add(_hiddenPanel, new GBC(0, y, 3, 1).setWeight(100, 100)
                .setFill(GridBagConstraints.BOTH));
    }

    /**
     * @return le panneau.
     */
    public SRSPanelModifierInformations getSrsInformationsPanel() {
        return _srsInformationsPanel;
    }
   
    /**
     * Demande la sauvegarde des donnees.
     * @throws DialogException sauvegarde KO
     */
    public void copyFromCtrl() throws DialogException {
        _srsInformationsPanel.copyFromCtrl();
    }

    /**
     * Demande le rafraichissement de l'IHM.
     */
    public void copyToCtrl() {
        _srsInformationsPanel.copyToCtrl();
    }

    /**
     * The editor is rebound only when a different SIF is passed, so repeated calls with the same
     * SIF leave typed text untouched. A null sif still replaces _sif and is passed to setLogical,
     * but the text is filled from the "Name" property only for a non-null SIF.
     */
    public void initFromSIF (Document doc, SSIF sif) {
    	
    	if (_sif != sif) {
			_sif = sif;
			
            _idJTF.setLogical(sif);
            _idJTF.setLogicalManager(doc.getLogicalManager());
            if (_sif != null) {
            	_idJTF.setText (_sif.getProperty("Name").toString());
            	            	
            }
        }
    }
    
    /**
     * Binds the SRS information panel to the given SRS, with the document's logical manager and
     * the document command register. Unlike initFromSIF, this runs on every call.
     */
    public void initFromSRS (Document doc, LogSRS srs) {
    	
	        getSrsInformationsPanel().setLogical(srs);
	        getSrsInformationsPanel().setLogicalManager(doc.getLogicalManager());
	        getSrsInformationsPanel().setCmdRegister(CmdRegister.DOC_REGISTER);
    }
    
    

    /**
     * Refreshes the SRS panel and reloads the label text, so it follows the current resources.
     */
    public void refreshUI() {
        _srsInformationsPanel.refreshUI();
        _idLbl.setText(ResSIL.getString("DLG_SIF_NUMBER"));
       
    }

    /**
     * Create the actions of the model popup menu.
     */
    protected void createActions() {

        // Save action: it does nothing when no SIF is bound or the SIF has no SRS. Otherwise it
        // runs a CmdSaveAsModel on the SRS's own document, with false as the third argument.
        _modelSaveAction = new GrifAbstractAction(
                "DLG_SIFCOMP_MODEL_SAVE_SPECIF_MODEL",
                ResIcon.getIcon("save.gif")) {
            public void actionPerformed(ActionEvent e) {
                if (_sif != null) {
                    LogSRS srs = (LogSRS) _sif.getSRS();
                    if (srs == null) {
                        return;
                    }
                    Document doc = srs.getDoc();
                    CmdSaveAsModel cmd = new CmdSaveAsModel(doc, srs, false);
                    cmd.firstdo();
                }
            }
        };

        // Use action: it imports XML data of type 55 into a temporary document, takes the first
        // logical of that type as the model, and copies it onto the SIF's SRS. Each step runs at
        // once through firstdo, and the steps are gathered in one CmdArray that is registered as a
        // single undo entry at the end.
        _modelUseAction = new GrifAbstractAction(
                "DLG_MODEL_USE_SPECIF_MODEL",
                ResIcon.getIcon("open.gif")) {
            public void actionPerformed(ActionEvent e) {
                if (_sif != null) {
                	
                	Document doc = _sif.getDoc();
					Document tmpDoc = doc.getAppl().createDocumentTmp();
					CmdArray cmds = new CmdArray(doc);
					CmdImportDatasXML cmd = new CmdImportDatasXML(tmpDoc,new int[]{55});
					cmd.firstdo();
					// When the import produced no logical of type 55, the action stops before
					// anything in the real document is changed.
					if (tmpDoc.getLogicalManager().isEmpty(55)) {
						return;
					}

					LogSRS newSRS = null;
					// The first logical of type 55 returned by the iterator becomes the model, and
					// any later ones are ignored.
					Iterator<? extends Logical> iter = tmpDoc.getLogicalManager().iterator();
					while (iter.hasNext()) {
						Logical log = iter.next();
						if (log.getDataType() == 55) {
							newSRS = (LogSRS)log;
							break;
						}
					}
					if (newSRS == null){
						return;
					}
					
					// When the SIF has no SRS yet, a linked one is created, with cmds passed to
					// that helper. The cast on the next line relies on an SRS existing afterwards.
					if (_sif.getSRS() == null) {
						LogSRS.createCmdSRSLinkedSIF(_sif, cmds);
					}
					LogSRS srs = (LogSRS)_sif.getSRS();
					// The SRS's current name is saved before the copy and written back by the Name
					// change below, so the SRS ends up with this name whatever the copy sets.
					String newName = srs.getUserUnderstandableName();
					
				    CmdLogCopyFromLog cmdCopy = new CmdLogCopyFromLog(doc);
				    cmdCopy.setToBeModifiedLog(srs);
				    cmdCopy.setReferenceLog(newSRS);
				    // The copy command is given an empty switch map.
				    cmdCopy.setSwitchMap(new LinkedHashMap<>());
				    cmdCopy.firstdo();
				    cmds.add(cmdCopy);
				    
				
					CmdLogChgDataProperty cmdChgName = null;
					cmdChgName = new CmdLogChgDataProperty(doc, 
		            		srs, 
		                "Name", 
		                newName);
		        cmdChgName.firstdo();
					cmds.add(cmdChgName);
					
					// The next command sets this unattached format, built from the SIF and the
					// SRS, as the SRS's "resultRef" property.
					FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals (_sif, srs );

					
					CmdLogModifierFormatLogical cmdChgRef = null;
					
					cmdChgRef = new CmdLogModifierFormatLogical(doc, srs, "resultRef", fl);
					cmdChgRef.firstdo();
					

						cmds.add(cmdChgRef); 
						// All the commands have already run; registering the array records the
						// copy, rename and reference change as one undo step.
						doc.addCommandUndo(cmds);

                	
                }
           }
      };
    }
    
	/**
	 * Shows the SRS panel when withSRS is true and the placeholder otherwise, so the shared cell
	 * always has exactly one visible panel.
	 */
	public void hideSRSPanel (boolean withSRS) {
		_srsInformationsPanel.setVisible(withSRS);
		_hiddenPanel.setVisible(!withSRS);
	}
    
}
