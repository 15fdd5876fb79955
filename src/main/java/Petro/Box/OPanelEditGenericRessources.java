/*
 * Shows a three-tab Swing panel for team, spare and CCF resources. Each tab holds a two-column
 * table that maps a failure name to a resource value picked from a non-editable combo box.
 * doCreate must run before init, because init sets models on the combo editors that doCreate
 * creates. setProperties fills the rows from an OGenericContentHelper and the logical property
 * definitions. getProperties turns each filled row into one quoted expression per property name,
 * runs them through a shared compile helper and returns them as GenericPropDefine values. Each
 * tab's add button runs a creation command at once and appends it to the command list given to
 * init.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Cmd.OCmdCreateCCF;
import Petro.Cmd.OCmdCreateSpare;
import Petro.Cmd.OCmdCreateTeam;
import Petro.Res.Blocs.Misc.ResourceCCF;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.GenericPropDefine;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OLogBlocGenericUtils;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

public class OPanelEditGenericRessources extends CvtJPanel {
	/**
	 * The manager and logical are set by init and later handed to the compile helper and to the
	 * creation commands.
	 */
	private DataManager		_mng;
	private Logical		_log;
	/**
	 * Collects every creation command run by the add buttons, so the caller can handle them with
	 * the rest of the edit.
	 */
	private CmdArray		_otherCmds;
	/**
	 * Holds the content from the last setProperties call; hasDiffData reads it.
	 */
	private OGenericContentHelper _genericContent;

	/**
	 * Stays null until doCreate builds the panels, so calling init first fails on these editors.
	 */
	protected ComboBoxCellEditor 		_cboTeam = null;
	protected CvtJXTable				_teamCtrl;
	protected CvtDefaultTableModel		_teamModel;
	protected ComboBoxCellEditor 		_cboSpare = null;
	protected CvtJXTable				_spareCtrl;
	protected CvtDefaultTableModel		_spareModel;
	protected ComboBoxCellEditor 		_cboCCF = null;
	protected CvtJXTable				_ccfCtrl;
	protected CvtDefaultTableModel		_ccfModel;
	
	/**
	 * Builds all three tables and their editors, then stacks them as tabs filling the whole panel.
	 */
	public void doCreate() {
		JPanel panelTeam = createTeamPanel();
		JPanel panelSpare = createSparePanel();
		JPanel panelCCF = createCCFPanel();

		CvtJTabbedPane tabs = new CvtJTabbedPane();
		tabs.addTab(ResPetro.getString("MENU_NET_TEAM"), panelTeam);
		tabs.addTab(ResPetro.getString("MENU_NET_SPARE"), panelSpare);
		tabs.addTab(ResPetro.getString("MENU_NET_CCF"), panelCCF);

		add(tabs, new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(100,100));
	}

	/**
	 * Each editor gets its own DataComboBoxModel over the manager. The empty string passed to
	 * setNoValue is also the value getProperties skips.
	 */
	public void init(DataManager mng, Logical log, CmdArray otherCmds) {
		_mng = mng;
		_log = log;
		_otherCmds = otherCmds;
		_cboTeam.setModel(new DataComboBoxModel(_mng, 84).setNoValue(""));
		_cboSpare.setModel(new DataComboBoxModel(_mng, 83).setNoValue(""));
		_cboCCF.setModel(new DataComboBoxModel(_mng, 82).setNoValue(""));
	}
	
	/**
	 * Gives true only when content is set and at least one of its three variable maps is
	 * non-empty.
	 */
	public boolean hasDiffData() {
		return _genericContent != null && (
				!_genericContent.getTeamVars().isEmpty()
				|| !_genericContent.getSpareVars().isEmpty()
				|| !_genericContent.getCCFVars().isEmpty());
	}
	
	public void setProperties(final OGenericContentHelper genericContent, final Map<String,GenericPropDefine> logProps) {
		_genericContent = genericContent;
		// With no content, the private overload receives null variables, so each table is just
		// emptied and refreshed.
		if (_genericContent == null) {
			setProperties(_teamModel, logProps, null, null, null);
			setProperties(_spareModel, logProps, null, null, null);
			setProperties(_ccfModel, logProps, null, null, null);
		} else {
			setProperties(_teamModel,	logProps,
					_genericContent.getTeamVars(),
					_genericContent.getTeamPropFailure(),
					_genericContent.getFailureTeamProps()
					);
			setProperties(_spareModel,	logProps,
					_genericContent.getSpareVars(),
					_genericContent.getSparePropFailure(),
					_genericContent.getFailureSpareProps()
					);
			setProperties(_ccfModel,	logProps,
					_genericContent.getCCFVars(),
					_genericContent.getCCFPropFailure(),
					_genericContent.getFailureCCFProps()
					);
		}
	}
	
	/**
	 * First adds one row per failure key, each starting with an empty value. Then, for each
	 * property name that ressourcePropFailure maps to a failure, it sets that failure's row value
	 * from the property's definition. When ressourceVars is non-null, both failure maps must be
	 * non-null and every mapped failure must be a key of failureRessourceProp. If several
	 * properties map to one failure, the last one visited in logProps order wins.
	 */
	private void setProperties(final CvtDefaultTableModel model, final Map<String,GenericPropDefine> logProps,
			final Map<String,LogVar> ressourceVars, final Map<String,String> ressourcePropFailure, final Map<String,Set<String>> failureRessourceProp
	) {
		// Clearing first keeps repeated calls from piling up rows.
		model.clearRows();
		if (ressourceVars != null) {
			Map<String,RessourceRow> ressourceRows = new HashMap<String,RessourceRow>();
			
			for(String failure : failureRessourceProp.keySet()) {
				Set<String> petroPropNames = failureRessourceProp.get(failure);
				
				RessourceRow rowValue = new RessourceRow();
				rowValue._failureName = failure;
				rowValue._petroPropNames = petroPropNames;
				rowValue._value = "";
				// The table row wraps the same object stored in ressourceRows, so setting _value
				// below changes what the table shows without adding the row again.
				model.addRow(CvtDefaultTableModel.makeNewRow(rowValue, model.getColumnCount()));
				
				ressourceRows.put(failure, rowValue);
			}
			
			for(String petroPropName : logProps.keySet()) {
				if (!ressourcePropFailure.containsKey(petroPropName)) continue;
				String failure = ressourcePropFailure.get(petroPropName);
				RessourceRow rowValue = ressourceRows.get(failure);
				
				GenericPropDefine define = logProps.get(petroPropName);
				FormatLogicals fl = define.getDefine();
				// Only a definition with a first logical and no detach flag supplies a value;
				// anything else leaves the cell empty.
				if (fl != null && fl.getFirstLogical() != null && !fl.withDetach()) {
					rowValue._value = fl.getFirstLogical().toString();
				} else {
					rowValue._value = "";
				}
			}
		}
		// Fired on both paths, so a table emptied with null content also repaints.
		model.fireTableDataChanged();
	}
	
	/**
	 * Created on the first call and shared by every instance; getProperties calls init on it with
	 * this panel's manager and logical before each use.
	 */
	private static OCompilHelper _oCompil = null;
	public static OCompilHelper getCompilHelper() {
		if (_oCompil == null) {
			_oCompil = new OCompilHelper();
		}
		return _oCompil;
	}
	
	/**
	 * Rows with an empty value add nothing, so their properties are missing from the result. The
	 * map is keyed by the original property name, and its value is the built expression.
	 */
	private Map<String,FormatLogicals> getProperties(final CvtDefaultTableModel model, final Set<String> ressourceProps) {
		Map<String,FormatLogicals> modifiedProps = new HashMap<String,FormatLogicals>();
		
		final int rowCount = model.getRowCount();
		for(int i = 0 ; i < rowCount ; ++i) {
			RessourceRow rowValue = (RessourceRow) model.getRowValue(i);
			String failure = rowValue._failureName;
			String team = rowValue._value;
			
			if (team == null || team.isEmpty()) continue;

			for(String petroProp : rowValue._petroPropNames) {
				String petriProp = OLogBlocGenericUtils.toPetriPropName(petroProp);
				// Strips the failure name and one separator character from the end of the
				// converted name. For example, "abc_F1" with failure "F1" gives 6 - 2 - 1 = 3
				// characters, "abc".
				String ressourceProp = petriProp.substring(0, petriProp.length() - failure.length() - 1);
				// The check runs only when assertions are enabled.
				assert(ressourceProps.contains(ressourceProp));
				
				// Expression of the form 'value§property'
				StringBuffer code = new StringBuffer();
				code.append("'");
				code.append(team);
				code.append("§");
				code.append(ressourceProp);
				code.append("'");
				
				FormatLogicals fl = new FormatLogicals(code.toString());
				modifiedProps.put(petroProp, fl);
			}
		}
		
		return modifiedProps;
	}
	/**
	 * Ends any open cell edit in each table first, so the value being edited is in the model
	 * before the rows are read.
	 */
	public Map<String,GenericPropDefine> getProperties() throws DialogException {
		_teamCtrl.fireEditingStopped();
		_spareCtrl.fireEditingStopped();
		_ccfCtrl.fireEditingStopped();

		Map<String,FormatLogicals> modifiedProps = new HashMap<String,FormatLogicals>();
		 // With putAll, a property name produced by more than one table keeps the last one merged:
		 // CCF over spare over team.
		 modifiedProps.putAll(getProperties(_teamModel,   OLogBlocGenericUtils.getTeamProperties()));
		 modifiedProps.putAll(getProperties(_spareModel,  OLogBlocGenericUtils.getSpareProperties()));
		 modifiedProps.putAll(getProperties(_ccfModel,    OLogBlocGenericUtils.getCCFProperties()));
		
		OCompilHelper oCompil = getCompilHelper();
		oCompil.init(_mng, _log);
		oCompil.setParsingType(2);
		oCompil.setTarget(1);
		// Each non-empty expression goes to the helper in turn. Nothing here catches exceptions,
		// so a failure in this loop returns no result.
		for(FormatLogicals fl : modifiedProps.values()) {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
				oCompil.action(fl);
			}
		}

		Map<String,GenericPropDefine> genericsProps = new HashMap<String,GenericPropDefine>(); 
		for(Map.Entry<String, FormatLogicals> modifiedProp : modifiedProps.entrySet()) {
			genericsProps.put(modifiedProp.getKey(), new GenericPropDefine(modifiedProp.getValue(), false));
		}
		
		return genericsProps;
	}
	
	/**
	 * One table row per failure. _petroPropNames lists the properties that the row's value drives.
	 */
	private class RessourceRow {
		String _failureName;
		String _value;
		Set<String> _petroPropNames;
	}

	/**
	 * Column 0 shows the failure name read-only. Column 1 is the editable value. Other columns
	 * fall back to the base model.
	 */
	private class RessourceRowTableModel extends CvtDefaultTableModel {
		protected static final int IDX_NAME = 0;
		protected static final int IDX_VALUE = 1;
		
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case IDX_NAME:					return String.class;
				case IDX_VALUE:					return String.class;
			}
			return super.getColumnClass(columnIndex);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			final RessourceRow rowValue = (RessourceRow) getRowValue(rowIndex);
			switch (columnIndex) {
				case IDX_NAME :					return rowValue._failureName;
				case IDX_VALUE :				return rowValue._value;
			}
			return null;
		}

		@Override
		public void setValueAt(final Object aValue, final int row, final  int column) {
			// Writes to any column other than the value are ignored.
			if (column != IDX_VALUE) {
				return;
			}
			final RessourceRow rowValue = (RessourceRow) getRowValue(row);
			switch (column) {
				// A null choice is stored as an empty string, which getProperties treats as an
				// unset row.
				case IDX_VALUE :	rowValue._value = (aValue == null) ? "" : aValue.toString(); break;	
			}
			// Hands the row object, not the raw edited value, to the base model.
			super.setValueAt(rowValue, row, column);
		}

		public boolean isCellEditable(final int row, final int column) {
			return column == IDX_VALUE;
		}
	};

	private JPanel createTeamPanel() {
		// A non-editable combo box limits the value column to the entries in the model that init
		// sets.
		_cboTeam = new ComboBoxCellEditor(new CvtComboBoxStatic()); _cboTeam.setEditable(false);
		_teamModel = new RessourceRowTableModel();
		_teamModel.addColumn(ResCvt.getString("GLOBAL_NAME"), null);
		_teamModel.addColumn(ResCvt.getString("GLOBAL_VALUE"), null);
		// Returns the team combo editor for the value column and the default editor for any other
		// column.
		_teamCtrl = new CvtJXTable(_teamModel) {
			public TableCellEditor getColumnCellEditor(int col) {
				switch (col) {
					case RessourceRowTableModel.IDX_VALUE : return _cboTeam;
				}
				return super.getColumnCellEditor(col);
			}
		};
		_teamCtrl.activateClipboardPaste();
		JScrollPane scrolPane = new JScrollPane(_teamCtrl);
		
		_teamCtrl.setPreferredScrollableViewportSize(new Dimension(350, 150));

		JPanel butsToolBar = new CvtJPanel();
		// The glue in column 2 pushes the add button in column 3 to the right edge.
		butsToolBar.add(Box.createHorizontalGlue(),	new GBC(2,0).setFill(GridBagConstraints.HORIZONTAL));

		JButton addTeam = new JButton(ResourceTeam.NEW_TEAM_ICON);
		addTeam.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		addTeam.setPreferredSize(new Dimension(25, 25));
		addTeam.setBorder(BorderFactory.createEtchedBorder());
		addTeam.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
				// Uses the manager's document, so init must have run before the button is clicked.
				// The command runs at once and is then recorded in _otherCmds.
				OCmdCreateTeam cmd = new OCmdCreateTeam(_mng.getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		});
		butsToolBar.add(addTeam, new GBC(3, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0,0).setInsets(5));


		JPanel panelTeam = new CvtJPanel();
		panelTeam.add(butsToolBar, new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setAnchor(GridBagConstraints.NORTHWEST));
		panelTeam.add(scrolPane, new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100,100).setAnchor(GridBagConstraints.NORTHWEST));
		return panelTeam;
	}

	/**
	 * Same layout and wiring as the team tab, with the spare editor, icon and command.
	 */
	private JPanel createSparePanel() {
		_cboSpare = new ComboBoxCellEditor(new CvtComboBoxStatic()); _cboSpare.setEditable(false);
		_spareModel = new RessourceRowTableModel();
		_spareModel.addColumn(ResCvt.getString("GLOBAL_NAME"), null);
		_spareModel.addColumn(ResCvt.getString("GLOBAL_VALUE"), null);
		_spareCtrl = new CvtJXTable(_spareModel) {
			public TableCellEditor getColumnCellEditor(int col) {
				switch (col) {
					case RessourceRowTableModel.IDX_VALUE : return _cboSpare;
				}
				return super.getColumnCellEditor(col);
			}
		};
		_spareCtrl.activateClipboardPaste();
		JScrollPane scrolPane = new JScrollPane(_spareCtrl);
		
		_spareCtrl.setPreferredScrollableViewportSize(new Dimension(350, 150));

		JPanel butsToolBar = new CvtJPanel();
		butsToolBar.add(Box.createHorizontalGlue(),	new GBC(2,0).setFill(GridBagConstraints.HORIZONTAL));

		JButton addSpare = new JButton(ResourceSpare.NEW_SPARE_ICON);
		addSpare.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		addSpare.setPreferredSize(new Dimension(25, 25));
		addSpare.setBorder(BorderFactory.createEtchedBorder());
		addSpare.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
				OCmdCreateSpare cmd = new OCmdCreateSpare(_mng.getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		});
		butsToolBar.add(addSpare, new GBC(3, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0,0).setInsets(5));


		JPanel panelSpare = new CvtJPanel();
		panelSpare.add(butsToolBar, new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setAnchor(GridBagConstraints.NORTHWEST));
		panelSpare.add(scrolPane, new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100,100).setAnchor(GridBagConstraints.NORTHWEST));
		return panelSpare;
	}
	
	/**
	 * Same layout and wiring as the team tab, with the CCF editor, icon and command.
	 */
	private JPanel createCCFPanel() {
		_cboCCF = new ComboBoxCellEditor(new CvtComboBoxStatic()); _cboCCF.setEditable(false);
		_ccfModel = new RessourceRowTableModel();
		_ccfModel.addColumn(ResCvt.getString("GLOBAL_NAME"), null);
		_ccfModel.addColumn(ResCvt.getString("GLOBAL_VALUE"), null);
		_ccfCtrl = new CvtJXTable(_ccfModel) {
			public TableCellEditor getColumnCellEditor(int col) {
				switch (col) {
					case RessourceRowTableModel.IDX_VALUE : return _cboCCF;
				}
				return super.getColumnCellEditor(col);
			}
		};
		_ccfCtrl.activateClipboardPaste();
		JScrollPane scrolPane = new JScrollPane(_ccfCtrl);
		
		_ccfCtrl.setPreferredScrollableViewportSize(new Dimension(350, 150));

		JPanel butsToolBar = new CvtJPanel();
		butsToolBar.add(Box.createHorizontalGlue(),	new GBC(2,0).setFill(GridBagConstraints.HORIZONTAL));

		JButton addSpare = new JButton(ResourceCCF.NEW_CCF_ICON);
		addSpare.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		addSpare.setPreferredSize(new Dimension(25, 25));
		addSpare.setBorder(BorderFactory.createEtchedBorder());
		addSpare.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
				// Runs the CCF creation command at once and records it with the other commands,
				// like the other tabs.
				OCmdCreateCCF cmd = new OCmdCreateCCF(_mng.getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		});
		butsToolBar.add(addSpare, new GBC(3, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0,0).setInsets(5));


		JPanel panel = new CvtJPanel();
		panel.add(butsToolBar, new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setAnchor(GridBagConstraints.NORTHWEST));
		panel.add(scrolPane, new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100,100).setAnchor(GridBagConstraints.NORTHWEST));
		return panel;
	}

}
