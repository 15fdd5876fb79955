/*
 * Builds a one-line editor where the user picks a data type, one of its objects, a
 * batch-modifiable property and a new value, and turns the choice into a DefaultModelModifier.
 * Changing the data type rebuilds the delegate table model, which feeds the object and property
 * combos. Changing the object or property rebuilds a single-cell table whose editor and renderer
 * come from that delegate model. Editing the cell builds a modification command, kept together
 * with the entered value. createModelModifier wraps that command, and initFromModifier sets the
 * widgets back from an existing modifier.
 */
package Computation.Batch;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierCloneable;
import Cvt.Cmd.CmdLogModifierNothing;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Ctrl.DataComboBoxModelFromTable;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.TableModelWithLogical;

import Util.Bean.CvtNumber;
import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.CvtComboBox;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class DefaultModifierLinePanel extends CvtJPanel {

	private CvtComboBox _dataTypeCombo;
	private CvtComboBox _logSCombo;
	private JButton _selectLogBut;
	private CvtComboBox _selectPropertyCombo;
	private JTable _cell;
	
	private DataManager _mng;
	/**
	 * Table model for the selected data type. It supplies the object list, the modifiable columns,
	 * the cell editor and renderer, and the modification commands.
	 */
	private ModelTableLogDocListener _currentDelegateModel;
	/**
	 * Command built from the last cell edit, paired with _lastEnteredValue. While it is set, the
	 * cell shows the entered value instead of the object's stored value, and any change of object
	 * or property clears it.
	 */
	private CmdLogModifier _lastCmdLogModifier;
	private Object _lastEnteredValue;
	
	public DefaultModifierLinePanel(final DataManager mng) {
		_mng = mng;
		// combo data type name:
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		// Combo positions follow the order of getTypesForBatchModifier, which getSelectedDataType
		// relies on to map an index back to a type.
		final int[] types = _mng.getTypesForBatchModifier();
		for (int i=0; i < types.length; i++) {
			final int type = types[i];
			model.addElement(_mng.getTypeName(type));
		}
		_dataTypeCombo = new CvtComboBox(model);
		_dataTypeCombo.addUserActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent e) {chgDataType();}
		});
		// combo select log
		_logSCombo = new CvtComboBox();
		// Shows each object by its user-facing name, also used as the list's tooltip.
		_logSCombo.setRenderer(new BasicComboBoxRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				final JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				final Logical log = (Logical) value;
				if (log != null) {
					final String name = log.getUserUnderstandableName();
					lbl.setText(name);
					list.setToolTipText(name);
				}
				return lbl;
			}
		});
		_logSCombo.setPreferredSize(new Dimension(150, 25));
		_logSCombo.addUserActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateCell();
			}
		});
		
		// button select log
		_selectLogBut = new JButton("...");
		_selectLogBut.setPreferredSize(new Dimension(25, 25));
		
		// combo select property
		_selectPropertyCombo = new CvtComboBox();
		_selectPropertyCombo.setMinimumSize(new Dimension(100, 25));
		_selectPropertyCombo.addUserActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateCell();
			}
		});
		
		_cell = new JTable();
		_cell.setPreferredSize(new Dimension(100, 25));
		_cell.setRowHeight(CvtDesktop.getDpiScaledValue(25));
		
		// layout
		add(_dataTypeCombo, new GBC(0, 0).setInsets(0, 0, 0, 5).setWeight(0.0, 100.0).setAnchor(GridBagConstraints.WEST));
		add(_logSCombo, new GBC(1, 0).setWeight(0.0, 100.0).setAnchor(GridBagConstraints.WEST));
		add(_selectLogBut, new GBC(2, 0).setInsets(0, 0, 0, 0).setWeight(0.0, 100.0));
		// The button takes a grid slot but is hidden.
		_selectLogBut.setVisible(false);
		add(_selectPropertyCombo, new GBC(3, 0).setInsets(0, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(0.0, 0.0));
		add(_cell, new GBC(4,0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		
		// Fills the object and property combos and the cell for the initially selected type.
		chgDataType();
	}
	
	private void chgDataType() {
		// Detaches the previous delegate model from the document before replacing it.
		if (_currentDelegateModel != null) {_currentDelegateModel.refreshDoc(null);}
		_currentDelegateModel = _mng.createTableModel(getSelectedDataType());
		_currentDelegateModel.init();
		// The assert runs only after init has already been called on the model.
		assert _currentDelegateModel != null;
		_currentDelegateModel.refreshDoc(_mng.getDoc());

		_currentDelegateModel.setParentComponent(_cell);
		updateLogSelection();
		updatePropertySelection();
		
		updateCell();
	}

	private void updateLogSelection() {
		_logSCombo.setModel(new DataComboBoxModelFromTable(_currentDelegateModel));
		// Selects the first object, if there is one, so the cell has a value to show.
		if (_logSCombo.getItemCount() > 0) {_logSCombo.setSelectedIndexCvt(0);}
		_logSCombo.updateDropDownListSize();
	}
	
	private void updatePropertySelection() {
		final DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		// Combo entries follow the modifiable-column array in order, so getSelectedProperty can
		// map a combo index back through the same array.
		final int[] modifiableColumns = _currentDelegateModel.getBatchMofiableColumns();
		for (int i=0; i < modifiableColumns.length; i++) {
			final int property = modifiableColumns[i];
			comboModel.addElement(_currentDelegateModel.getColumnName(property));
		}
		_selectPropertyCombo.setModel(comboModel);
	}
	
	private void updateCell() {
		// Any new object or property discards a pending edit.
		resetCmdLogModifier();
		final int propertyIdx = getSelectedProperty();
		if (propertyIdx == -1) {return;}
		
		final CellTableModel model = new CellTableModel(getSelectedLog(), propertyIdx);
		_cell.setModel(model);
		_cell.getColumnModel().getColumn(0).setCellEditor(_currentDelegateModel.getColumnCellEditor(propertyIdx));
		TableCellRenderer renderer = _currentDelegateModel.getColumnCellRenderer(propertyIdx);
		// When the column has no renderer, falls back to the per-cell renderer for the selected
		// object's row.
		if (renderer == null) {renderer = _currentDelegateModel.getCellRenderer(_logSCombo.getSelectedIndex(), propertyIdx);}
		_cell.getColumnModel().getColumn(0).setCellRenderer(renderer);
	}
	
	/**
	 * Example: if the types are {3, 7} and the second entry is selected, this returns 7.
	 */
	private int getSelectedDataType() {return _mng.getTypesForBatchModifier()[_dataTypeCombo.getSelectedIndex()];}
	
	private int getSelectedProperty() {
		final int idxSel = _selectPropertyCombo.getSelectedIndex();
		// Returns -1 when no property is selected, which makes updateCell leave the cell
		// unchanged.
		if (idxSel == -1) {return -1;} 
		assert _currentDelegateModel != null;
		if (_currentDelegateModel == null) {return -1;}
		return _currentDelegateModel.getBatchMofiableColumns()[idxSel];
	}
	
	private Logical getSelectedLog() {
		final int comboIdx = _logSCombo.getSelectedIndex();
		// Returns null when nothing is selected or when the index is past the delegate model's
		// rows.
		if (comboIdx != -1 && comboIdx < _currentDelegateModel.getRowCount()) {
			return (Logical) _logSCombo.getSelectedItem();
		}
		return null;
	}
	
	private void resetCmdLogModifier() {
		_lastCmdLogModifier = null;
	}
	
	/**
	 * One-row, one-column model for the chosen object's property. The column class and stored
	 * value are taken from the delegate model.
	 */
	private class CellTableModel extends AbstractTableModel implements TableModelWithLogical {

		private Logical _log;
		private int _propertyColumn;
		
		
		public CellTableModel (final Logical	log, final int property) {
			_log = log;
			_propertyColumn = property;
		}
		
		@Override
		public int getColumnCount() {return 1;}

		@Override
		public int getRowCount() {return 1;}
		
		@Override
		public Class<?> getColumnClass(final int columnIndex) {
			return _currentDelegateModel.getColumnClass(_propertyColumn);
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// After an edit the cell shows the entered value. Otherwise it reads the selected
			// object's current value from the delegate model.
			if (_lastCmdLogModifier != null) {return _lastEnteredValue;}
			final Logical log = getSelectedLog();
			if (log == null) {return null;}
			return _currentDelegateModel.getValueAt(_currentDelegateModel.indexOf(log), _propertyColumn);
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Editable only when an object was selected when the model was built.
			return (_log != null);
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex,int columnIndex) {
			// creation de la commande :
			try {
				// If building the command throws, the error is shown and the previous command and
				// value stay in place. The table is refreshed in both cases.
				final CmdLogModifier cmd = _currentDelegateModel.getModificationCommand(aValue, _log, _propertyColumn);
				assert cmd != null;
				if (cmd != null) {
					_lastEnteredValue = aValue;
					_lastCmdLogModifier = cmd;
				}
			} catch (final Exception e) {
				CvtOptionPane.showMessageDialog(_cell, e.getMessage());
			}
			fireTableDataChanged();
		}

		@Override
		public Logical getLogical(int row) {
			return _log;
		}

		@Override
		public int indexOf(Logical log) {
			if (log == _log) {return 0;}
			return -1;
		}
	}
	
	public DefaultModelModifier createModelModifier() throws DialogException {
		// Stops an edit in progress so its value goes through setValueAt before the command is
		// read.
		if (_cell.isEditing()) {_cell.getCellEditor(0, 0).stopCellEditing();}
		final Logical log = getSelectedLog();
		final int property = getSelectedProperty();
		if (log == null) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _dataTypeCombo);
		}
		// If nothing was edited, a command is built that sets the property to its current value. A
		// GrifException here is logged and rethrown as an unchecked exception.
		if (_lastCmdLogModifier == null) {
			final Object defaultValue = _currentDelegateModel.getValueAt(_currentDelegateModel.indexOf(log), property);
			try {
				_lastCmdLogModifier = _currentDelegateModel.getModificationCommand(defaultValue, log, property);
			} catch (final GrifException e) {
				Loggeur.log(e);
				throw new GrifRuntimeException(e);
			}
		}
		return new DefaultModelModifier(_lastCmdLogModifier);
	}
	
	/**
	 * Cette méthode s'occupe d'initialiser les différents widgets en fonction de la commande encapsuler dans le modifier.
	 */
	public void initFromModifier(final DefaultModelModifier modifier) {
		final int[] types = _mng.getTypesForBatchModifier();
		final CmdLogModifier cmd = modifier.getCommand();
		// Nothing to restore from a missing command or a CmdLogModifierNothing.
		if (cmd == null || cmd instanceof CmdLogModifierNothing) {return;}
		if (cmd instanceof CmdModifierArray) {
			Loggeur.log(Loggeur.WARNING, "CmdModifierArray is used to init modifier for param :"+cmd.getLogical().getExport());
		}
		
		// data type
		final Logical log = cmd.getLogical();
		final int typeOfData = log.getDataType();
		// Selecting the type rebuilds the delegate model and both combos before the object and
		// property are set. If the type is not in the list, the current type stays selected.
		for (int i=0; i < types.length; i++) {
			if (types[i] == typeOfData) {
				_dataTypeCombo.setSelectedIndexCvt(i);
				chgDataType();
				break;
			}
		}
		
		// logical
		final int logIDX = _mng.containsData(log) ? _mng.indice(typeOfData, log) : -1;
		if (logIDX >= 0 && logIDX < _logSCombo.getItemCount()) {
			_logSCombo.setSelectedItemCvt(log);
		}
		
		// property
		final int[] properties = _currentDelegateModel.getBatchMofiableColumns();
		final String propertyKey = cmd.getPropertyKey(); 
		final int propIdx = _currentDelegateModel.getColumnIdxForProp(propertyKey);
		// Maps the command's property key to a column index, then selects that column's position
		// in the property combo. The combo is left unchanged if no position matches.
		for (int i=0; i < properties.length; i++) {
			if (properties[i] == propIdx) {
				_selectPropertyCombo.setSelectedIndexCvt(i);
			}
		}
		
		// Rebuilds the cell for the restored selection; this also clears the pending command
		// before it is set below.
		updateCell();
		
		// init the cell command and editor value
		if (cmd instanceof CmdLogModifierCloneable) {
			_lastCmdLogModifier = ((CmdLogModifierCloneable) cmd).clone();
			_lastEnteredValue = ((CmdLogModifierCloneable) cmd).getEditorCellValue();
		} else {
			_lastCmdLogModifier = cmd;
			final Object newPropertyInCommand =  cmd.getNewProperty();
			final Class classOfNewProperty = newPropertyInCommand.getClass();
			final Class classForCellEditor = _cell.getColumnClass(0);
			if (classOfNewProperty == classForCellEditor) {
				_lastEnteredValue = newPropertyInCommand;
			} else if (classForCellEditor == String.class) {
				_lastEnteredValue = newPropertyInCommand.toString();
			} else {
				try {
					// convert the value to the number type expected by the cell editor
					_lastEnteredValue = CvtNumber.createNumber(newPropertyInCommand.toString(), classForCellEditor);
				} catch (Exception e) {
					assert false; // excepton so programmer error
				}
			}
			((CellTableModel) _cell.getModel()).fireTableDataChanged();
			try {
				// A command is rebuilt from the converted value so that command and value match.
				// If this fails, the reused command stays and a warning is logged.
				_lastCmdLogModifier = _currentDelegateModel.getModificationCommand(_lastEnteredValue, log, propIdx);
			} catch (Exception e) {
				Loggeur.log(Loggeur.WARNING, e);
			}
		}
	}
}
