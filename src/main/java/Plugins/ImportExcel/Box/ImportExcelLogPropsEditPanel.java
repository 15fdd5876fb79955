package Plugins.ImportExcel.Box;

import Cvt.ApplProperties;
import Cvt.Document;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.ImportExcel.Box.ImportExcelConf.ImportExcelTableConfigurationsPanel;
import Plugins.ImportExcel.Box.Table.ImportExcelListTabProfilesTableModel;
import Plugins.ImportExcel.Box.Table.ListTabProfilesValuesTableModel;
import Plugins.ImportExcel.Box.Wizard.ImportExcelWizardBox;
import Plugins.ImportExcel.ImportExcelLogProps;
import Plugins.ImportExcel.ImportExcelOptionsCreator;
import Plugins.ImportExcel.ImportExcelPlugin;
import Plugins.ImportExcel.ImportExcelUtils;
import Plugins.ImportExcel.Profile;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.SwingUtils;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ImportExcelLogPropsEditPanel extends PluginLogPropsValueEditPanel {

    ImportExcelLogProps _profile;

    Profile _currentProfile;

    private Document _doc;
    private ImportExcelTableConfigurationsPanel _iePanel;
    ApplProperties _properties;

    CvtJXTable _panelProfiles; //tableau des Profiles
    ImportExcelListTabProfilesTableModel _modelProfiles; //modele pour tableProfiles

    CvtJXTable _panelTabProfiles;   //tableau des Profiles et de leurs valeurs
    CvtDefaultTableModel _modelTabProfiles;    //modele pour tableProfilesValues
    List<String> _nameProfiles;

    // If boolean true then use the add, remove or edit buttons
    boolean _withButtons = false;

    public ImportExcelLogPropsEditPanel(final Document doc, boolean withButtons) {
    	this(doc);
    	_withButtons = withButtons;
    }

    public ImportExcelLogPropsEditPanel(Document doc) {
        _doc = doc;
    }

    public void setValue(PluginLogPropsValue value) {
        _profile = (ImportExcelLogProps) value;
    }

    public PluginLogPropsValue getValue() {
        return _profile;
    }

    public void doCreate() {

        CvtJPanel configurationPanel = new CvtJPanel();
        //Panel panel with list of Configuration Excels
        //properties is the list of all the defined configurations
        _iePanel = new ImportExcelTableConfigurationsPanel();
        _iePanel.doCreate();
        _iePanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                fireTableExcelChanged();
            };
        });

        // for add, edit and remove configuration possibility
        JPanel buttonsPanel = null;

        // _withButtons is assigned after this(doc) in the two-argument constructor, so doCreate
        // must be called after construction for the buttons to appear.
        if (_withButtons) {
        	// getImportExcelPanel is only usable here because _iePanel was created above.
        	buttonsPanel = SwingUtils.createButtonsPanel (null, null, null, null, createAddAction(getImportExcelPanel()), createEditAction(getImportExcelPanel()), createDelAction(getImportExcelPanel()));
        }
        if (buttonsPanel != null) {
        	configurationPanel.add(buttonsPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH));
        }

        configurationPanel.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("IMPORT_EXCEL_CONFIG_CHOICE_TITLE_BORDER")));
        configurationPanel.add(_iePanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH));

        //panel for list of profiles name for one xls file and table of values
        //Panel list of Profiles name
        JLabel labelSelection = new JLabel("<html>" + ResImportExcel.getString("IMPORT_EXCEL_SELECT_PROFILE_1") + "<br>" + ResImportExcel.getString("IMPORT_EXCEL_SELECT_PROFILE_2") + "<br>"
                + ResImportExcel.getString("IMPORT_EXCEL_SELECT_PROFILE_3") + "<br></html>");
        //initialisation of list of Profiles name (no data)
        _modelProfiles = new ImportExcelListTabProfilesTableModel(null);
        //creation of jtable
        _panelProfiles = new CvtJXTable(_modelProfiles);

        _panelProfiles.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        // The profile list keeps a fixed width of 120 and a height of 400 as both its preferred
        // and its minimum size, so the values table takes the extra width.
        _panelProfiles.setPreferredScrollableViewportSize(new Dimension(120, 400));
        JScrollPane scrollPaneProfiles = new JScrollPane(_panelProfiles);
        scrollPaneProfiles.setMinimumSize(new Dimension(120, 400));

        //Panel of Profiles values according to the selected Profiles name
        //initialisation of Profiles values (no data)
        _modelTabProfiles = new ListTabProfilesValuesTableModel(null, _doc);
        //creation of jtable
        _panelTabProfiles = new CvtJXTable(_modelTabProfiles);

        // Both listeners force the whole row to be selected. Setting the same interval again does
        // not change the selection model, so no new event is raised and the listeners do not loop.
        // The table needs at least one column, since a count of 0 gives an interval of 0 to -1.
        _panelTabProfiles.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Patch pour selectionner toute la ligne (toutes les colonnes).
                _panelTabProfiles.setColumnSelectionInterval(0, _panelTabProfiles.getColumnCount() - 1);
            }
        });

        _panelTabProfiles.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Patch pour selectionner toute une ligne (la colonne ne fait qu'un ecran de large)
                _panelTabProfiles.setColumnSelectionInterval(0, _panelTabProfiles.getColumnCount() - 1);
            }
        });

        JScrollPane scrollPaneTabProfiles = new JScrollPane(_panelTabProfiles);
        scrollPaneTabProfiles.setMinimumSize(new Dimension(453, 403));

        CvtJPanel profileOverview = new CvtJPanel();
        profileOverview.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("IMPORT_EXCEL_PROFILE_CHOICE_TITLE_BORDER")));

        profileOverview.add(labelSelection, new GBC(0, 0).setWeight(0.0, 0).setFill(GridBagConstraints.NONE).setInsets(5));
        profileOverview.add(scrollPaneProfiles, new GBC(0, 1).setWeight(0.0, 100).setInsets(5).setFill(GridBagConstraints.BOTH));
        profileOverview.add(scrollPaneTabProfiles, new GBC(1, 0, 1, 2).setWeight(100, 100).setFill(GridBagConstraints.BOTH).setInsets(5));

        // Add the panels.
        add(configurationPanel, new GBC(0, 0).setWeight(100, 30).setInsets(5).setFill(GridBagConstraints.BOTH));
        add(profileOverview, new GBC(0, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

    };


    public void copyToCtrl() {

    	_iePanel.copyToCtrl();

        // On selectionne ce qui doit etre selectionne par defaut
        // 1. Les configurations excel

        if (_profile != null) {
            // On recherche le nom du fichier excel dans les configurations
            String nameExcel = (String) _profile.getProperty("excel");
            // On recherche le nom du profil dans les configurations
            String nameProfile = (String) _profile.getProperty("name");

            // Selectionne ce qu'il faut dans les configurations excel
            // Ligne correspondant au fichier avec les colonnes de nom de profile

            JTable tableExcels = _iePanel.getTable();

            // Rows are read by view index. Column 0 must hold a non-null file name String for
            // every row.
            for (int i=0; i < tableExcels.getRowCount(); ++i) {
                String valueNameExcel = (String) tableExcels.getValueAt(i, 0);
                if (valueNameExcel.equals(nameExcel)) {
                    // Selecting the row also fires the selection listener set in doCreate. The
                    // explicit call below makes sure the profile list is rebuilt before the next
                    // loop reads it.
                    tableExcels.setRowSelectionInterval(i, i);
                    // The configurations table needs at least three columns here.
                    tableExcels.setColumnSelectionInterval(1, 2);
                    fireTableExcelChanged();
                    break;
                }
            }

            // Selectionne ce qu'il faut dans profiles
            // Ligne correspondant au nom de profile
            JTable tableProfiles = _panelProfiles;

            // This loop runs after the Excel loop on purpose: selecting the Excel row rebuilds the
            // model of _panelProfiles, so it only holds the matching profiles once that selection
            // is done. Column 0 of the profiles table holds the Profile object itself.
            for (int i=0; i < tableProfiles.getRowCount(); ++i) {
                Profile valueProfile = (Profile) tableProfiles.getValueAt(i, 0);
                String valueNameProfile = valueProfile.getName();
                if (valueNameProfile.equals(nameProfile)) {
                    tableProfiles.setRowSelectionInterval(i, i);
                    tableProfiles.setColumnSelectionInterval(0, 0);
                    fireTableProfilesChanged();
                    break;
                }
            }
        }
    };

    public void copyFromCtrl() throws DialogException {

        // The old value is replaced before the check, so after a DialogException getValue returns
        // an empty ImportExcelLogProps.
        _profile = new ImportExcelLogProps();
        if( _currentProfile==null) {
            throw new DialogException(ResImportExcel.getString("IMPORT_EXCEL_ERROR_SELECT_PROFILE"), this);
        }

        // _properties is set by fireTableExcelChanged. A non-null _currentProfile can only come
        // from a list built after that, so _properties is set when this line runs.
        _profile.setProperty("excel",_properties.get("FILE_NAME"));
        _profile.setProperty("name",_currentProfile.getName());
        _profile.setProperty("poscell",_currentProfile.getCellulePos());

        List<String> flowsUnimported = ImportExcelUtils.checkForFlows(_doc, _currentProfile.getListNameFlows(), null);

        // Flows that are not imported only raise a warning; the profile is still kept.
        if (!flowsUnimported.isEmpty()) {

	        JOptionPane.showMessageDialog(this,
	        		ResImportExcel.getString("IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS") + "\n" + flowsUnimported,
	                ResImportExcel.getString("IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS_TITLE"), JOptionPane.WARNING_MESSAGE);

        	}
    }


    /** Nouvelle liste
     */
    public void updateProfilesList(List<Profile> nameProfiles){

        //mise a jour de la liste des noms de profils
        _modelProfiles = new ImportExcelListTabProfilesTableModel(nameProfiles);
        //creation d'un nouveau tableau
        _panelProfiles.setModel(_modelProfiles);
        // setModel keeps the table's selection model, so this listener is attached to the same
        // selection model on every call.
        _panelProfiles.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                fireTableProfilesChanged();
            };
        });

    }

    /**
     * @return the getImportExcelPanel
     */
    public ImportExcelTableConfigurationsPanel getImportExcelPanel() {
        return _iePanel;
    }

    /** acces a la table profiles
     *  @return la table des profils
     **/
    public CvtJXTable getTableProfiles() {
        return _panelProfiles;
    }

    private ImportExcelPlugin getPlugin() {
        return ImportExcelPlugin.getInstance();
    }

    /**
     * Button to add a the configuration to the list or regulation configurations
     * @param tabProfiles the configurations panel
     *
     * @return a new Action
     */
    private Action createAddAction(final ImportExcelTableConfigurationsPanel tabProfiles) {
        Action addItem = new AbstractAction(null, ResIcon.getIcon("ADD_NEW")) {

            public void actionPerformed(ActionEvent e) {
                // Acces a la table
                JTable table = tabProfiles.getTable();
                // Recuperation de la structure de propriete
                ApplProperties properties = tabProfiles.getProperties();
                CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
                ApplProperties propertiesBox = new ApplProperties();

                // On cree la boite de dialogue
                ImportExcelWizardBox panel = new ImportExcelWizardBox(_doc.getAppl().getFrame(), _doc, propertiesBox);

                // On l'ouvre puis si OK on fait le traitement
                if (!panel.DoModal())
                    return;

                // Gestion du Plugins (fichiers ouverts et modifiables par la suite)
                // "Cette classe permet de connaitre la liste des fichiers excel modifies et de mettre a jour apres la validation du traitement de profils"
                getPlugin().addData(propertiesBox.getProperty("FILE_PATH"), panel.getTablesFile());

                // Recuperation du nombre de configurations excel
                int count = Integer.parseInt(properties.getProperty("excel.count"));

                // Ajout des options de la configuration dans la liste des configurations
                ImportExcelOptionsCreator.addExcelOptions(properties, propertiesBox, String.valueOf(count));

                // On incremente le nombre de configurations excel
                properties.setProperty("excel.count", String.valueOf(count + 1));

                // Puis on ajoute au modele
                model.addRow(propertiesBox);

                // Et on selectionne cette ligne
                int r = model.getRowCount() - 1;
                table.getSelectionModel().setSelectionInterval(r, r);
            }
        };

        return addItem;
    }

    /**
     * Button to edit a the configuration to the list or regulation configurations
     * @param tabProfiles the configurations panel
     *
     * @return a new Action
     */
    private Action createEditAction(final ImportExcelTableConfigurationsPanel tabProfiles) {
        Action addItem = new AbstractAction(null, ResIcon.getIcon("Global.Edit")) {

            public void actionPerformed(ActionEvent e) {
            	// Acces a la table
                JTable table = tabProfiles.getTable();
                // Recuperation de la structure de propriete
                ApplProperties properties = tabProfiles.getProperties();
                CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
                
                // Recuperation de la ligne selectionnee
                int rowInTable = table.getSelectedRow();

                // On s'il n'y en a pas, on sort
                if (rowInTable < 0) return;

                // On recupere son index dans le model qui peut avoir ete trie
                int rowInModel = table.convertRowIndexToModel(rowInTable);
                // On recupere les proprietes de la configuration selectionnee
				ApplProperties propertyToChange = (ApplProperties) model.getValueAt(rowInModel, 1);

                // On cree la boite de dialogue
                ImportExcelWizardBox panel = new ImportExcelWizardBox(_doc.getAppl().getFrame(), _doc, propertyToChange);

                // On l'ouvre puis si OK on fait le traitement
                if (!panel.DoModal())
                    return;

                // Gestion du Plugins (fichiers ouverts et modifiables par la suite
                // "Cette classe permet de connaitre la liste des fichiers excel modifies et de mettre a jour apres la validation du traitement de profils"
                getPlugin().addData(propertyToChange.getProperty("FILE_NAME"), panel.getTablesFile());

                // Mise a jour des options de la configuration puis du modele
                ImportExcelOptionsCreator.addExcelOptions(properties, propertyToChange, String.valueOf(rowInModel));

                model.setValueAt(properties, rowInModel, 1);

                // Et on selectionne la derniere ligne
                int r = model.getRowCount() - 1;
                table.getSelectionModel().setSelectionInterval(r, r);
            }
        };

        return addItem;
    }
    
    /**
     * Button to remove a the configuration to the list or regulation configurations
     * @param tabProfiles the configurations panel
     *
     * @return a new Action
     */
    private Action createDelAction(final ImportExcelTableConfigurationsPanel tabProfiles) {
        Action removeItem = new AbstractAction(null, ResIcon.getIcon("REMOVE")) {

            public void actionPerformed(ActionEvent e) {
            	// Acces a la table
                JTable table = tabProfiles.getTable();
                // Recuperation du model
                CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
				
                // On recupere les lignes selectionnees
                int[] rows = table.getSelectedRows();
                // An empty selection only beeps and leaves everything unchanged.
                if (rows.length == 0) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                
                // On les convertit en indexs du modele
                int[] modelRows = new int[rows.length];
                for (int i = 0; i < rows.length; ++i)
                    modelRows[i] = table.convertRowIndexToModel(rows[i]);
                
                // Et on efface du modele (ce qui supprime l'entree de la structure de property et reindexe les lignes de la table initiale)
                model.removeRows(modelRows);
				
                // On efface le contenu de la deuxieme table (profils)
                _modelTabProfiles.clearRows();
				
                // On reinitialise donc les profils excel
                if (_panelProfiles != null)
                	_panelProfiles.setModel(new ImportExcelListTabProfilesTableModel(null));
                _currentProfile = null;
                _properties = null;
            };
        };

        return removeItem;
    }

    /**
     * Loads the profiles of the selected Excel configuration into the profile list and empties the
     * values table. Column 1 of the configurations table holds the configuration's ApplProperties.
     */
    public void fireTableExcelChanged() {

        //Liste de profils relative au fichier excel selectionne
        List<Profile> profilesList = null;

        //selection ligne de fichier Excel dans le tableau
        // properties est la liste de toutes les configurations excel

        int rowSelected = _iePanel.getTable().getSelectedRow();

        // With no row selected, nothing changes and _properties keeps its last value.
        if (rowSelected==-1) {
            return;
        }

    	setCursor(Cursor.WAIT_CURSOR);

        //recuperation des informations de la ligne selectionnee du tableau
        _properties = (ApplProperties) _iePanel.getTable().getValueAt(rowSelected, 1);
        _currentProfile = null;

        //recuperation de la liste de tous les profiles correspondants
        profilesList = ImportExcelUtils.createTabProfilesFromProperty(this,_doc, _properties);

        // On a null or empty list, the profile tables are emptied and the cursor is restored.
        if (profilesList == null || profilesList.isEmpty())  {
            _panelProfiles.setModel(new ImportExcelListTabProfilesTableModel(null));
            _modelTabProfiles.clearRows();
            setCursor(Cursor.DEFAULT_CURSOR);
            return;
    	}
        else {
            //creation du nouveau tableau avec la liste des noms de profils
            updateProfilesList(profilesList);

            //on vide le tableau de donnees des profils selectionnes
            _modelTabProfiles = new ListTabProfilesValuesTableModel(null, _doc);
            _panelTabProfiles.setModel(_modelTabProfiles);
            setCursor(Cursor.DEFAULT_CURSOR);
            return;
        }
    }


    /**
     * Records the selected profile for copyFromCtrl and shows its values. With no row selected,
     * _currentProfile keeps its last value.
     */
    public void fireTableProfilesChanged() {


        int rowSelected = _panelProfiles.getSelectedRow();
        if (rowSelected==-1) {
            return;
        }
         // The row is read by view index, and column 0 holds the Profile object.
         _currentProfile = (Profile) _panelProfiles.getValueAt(rowSelected, 0);

        //creation du modele pour le tableau suivant la selection de profil
         _modelTabProfiles = new ListTabProfilesValuesTableModel(_currentProfile.getTabProfil(),_doc);
         _panelTabProfiles.setModel(_modelTabProfiles);
        }

}
