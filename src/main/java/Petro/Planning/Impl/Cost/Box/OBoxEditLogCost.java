/*
 * Dialog that edits a cost object's ID, name and description together with an explicit list of
 * periods, each table row holding name, start, length and cost formulas as text. Before the box is
 * shown, the caller fills the public fields and calls setPeriodSet, setLogical, setDataManager and
 * setOtherCommands. copyToCtrl copies these values into the controls, and copyFromCtrl validates
 * them and writes them back. The period set is never edited in place: on confirmation a new
 * CvtPeriodSet is built from the table and is then read with getPeriodSet.
 */
package Petro.Planning.Impl.Cost.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petro.Doc.OLogCost;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Res.ResPetro;
import Petro.Util.ComponentCheck;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Edits a cost: its ID, name, description and its periods (name, start, length and cost of each).
 */
public class OBoxEditLogCost extends BoxDialogEX
{
	private static final long serialVersionUID = 1L;

	/**
	 * The public fields are the dialog's input and output: copyToCtrl reads them and copyFromCtrl
	 * writes them.
	 */
	public long _ID;
	public boolean _autoName;
	public String _name;
	public String _desc;

	/**
	 * Must be set before copyToCtrl runs, and copyFromCtrl replaces it with a new set.
	 */
	private CvtPeriodSet _periods;
	private OLogCost _log;
	private DataManager _mng;
	/**
	 * Passed with _mng to ComponentCheck.checkVariable for each cell formula.
	 */
	private CmdArray _otherCmds;
	private JTable _table;

	private final JTextField _idCtrl = new JTextField(6);
	private final JTextField _nameCtrl = new JTextField(20);
	private final JCheckBox _autoNameCtrl = new JCheckBox(ResCvt.getString("GLOBAL_AUTOMATIC"));
	private final JTextField _descCtrl = new JTextField(20);
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] { ResCvt.getString("GLOBAL_NAME"),
			ResPetro.getString("DLG_PERIOD_T0"), ResPetro.getString("DLG_PERIOD_LENGTH"), ResPetro.getString("DLG_PERIOD_COST") }, 0);

	public OBoxEditLogCost(Window parent)
	{
		super(parent);
		setTitle(ResPetro.getString("MENU_NET_COSTS"));
	}

	public void setPeriodSet(CvtPeriodSet periods)
	{
		_periods = periods;
	}

	public CvtPeriodSet getPeriodSet()
	{
		return _periods;
	}

	public void setLogical(OLogCost log)
	{
		_log = log;
	}

	public void setDataManager(DataManager mng)
	{
		_mng = mng;
	}

	public void setOtherCommands(CmdArray cmds)
	{
		_otherCmds = cmds;
	}

	@Override
	protected void doCreate()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(ResCvt.getString("GLOBAL_ID")), new GBC(0, 0).setInsets(5).setAnchor(GBC.WEST));
		panel.add(_idCtrl, new GBC(1, 0).setInsets(5).setAnchor(GBC.WEST));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_NAME")), new GBC(0, 1).setInsets(5).setAnchor(GBC.WEST));
		panel.add(_nameCtrl, new GBC(1, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		panel.add(_autoNameCtrl, new GBC(2, 1).setInsets(5));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_DESC")), new GBC(0, 2).setInsets(5).setAnchor(GBC.WEST));
		panel.add(_descCtrl, new GBC(1, 2, 2, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		final JTable table = new JTable(_model);
		// Kept so copyFromCtrl can end an edit in progress; the local final copy serves the remove
		// action.
		_table = table;
		panel.add(new JScrollPane(table), new GBC(0, 3, 3, 1).setInsets(5).setFill(GBC.BOTH).setWeight(100, 100));
		JPanel buttons = new JPanel();
		buttons.add(new JButton(new AbstractAction(ResCvt.getString("GLOBAL_ADD")) {
			public void actionPerformed(ActionEvent e)
			{
				// The default name counts rows, so with two rows the new one is P3. After
				// removals, names can repeat.
				_model.addRow(new Object[] { "P" + (_model.getRowCount() + 1), "0.0", "0.0", "0.0" });
			}
		}));
		buttons.add(new JButton(new AbstractAction(ResCvt.getString("GLOBAL_REMOVE")) {
			public void actionPerformed(ActionEvent e)
			{
				// Does nothing when no row is selected, because getSelectedRow then returns -1.
				if (table.getSelectedRow() >= 0)
					_model.removeRow(table.getSelectedRow());
			}
		}));
		panel.add(buttons, new GBC(0, 4, 3, 1));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl()
	{
		_idCtrl.setText(String.valueOf(_ID));
		_nameCtrl.setText(_name);
		_autoNameCtrl.setSelected(_autoName);
		_descCtrl.setText(_desc);
		_model.setRowCount(0);
		// Shows only the explicitly defined periods, even when the set is periodic.
		for (CvtPeriod p : _periods.getDefinedPeriods())
		{
			// A period without a Cost formula is shown with 0.0.
			FormatLogicals cost = p.getFLProperty("Cost");
			_model.addRow(new Object[] { p.getName(), p.getFLProperty("T0").getFormatedText(), p.getFLProperty("Length").getFormatedText(),
					cost == null ? "0.0" : cost.getFormatedText() });
		}
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		try
		{
			// The ID must parse as a long after trimming; otherwise the error points at the ID
			// field.
			_ID = Long.parseLong(_idCtrl.getText().trim());
		}
		catch (NumberFormatException e)
		{
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _idCtrl);
		}
		// With automatic naming off, the trimmed name must be free for _log, so setLogical must be
		// called before confirmation.
		if (!_autoNameCtrl.isSelected() && !_log.isNameFree(_nameCtrl.getText().trim()))
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _nameCtrl);
		_name = _nameCtrl.getText();
		_autoName = _autoNameCtrl.isSelected();
		_desc = _descCtrl.getText();
		// Commits the cell being typed in; otherwise its last value would not yet be in the model
		// when the rows are read. _table is null until doCreate has run.
		if (_table != null && _table.isEditing())
			_table.getCellEditor().stopCellEditing();
		CvtPeriodSet periods = new CvtPeriodSet();
		for (int i = 0; i < _model.getRowCount(); i++)
		{
			CvtPeriod p = new CvtPeriod();
			p.setName(String.valueOf(_model.getValueAt(i, 0)));
			// Table columns 1 to 3 map to these keys in order, hence c + 1.
			String[] keys = { "T0", "Length", "Cost" };
			for (int c = 0; c < keys.length; c++)
			{
				String code = String.valueOf(_model.getValueAt(i, c + 1));
				// Each cell's text is checked against the data manager and the other commands
				// before it is stored as a formula.
				ComponentCheck.checkVariable(_mng, _otherCmds, null, code);
				p.setProperty(keys[c], new FormatLogicals(code));
			}
			periods.getDefinedPeriods().add(p);
		}
		// Replaced only at the end, after the ID and name checks have passed.
		_periods = periods;
	}
}
