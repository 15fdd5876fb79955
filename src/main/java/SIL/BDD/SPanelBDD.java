package SIL.BDD;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Option.OptionBoolNullable;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.filter.ColumnFilterString;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import SIL.Doc.SLogComponent;
import SIL.Res.ResSIL;
import SIL.Tables.SModelTableComponentWithDelegatesAbstract;
import SIL.Tables.delegates.SModelTableIdentificationDelegate;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.FilterComposite;
import Util.Filters;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTextField;
import Util.Swing.JComboBoxForEnum;
import Util.Swing.JComboBoxForEnumRenderer;
import Util.Swing.Table.TableColumnAdjuster;
import Util.Swing.WideComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Base for content editor of BDD.
 */
public abstract class SPanelBDD extends PanelEditLog {

    // Actions
    // Refresh docs
    private static final String ACTION_REFRESH = "ACTION_REFRESH";
    // Col filter simplifieds
    private static final String ACTION_COL_DESC_FILTER = "ACTION_COL_DESC_FILTER";

    // Toggle button for the simplified columns filter
    private JToggleButton _filterColsSimplCtrl;

    // DataSource filter
    private FilterGrp _datasourceCtrl;
    // Manufacturers filter
    private FilterGrp _manufacturerCtrl;
    // TypeInstru filter
    private FilterGrp _typeCtrl;
    // search field label
    private JLabel _searchLbl;
    // Search field filter
    private CvtJTextField _searchCtrl;
    // DocumentListener for _searchCtrl
    private DocumentListener _searchCtrlListener;

    // Option for cols simplified filter
    private static final String OPTION_TABLE_COLS_SIMPL = "ColsSimplified";
    // Option for DataSource filter row value
    private static final String OPTION_TABLE_ROWS_DATASOURCE = "RowsDataSource";
    // Option for Manufacturers filter row value
    private static final String OPTION_TABLE_ROWS_MANUFACTURER = "RowsManuf";
    // Option for TypeInstru filter row value
    private static final String OPTION_TABLE_ROWS_TYPE = "RowsType";
    // Option for Search filter row value
    private static final String OPTION_TABLE_ROWS_SEARCH = "RowsSearch";

    //*******************************************************************************
    // Constructor
    //*******************************************************************************


    public SPanelBDD(Appl appl) {
        super(appl, true, false, false);
    }

    //*******************************************************************************
    // Abstract and override functions
    //*******************************************************************************
    
    protected abstract int getModelColumnIndexManufacturer();

    protected abstract int getModelColumnIndexType();
    
    protected abstract boolean includeX(SLogComponent log);

    @Override
    public Document getDocument() {
        // Data comes from the BDD connection's document, not from the application document.
        return SManagerBDDConnexion.getBDDDocument();
    }

    /**
     * Enregistre les propriétés nécessaires.
     * @param opts Référence sur la classe opions
     * @param propKey Propriété global de la classe
     */
    public static void defineProperties(OptionsToolsInterface opts,
            String propKey) {
        CvtJXTableColumnFilter filter = new CvtJXTableColumnFilter();
        filter.setSelectedColums(
                SModelTableIdentificationDelegate.DEFAULT_COLS);
        // By default the identification delegate's default columns are shown.
        opts.defineProperty(propKey, "Cols", filter);
        opts.defineProperty(propKey, "Filter", new Filters());
        opts.defineProperty(propKey, "FilterActivated",
                new OptionBoolNullable(false));
        // Simplified columns are on by default. Each row filter value defaults to the empty
        // string, which means no filter.
        opts.defineProperty(propKey, OPTION_TABLE_COLS_SIMPL, new Boolean(true));
        opts.defineProperty(propKey, OPTION_TABLE_ROWS_DATASOURCE, "");
        opts.defineProperty(propKey, OPTION_TABLE_ROWS_MANUFACTURER, "");
        opts.defineProperty(propKey, OPTION_TABLE_ROWS_TYPE, "");
        opts.defineProperty(propKey, OPTION_TABLE_ROWS_SEARCH, "");
    }

    /**
     * Create the log control panel.
     */
    @Override
    protected final void createCtrlLog() {
        super.createCtrlLog();

        // Dev row filter, always in read only.
        getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {

            @Override
            public boolean include(
                    RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry) {
                // Every row passes through includeX, so the subclass decides which components this
                // panel shows. The same test also limits the combo item lists below.
                SLogComponent log = (SLogComponent) entry.getModel().
                        getLogical(entry.getIdentifier());
                return includeX(log);
            }
        });
    }

    /**
     * Function for create a table.
     *
     * @param model table model.
     * @return table.
     */
    @Override
    protected CvtJXTableLog createTable(ModelTableLogDocListener model) {

        return new CvtJXTableLog(model) {

            @Override
            public OptionsToolsInterface getOptions() {
                return m_appl.getApplOptions();
            }
            
            /**
             * Save the COL filter dans les options.
             *
             */
            @Override
            public void writeOptionColsFilter() {
                // Save col filter and selected or not.
                super.writeOptionColsFilter();

                OptionsToolsInterface opts = getOptions();
                String propKey = getKeyPropertyString();
                // The toggle state is saved next to the column filter so the simplified mode is
                // restored with it.
                opts.defineProperty(propKey, OPTION_TABLE_COLS_SIMPL,
                        _filterColsSimplCtrl.isSelected());
            }

            /**
             * Read the Filters dans les options.
             *
             * @param defaultFilter Filter par défaut si pas trouvé.
             * @return Return the filter restored.
             */
            @Override
            public CvtJXTableColumnFilter readOptionColsFilter(
                    CvtJXTableColumnFilter defaultFilter) {
                CvtJXTableColumnFilter ret = super.readOptionColsFilter(defaultFilter);
                
                OptionsToolsInterface opts = getOptions();
                String propKey = getKeyPropertyString();
                boolean simpl = opts.isProperty(propKey,
                        OPTION_TABLE_COLS_SIMPL);
                // The toggle is restored without running its action, so the column filter read
                // from the options is kept as it is.
                _filterColsSimplCtrl.setSelected(simpl);
                return ret;
            }

            /**
             * Save the Row filter dans les options.
             *
             */
            @Override
            public void writeOptionUserRowFilter() {
                // Save row filter.
                super.writeOptionUserRowFilter();

                OptionsToolsInterface opts = getOptions();
                String propKey = getKeyPropertyString();
                // Previous values are removed first, and only non-blank ones are written back, so
                // a control reset to "all" leaves no stale value behind.
                opts.removeProperty(propKey, OPTION_TABLE_ROWS_DATASOURCE);
                opts.removeProperty(propKey, OPTION_TABLE_ROWS_MANUFACTURER);
                opts.removeProperty(propKey, OPTION_TABLE_ROWS_TYPE);
                opts.removeProperty(propKey, OPTION_TABLE_ROWS_SEARCH);

                Filters rowFilter = getUserRowFilter();
                // With no row filter in use, nothing is stored after the removal.
                if (rowFilter == null || !rowFilter.isUseFull()) {
                    // No filters
                    return;
                }
                String data = (String) _datasourceCtrl.cbo.getSelectedItem();
                if (data != null && !data.trim().isEmpty()) {
                    opts.defineProperty(propKey, OPTION_TABLE_ROWS_DATASOURCE, data);
                }
                String manuf = (String) _manufacturerCtrl.cbo.getSelectedItem();
                if (manuf != null && !manuf.trim().isEmpty()) {
                    opts.defineProperty(propKey, OPTION_TABLE_ROWS_MANUFACTURER, manuf);
                }
                EnumWithDesc type = (EnumWithDesc) _typeCtrl.cbo.getSelectedItem();
                if (type != null) {
                    // The type is stored by name() so that readOptionUserRowFilter can find the
                    // item again by comparing names.
                    opts.defineProperty(propKey, OPTION_TABLE_ROWS_TYPE, type.name());
                }
                String search = _searchCtrl.getText();
                if (search != null && !search.trim().isEmpty()) {
                    opts.defineProperty(propKey, OPTION_TABLE_ROWS_SEARCH, search);
                }
            }

            /**
             * Function to read Row filter in options.
             */
            @Override
            public Filters readOptionUserRowFilter() {
                Filters ret = super.readOptionUserRowFilter();

                _manufacturerCtrl.removeListener();
                _typeCtrl.removeListener();
                // Listeners stay detached while saved values are pushed into the controls, so
                // restoring them does not trigger updateFilters(true) once per control. They are
                // reattached below, one add for each remove, so no listener ends up registered
                // twice.
                _datasourceCtrl.removeListener();
                _searchCtrl.getDocument().removeDocumentListener(_searchCtrlListener);

                OptionsToolsInterface opts = getOptions();
                String propKey = getKeyPropertyString();

                String manufact = (String) opts.getProperty(propKey, OPTION_TABLE_ROWS_MANUFACTURER);

                _manufacturerCtrl.cbo.setSelectedItem(manufact);

                String dataSource = (String) opts.getProperty(propKey, OPTION_TABLE_ROWS_DATASOURCE);

                _datasourceCtrl.cbo.setSelectedItem(dataSource);

                String type = (String) opts.getProperty(propKey, OPTION_TABLE_ROWS_TYPE);

                // The option holds the enum name(), while the combo holds EnumWithDesc items, so
                // the match is made by name. If no item matches, for example with the empty
                // default, the current selection is kept.
                for (int i = 0; i < _typeCtrl.cbo.getItemCount(); i++) {
                    EnumWithDesc item = (EnumWithDesc) _typeCtrl.cbo.getItemAt(i);
                    if (item != null && item.name().equals(type)) {
                        _typeCtrl.cbo.setSelectedIndex(i);
                        break;
                    }
                }

                String search = (String) opts.getProperty(propKey, OPTION_TABLE_ROWS_SEARCH);

                _searchCtrl.setText(search);

                _manufacturerCtrl.addListener();
                _typeCtrl.addListener();
                _datasourceCtrl.addListener();
                _searchCtrl.getDocument().addDocumentListener(_searchCtrlListener);

                return ret;
            }
        };
    }

    /**
     * Initialisation of the panel after adding it to the main frame
     */
    @Override
    public void doCreate() {
        super.doCreate();

        // Not editable
        getTable().setEditable(false);

        // Set preferred size
        setPreferredSize(new Dimension(1000, 500));

        //Ajuste la largeur des colonnes
        new TableColumnAdjuster(getTable()).adjustColumns();
    }

    /**
     * Null function for TableModel don't must to change.
     */
    @Override
    protected void setDocListener() {
    }

    /**
     * Function for refresh all data.
     *
     * @param doc Document manager.
     */
    @Override
    public final void refreshDoc(Document doc) {
        // Always do, event model not launch.
        super.refreshDoc(doc);

        // Refresh model
        modelChanged();
    }

    /**
     * Function for refresh all data.
     *
     */
    public void modelChanged() {
        // Combos are reloaded before the properties are read, so the values restored into them can
        // be found in the new item lists. The filters are then rebuilt from the restored state
        // without going through the user path.
        updateCombos();

        // Read options on the configuration change
        ((CvtJXTableLog) getTable()).readProperties();

        updateColFilter(false);
        updateFilters(false);
    }

    /**
     * Refresh all computed data
     */
    private void updateCombos() {
        // Reset user filter
        getTable().setUserRowFilter(null);

        // Always do for model change called after setFilter
        _manufacturerCtrl.refresh();
        _datasourceCtrl.refresh();
        _typeCtrl.refresh();
    }

    /**
     * Update all filters on the tables
     *
     * @param userAction If true update user action filter else automatic filter
     */
    private void updateFilters(boolean userAction) {
        Filters filters = new Filters();

        // Data source filter
        filters.addFilter(createFilterDataSource());

        // Manufacturers filter
        filters.addFilter(createFilterManufacturers());

        // Type filter
        filters.addFilter(createFilterTypes());

        // search filter
        filters.addFilter(createFilterSearch());
        // All filters must match
        filters.setAssociation(0);

        // No filter when none is in use
        filters = filters.isUseFull() ? filters : null;
        if (userAction) {
            // Always active filter for user filter
            setRowFilterUser(filters);
        } else {
            getTable().setUserRowFilter(filters);
        }
    }

    /**
     * Update columns filter
     *
     * @param userAction If true update user action filter else automatic filter
     */
    public void updateColFilter(boolean userAction) {
        // If no toggle button was created, the columns are treated as not simplified.
        boolean simplified = _filterColsSimplCtrl != null && _filterColsSimplCtrl.isSelected();

        // Get simplified indexes
        Set<Integer> simplifiedIdx = new HashSet<>();
        if (simplified) {
            // The model must be both an SModelTableComponentWithDelegatesAbstract and a
            // BDDTableModel, because it is cast to each.
            SModelTableComponentWithDelegatesAbstract model = (SModelTableComponentWithDelegatesAbstract) m_modelLog;
            int[] idx = model.getModelColumnIndexNotSimplifiable();
            for (int i = 0; i < idx.length; i++) {
                simplifiedIdx.add(idx[i]);
            }
        }
        BDDTableModel model = (BDDTableModel) m_modelLog;

        // Update col filters
        CvtJXTableColumnFilter colFiler;
        if (userAction) {
            // A user toggle builds a new filter and selects every modifiable column, which
            // discards the columns chosen earlier.
            colFiler = new CvtJXTableColumnFilter((BDDTableModel) m_modelLog,
                    true);
        } else {
            colFiler = getTable().getColumnFilter();
        }

        // Process unmodifiable indexes
        ArrayList<Integer> selectedsColumns = new ArrayList<>();
        ArrayList<Integer> unmodifiableColumns = new ArrayList<>();

        for (int i = 0; i < model.getColumnCount(); i++) {
            // Is column not modifiables and selected 
            boolean bddCol = model.isColumnBDD(i);

            // A column is locked when it is not a BDD column, or when simplified mode is on and it
            // is missing from the not-simplifiable list. Example: with simplified mode on, list
            // {0, 2} and BDD columns 0..3, columns 0 and 2 stay selectable and columns 1 and 3 are
            // locked.
            if ((simplified && !simplifiedIdx.contains(i)) || !bddCol) {
                // Not modifiable column
                unmodifiableColumns.add(i);
            } else {
                // Modifiable column
                selectedsColumns.add(i);
            }
        }
        colFiler.setUnmodifiableColumns(unmodifiableColumns);
        if (userAction) {
            // Always active filter for user filter
            colFiler.setSelectedColums(selectedsColumns);
            setColFilter(colFiler);
        } else {
            // Remove deselected columns
            Collection<Integer> retainsSelectedsColumns = colFiler.getSelectedColumns();
            retainsSelectedsColumns.retainAll(selectedsColumns);
            colFiler.setSelectedColums(retainsSelectedsColumns);

            getTable().setColumnFilter(colFiler);
        }
    }

    /**
     * Null function for remove action.
     *
     * @return null.
     */
    @Override
    protected GrifAbstractAction createDelAction() {
        return null;
    }

    /**
     * Null function for filter actions.
     *
     * @return null.
     */
    @Override
    protected GrifAbstractAction createFilterAction() {
        return null;
    }

    /**
     * Function for get option property key.
     *
     * @return key for selected
     */
    @Override
    public String getOptionPropertyKey() {
        StringBuilder prop = new StringBuilder();
        // The key includes the model's saving property, so each model type stores its options
        // under its own key, e.g. "SPanelBDD." followed by that property.
        prop.append("SPanelBDD.");
        prop.append(m_modelLog.getFullSavingProperty());
        return prop.toString();
    }

    @Override
    protected void createActions() {
        // Always before action create
        super.createActions();

        // Refresh DB
        _actionsMap.put(ACTION_REFRESH, createRefreshAction());

        // Filters of name an description on columns.
        _actionsMap.put(ACTION_COL_DESC_FILTER, createColDescFilterAction());
    }

    /**
     * Add actions on main bar.
     *
     * @param but Tool bar.
     */
    @Override
    protected void addActions(JToolBar but) {
        // The two glues split the bar into left, middle and right groups.
        addLeftActions(but);

        // Set horizontal glue for left action to mid aCtion to right action
        but.add(Box.createHorizontalGlue());
        addMidActions(but);

        // Set horizontal glue for mid action to right action
        but.add(Box.createHorizontalGlue());
        addRightActions(but);
    }

    /**
     * Initialize all actions and add on buttons bar.
     *
     * @param but tool bar.
     */
    @Override
    protected void addLeftActions(JToolBar but) {
        super.addLeftActions(but);

        // Filter for columns.
        _filterColsSimplCtrl = createToggleButton(ACTION_COL_DESC_FILTER);
        if (_filterColsSimplCtrl != null) {
            but.add(_filterColsSimplCtrl);
        }
        // Refresh data
        AbstractButton refreshBut = createButton(ACTION_REFRESH);
        if (refreshBut != null) {
            but.add(refreshBut);
        }

        _searchLbl = new JLabel(ResIcon.getIcon("MAGNIFYING_GLASS"));
        _searchCtrl = new CvtJTextField();
        _searchCtrl.setPreferredSize(new Dimension(100, 20));
        _searchCtrl.setSize(new Dimension(100, 20));
        _searchCtrl.setMinimumSize(new Dimension(20, 20));
        // The width can vary between 20 and 200 pixels, while the height stays at 20.
        _searchCtrl.setMaximumSize(new Dimension(200, 20));

        // The filters are rebuilt on every keystroke or deletion in the search field.
        _searchCtrlListener = new DocumentListener() {
            // Event called on text modification,
            // Must changing filters

            @Override
            public void removeUpdate(final DocumentEvent e) {
                updateFilters(true);
            }

            @Override
            public void insertUpdate(final DocumentEvent e) {
                updateFilters(true);
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                updateFilters(true);
            }

        };
        _searchCtrl.getDocument().addDocumentListener(_searchCtrlListener);

        but.add(Box.createHorizontalStrut(7));
        but.add(_searchLbl);
        but.add(Box.createHorizontalStrut(2));
        but.add(_searchCtrl);
    }

    /**
     * Create the action for refresh documents.
     * @return refresh action.
     */
    protected final GrifAbstractAction createRefreshAction() {
        return new GrifAbstractAction("GLOBAL_REFRESH", ResIcon.getIcon("REFRESH")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                GRIFMessages msgs = new GRIFMessages();
                // Update BDD
                SManagerBDDConnexion.updateBDDManager(
                        Appl.getAppl().getFrame(),
                        Appl.getAppl().getApplOptions(),
                        msgs);
                // The message box appears only when the update reported something.
                if (!msgs.isEmpty()) {
                    // Affiche les messages
                    GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs);
                }
                // Ajout d'une modif pour forcer la sauvegarde
                Document doc = Appl.getAppl().getDocument();
                if (doc != null) {
                    doc.modifEnabledCommand();
                }
            }
        };
    }

    /**
     * Action to toggle the simplified columns filter
     */
    protected final GrifAbstractAction createColDescFilterAction() {
        return new GrifAbstractAction("DLG_PANEL_COLS_FILTER_SIMPLE",
                ResIcon.getIcon("COLS_SIMPLE")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                updateColFilter(true);
            }
        };
    }

    /**
     * Grp filter
     */
    private class FilterGrp {

        // Key label
        final String lblKey;
        // Key toolTip
        final String tipKey;

        final Supplier<List<?>> modelSupplier;

        // Label
        JLabel label;
        // Ctrl
        final JComboBox cbo;
        // Ctrl listener
        ItemListener listener;

        /**
         * Constructor
         *
         * @param lblKey Label key
         * @param tipKey Tootip key
         * @param cbo Combo control
         * @param modelSupplier Supplier of the combo items
         */
        public FilterGrp(final String lblKey, final String tipKey,
                final JComboBox cbo, Supplier<List<?>> modelSupplier) {
            this.lblKey = lblKey;
            this.tipKey = tipKey;
            this.cbo = cbo;
            this.modelSupplier = modelSupplier;
        }

        /**
         * Add widget in bar
         *
         * @param bar Bar to add
         */
        public void addTo(JToolBar bar) {
            bar.add(label);
            bar.add(Box.createHorizontalStrut(5));
            bar.add(cbo);
        }

        /**
         * Create
         */
        public void doCreate() {
            // doCreate must run before addTo and refreshUI, because both use the label created
            // here.
            label = new JLabel();

            cbo.setMaximumSize(new Dimension(200, 20));

            if (cbo instanceof JComboBoxForEnum) {
                cbo.setRenderer(new JComboBoxForEnumRenderer() {
                    @Override
                    protected String getText(final Enum enumValue) {
                        // The null entry is shown as "all" instead of as an empty cell.
                        if (enumValue == null) {
                            return ResCvt.getString("GLOBAL_ALL");
                        }
                        return super.getText(enumValue);
                    }
                });
            } else {
                cbo.setRenderer(new BasicComboBoxRenderer() {
                    @Override
                    public Component getListCellRendererComponent(
                            @SuppressWarnings("rawtypes") final JList list,
                            final Object value, final int index, final boolean isSelected,
                            final boolean cellHasFocus) {
                        // Get component
                        Component comp = super.getListCellRendererComponent(list,
                                value, index, isSelected, cellHasFocus);

                        if (value == null) {
                            setText(ResCvt.getString("GLOBAL_ALL"));
                        }
                        return comp;
                    }
                });
            }

            listener = new ItemListener() {
                @Override
                public void itemStateChanged(final ItemEvent e) {
                    // Swing fires DESELECTED for the old item and SELECTED only for a non-null new
                    // item. Switching between two values therefore updates once, on SELECTED.
                    // Switching to the null "all" entry fires only DESELECTED, which is why the
                    // null check below is needed.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        updateFilters(true);
                    } else {
                        // Deselect not change filter
                        // except when deselect null combo 
                        // (selectedItem == null after deselect)
                        if (cbo.getSelectedItem() == null) {
                            updateFilters(true);
                        }
                    }
                }
            };
            cbo.addItemListener(listener);

            // Init UI
            refreshUI();
        }

        /**
         * Refresh data
         */
        public void refresh() {
            // Load data
            List<?> lst = modelSupplier.get();
            // Add null for disabled combo
            lst.add(0, null);

            // The previous selection is carried across the reload. The listener is off so that
            // swapping the model does not rebuild the filters. A new DefaultComboBoxModel starts
            // on its first item, the null entry.
            Object oldSelection = cbo.getSelectedItem();
            removeListener();
            cbo.setModel(new DefaultComboBoxModel(lst.toArray()));
            cbo.setSelectedItem(oldSelection);
            addListener();
        }

        /**
         * Refresh UI
         */
        public void refreshUI() {
            label.setText(ResSIL.getString(lblKey));
            label.setToolTipText(ResSIL.getString(tipKey));
        }

        /**
         * Remove listener on combo
         */
        public void removeListener() {
            cbo.removeItemListener(listener);
        }

        /**
         * Add listener on combo
         */
        public void addListener() {
            cbo.addItemListener(listener);
        }
    }

    /**
     * Create for mid tool bar. DataSource, manufacturers ...
     *
     * @param but tool bar.
     */
    @Override
    protected void addMidActions(JToolBar but) {
        // Data source filter
        _datasourceCtrl = new FilterGrp("DLG_SIF_SOURCE_", "DLG_SIF_SOURCE_TOOLTIP",
                new WideComboBox(), ()-> getDataSources(getDocument()));
        _datasourceCtrl.doCreate();

        // Manufacturers filter
        _manufacturerCtrl = new FilterGrp("DLG_SIF_MANUFACTURER",
                "DLG_SIF_MANUFACTURER_TOOLTIP", new WideComboBox(), ()-> getManufacturers(getDocument()));
        _manufacturerCtrl.doCreate();

        // Type filter
        _typeCtrl = new FilterGrp("DLG_SIF_INSTRUMENT", "DLG_SIF_INSTRUMENT_TOOLTIP",
                new JComboBoxForEnum(), ()-> getTypes(getDocument()));
        _typeCtrl.doCreate();

        _datasourceCtrl.addTo(but);
        but.add(Box.createHorizontalStrut(10));
        _manufacturerCtrl.addTo(but);
        but.add(Box.createHorizontalStrut(10));
        _typeCtrl.addTo(but);
    }

    @Override
    protected void addRightActions(JToolBar but) {
    }

    /**
     * Initialisation of the user interface
     */
    @Override
    public void refreshUI() {
        super.refreshUI();
        // Manufacturers filter
        _manufacturerCtrl.refreshUI();
        // Data source filter
        _datasourceCtrl.refreshUI();
        // Type filter
        _typeCtrl.refreshUI();

        // The combos are reloaded after the labels, which also clears the current user row filter.
        updateCombos();
    }

    //*******************************************************************************
    // Private functions
    //*******************************************************************************
    /**
     * Create filter on DataSource field.
     *
     * @return Filter.
     */
    private FilterComposite createFilterDataSource() {

        final String value = (String) _datasourceCtrl.cbo.getSelectedItem();

        if (value == null || value.trim().isEmpty()) {
            // Not filter
            return null;
        }

        ColumnFilterString filter = new ColumnFilterString(getModel(),
                getModel().getColumnIdxForProp("DataSource"), 5, value);

        return filter;
    }

    /**
     * Create filter on Manufacturers field.
     *
     * @return Filter.
     */
    private FilterComposite createFilterManufacturers() {

        final String value = (String) _manufacturerCtrl.cbo.getSelectedItem();

        // A blank or null selection adds no filter for this field.
        if (value == null || value.trim().isEmpty()) {
            // Not filter
            return null;
        }

        ColumnFilterString filter = new ColumnFilterString(getModel(),
                getModelColumnIndexManufacturer(), 5, value);

        return filter;
    }

    /**
     * Create filter on Type field.
     *
     * @return Filter.
     */
    private FilterComposite createFilterTypes() {

        final EnumWithDesc value = (EnumWithDesc) _typeCtrl.cbo.getSelectedItem();

        // The null "all" entry means no type filter.
        if (value == null) {
            // Not filter
            return null;
        }

        ColumnFilterString filter = new ColumnFilterString(getModel(),
                getModelColumnIndexType(), 5, value.toString());

        return filter;
    }

    /**
     * Create filter on all fields.
     *
     * @return Filter.
     */
    private FilterComposite createFilterSearch() {

        final String value = _searchCtrl.getText();

        // Blank text means no search filter.
        if (value == null || value.trim().isEmpty()) {
            // Not filter
            return null;
        }

        Filters filters = new Filters();
        // Any column may match
        filters.setAssociation(1);

        // The loop counts view columns and converts each to a model index, so only visible columns
        // are searched.
        int colCount = getTable().getColumnCount();

        for (int i = 0; i < colCount; i++) {
            // On all columns
            // Create filter on all fields
            ColumnFilterString filter = new ColumnFilterString(getModel(),
                    getTable().convertColumnIndexToModel(i),
                    0, value);
            filters.addFilter(filter);
        }

        return filters;
    }

    /**
     * Function to get all different data source fields.
     *
     * @param doc Document manager.
     * @return all uniques data source.
     */
    protected final List<String> getDataSources(Document doc) {
        Set<String> dataSourcesSet = new TreeSet<>();
        Iterator<SLogComponent> it = (Iterator<SLogComponent>) doc.getLogicalManager().iterator(500);
        while (it.hasNext()) {
            SLogComponent log = it.next();

            if (includeX(log)) {
                String value = (String) log.getProperty("DataSource");
                // Empty values are skipped so that "" does not appear next to the null "all"
                // entry. The TreeSet sorts and removes duplicates: {"B", "A", "B"} becomes [A, B].
                if (value.isEmpty()) {
                    continue;
                }
                dataSourcesSet.add(value);
            }
        }

        List<String> dataSources = new ArrayList<>(dataSourcesSet);
        return dataSources;
    }

    /**
     * Function to get all different Manufacturers fields.
     *
     * @param doc Document manager.
     * @return all uniques Manufacturers.
     */
    protected final List<String> getManufacturers(Document doc) {
        Set<String> manufacturersSet = new TreeSet<>();
        Iterator<SLogComponent> it = (Iterator<SLogComponent>) doc.getLogicalManager().iterator(500);
        while (it.hasNext()) {
            SLogComponent log = it.next();

            if (includeX(log)) {
                String value = (String) log.getProperty("Manufacturer");
                if (value.isEmpty()) {
                    continue;
                }
                manufacturersSet.add(value);
            }
        }

        List<String> manufacturers = new ArrayList<>(manufacturersSet);
        return manufacturers;
    }

    /**
     * Function to get all different Types fields.
     *
     * @param doc Document manager.
     * @return all uniques Type.
     */
    protected final List<EnumWithDesc> getTypes(Document doc) {
        // Types are sorted by description. Two types with equal descriptions count as one entry
        // for the TreeSet, so only the first one met is kept.
        Set<EnumWithDesc> typesSet = new TreeSet<>(new Comparator<EnumWithDesc>() {
            // Comparator on desc
            @Override
            public int compare(EnumWithDesc o1, EnumWithDesc o2) {
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }
                return o1.getDesc().compareTo(o2.getDesc());
            }
        });

        Iterator<SLogComponent> it = (Iterator<SLogComponent>) doc.getLogicalManager().iterator(500);
        while (it.hasNext()) {
            SLogComponent log = it.next();

            if (includeX(log)) {
                typesSet.add((EnumWithDesc) log.getProperty("TypeInstru"));
            }
        }

        List<EnumWithDesc> types = new ArrayList<>(typesSet);
        return types;
    }
}
