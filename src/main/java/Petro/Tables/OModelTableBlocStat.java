/*
 * Presents statistics blocs (OLogBlocStat) as table rows. It adds three columns of its own at
 * indexes 6 to 8 (period, selected elements, event count) after the common bloc columns, then
 * appends every column of an OModelTableBlocStatEvent delegate from index 9. Each column-keyed
 * method answers its own three columns itself, shifts higher indexes down by EVENTS_FIRST_IDX
 * before asking the delegate, and passes lower ones to the base class. Cell edits come back
 * through getModificationCommand, which turns the edited value into a document command rather than
 * writing the logical directly. The elements column pairs a button renderer with a dialog editor
 * whose result is a map keyed "Logicals" and "AllComps".
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.PanelEditLogSet;
import Cvt.TableLog.TableModelWithDataManager;

import Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Bean.CvtBool;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;

public class OModelTableBlocStat extends OModelTableBlocAbstract
{
	/**
	 * First index owned by this model; the constants below follow on from it, so the delegate's
	 * first column is table column 9.
	 */
	protected static final int PERIOD_FQC_IDX = 6;
	protected static final int LOGICALS_IDX = PERIOD_FQC_IDX+1;
	protected static final int EVENTS_COUNT_IDX = LOGICALS_IDX+1;
	private static final int EVENTS_FIRST_IDX = EVENTS_COUNT_IDX+1;

	public OModelTableBlocStat(Appl appl)
	{
		super(appl, PetroManager.getDataType(OLogBlocStat.class));
	}

	protected boolean isDataForMe(Logical log)
	{
		return log instanceof OLogBlocStat;
	}

	/**
	 * Supplies the columns from EVENTS_FIRST_IDX on; every index passed to it has EVENTS_FIRST_IDX
	 * subtracted, so its column 0 is table column 9.
	 */
	private OModelTableBlocStatEvent _modelDelegate = new OModelTableBlocStatEvent(this);
	
	@Override
	public int getColumnCount()
	{
		// Base count plus the three own columns plus the delegate's; if the base reports 6 and the
		// delegate 4, the table has 13 columns, the last being delegate column 3.
		return super.getColumnCount() + 3 + _modelDelegate.getColumnCount();
	}

	@Override
	public int[] getDefaultCols()
	{
		// Shown by default are columns 0, 1, 3, 4 and 5; column 2, the own columns and all
		// delegate columns start hidden.
		int[] result = {0, 1, 3, 4, 5};
		return result;
	}

	public Class getColumnClass(int column)
	{
		switch(column)
		{
		case PERIOD_FQC_IDX:
			return String.class;
		case LOGICALS_IDX:
			return String.class;
		case EVENTS_COUNT_IDX:
			return Integer.class;
		default:
			{
				if (column >= EVENTS_FIRST_IDX)
					return _modelDelegate.getColumnClass(column - EVENTS_FIRST_IDX);
				else
					return super.getColumnClass(column);
			}
		}
	}

	@Override
	public String getColumnName(int column)
	{
		switch(column)
		{
		case PERIOD_FQC_IDX:
			return ResPetro.getString("DLG_BLOC_STAT_PERIOD_FQC");
		case LOGICALS_IDX:
			return ResPetro.getString("DLG_BLOC_STAT_ELEMENTS");
		case EVENTS_COUNT_IDX:
			return ResPetro.getString("DLG_BLOC_STAT_NB_EVENTS");
		default:
			{
				if (column >= EVENTS_FIRST_IDX)
					return _modelDelegate.getColumnName(column - EVENTS_FIRST_IDX);
				else
					return super.getColumnName(column);
			}
		}
	}
	
	@Override
	public int getColPreferedSize(int col)
	{
		switch(col)
		{
		case PERIOD_FQC_IDX:
			return 40;
		case LOGICALS_IDX:
			return 25;
		case EVENTS_COUNT_IDX:
			return 10;
		default:
			return super.getColPreferedSize(col);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		OLogBlocStat log = (OLogBlocStat) getLogical(rowIndex);
		switch(columnIndex)
		{
		case PERIOD_FQC_IDX:
			return log.getFLProperty("PeriodFqc").getFormatedText();
		case LOGICALS_IDX:
			// The cell value is only a placeholder; the visible text comes from the button
			// renderer in getColumnCellRenderer.
			return "...";
		case EVENTS_COUNT_IDX:
			return log.getStatEvents().size();
		default:
			{
				if (columnIndex >= EVENTS_FIRST_IDX)
					return _modelDelegate.getValueAt(rowIndex, columnIndex - EVENTS_FIRST_IDX);
				else
					return super.getValueAt(rowIndex, columnIndex);
			}
		}
	}

	
	@Override
	public javax.swing.table.TableCellEditor getColumnCellEditor(int column)
	{
		if (column == LOGICALS_IDX)
		{
			return new OComponentWithStatSelectEditor(this);
		}
		else if (column == EVENTS_COUNT_IDX)
		{
			// Offers event counts 1 to 4: the loop fills items with {1, 2, 3, 4}, so zero events
			// cannot be chosen from this combo.
			Integer[] items = new Integer[4];
			for (int k = 0 ; k < items.length; k++)
				items[k] = k+1;
			return new ComboBoxCellEditor(new javax.swing.DefaultComboBoxModel(items));
		}
		return null;
	}

	
	public javax.swing.table.TableCellRenderer getColumnCellRenderer(int column)
	{
		if (column == LOGICALS_IDX)
		{
			return new javax.swing.table.TableCellRenderer()
			{
				// One button is reused for every cell painted, so each call must reset its
				// background, text and tooltip before returning it.
				private final javax.swing.JButton _rendererButton = new javax.swing.JButton("...");
				private final java.awt.Color initialColor = _rendererButton.getBackground();
			
				@Override
				public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
				{
					// Restores the starting background so a colour set on the shared button for an
					// earlier cell does not carry over.
					_rendererButton.setBackground(initialColor);
					// The renderer receives view rows; converting to the model index keeps the
					// right logical when the table is sorted or filtered.
					int modelIdx = table.convertRowIndexToModel(row);
					OLogBlocStat logStat = (OLogBlocStat) getLogical(modelIdx);
					boolean allComps = logStat.getBoolProperty("AllComps");
					if (!allComps)
					{
						FormatLogicals fl = logStat.getFLProperty("Logicals");
						// A missing or empty element list shows the placeholder "..." as both text
						// and tooltip.
						if (fl == null || fl.getLogicals() == null || fl.getLogicals().size() <= 0)
						{
							_rendererButton.setText("...");
							_rendererButton.setToolTipText("...");
						}
						else
						{
							// Builds a comma-separated label and an HTML tooltip with one name per
							// line; for names A and B the text is "A,B" and the tooltip
							// "<html>A<br/>B</html>".
							List<Logical> logs  = fl.getLogicals();
							StringBuffer sb1 = new StringBuffer();
							StringBuffer sb2 = new StringBuffer("<html>");
							int size = logs.size();
							for(int i = 0; i < size; i++)
							{
								Logical log = logs.get(i);
								String lbl = log.getProperty("Name").toString();
								sb1.append(lbl);
								sb2.append(lbl);
								if (i < size-1)
								{
									sb1.append(",");
									sb2.append("<br/>");
								}
							}
							sb2.append("</html>");
							_rendererButton.setText(sb1.toString());
							_rendererButton.setToolTipText(sb2.toString());
						}
					}
					else
					{
						// With AllComps set, the button shows the localized "all" text and the
						// tooltip lists each data-manager component accepted by
						// OLogBlocStat.ALLOWED_FILTER, the same filter the editor dialog applies.
						_rendererButton.setText(ResCvt.getString("GLOBAL_ALL"));
						StringBuffer sb = new StringBuffer("<html>");
						Iterator itBlocs = _dataManager.iterator(PetroManager.getComponentTypes());
						while(itBlocs.hasNext())
						{
							Logical log = (Logical)itBlocs.next();
							if (OLogBlocStat.ALLOWED_FILTER.test(log))
							{
								String lbl = log.getProperty("Name").toString();
								sb.append(lbl);
								sb.append("<br/>");
							}
						}
						sb.append("</html>");
						_rendererButton.setToolTipText(sb.toString());
					}
	
					return _rendererButton;
				}
			};
		}
		return super.getColumnCellRenderer(column);
	}

	
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex)
		throws GrifException
	{
		switch(columnIndex)
		{
		case PERIOD_FQC_IDX:
			// The edited text is handed to the shared helper that builds the command for a
			// formatted property.
			return ModelTableLogUtils.getFLCmdLogModifier(log, "PeriodFqc", (String)value);
		case LOGICALS_IDX:
			{
				// The value is the map built by retrieveObjectFromDialogBox in the elements
				// editor, so its keys must match those read here.
				assert(value instanceof java.util.Map);
				Map<String, Object> map = (Map<String, Object>) value;
				// The flag change and the list change are grouped in one CmdModifierArray so they
				// are applied as a single command.
				CmdModifierArray cmds = new CmdModifierArray(getDoc());
				boolean allComps = (Boolean) map.get("AllComps");
				CmdLogChgDataProperty cmdchgAllComps = new CmdLogChgDataProperty(getDoc(), log, "AllComps", new CvtBool(allComps));
				cmds.add(cmdchgAllComps);
				List<Logical> selectedLogs = (List<Logical>) map.get("Logicals");
				// When all components are chosen, the dialog's selection is discarded and the list
				// property gets a FormatLogicals built from a string instead.
				if (allComps)
					cmds.add(new CmdLogModifierFormatLogical(getDoc(), log, "Logicals", new FormatLogicals("")));
				else
					cmds.add(new CmdLogModifierFormatLogical(getDoc(), log, "Logicals", selectedLogs));
				return cmds;
			}
		case EVENTS_COUNT_IDX:
			{
				// Resizes the event list while keeping existing events: clones of the first
				// min(count, old size) are copied, then new OStatEvent objects fill up to count.
				// With 3 old events, count 2 keeps clones of the first two, and count 4 keeps all
				// three plus one new.
				int count = (Integer)value;
				OLogBlocStat logStat = (OLogBlocStat) log;
				List<OStatEvent> oldEvents = logStat.getStatEvents();
				List<OStatEvent> newEvents = new ArrayList<OStatEvent>();
				for(int i = 0; i < Math.min(count, oldEvents.size()); i++)
					newEvents.add(oldEvents.get(i).clone());
				for(int i = Math.min(count, oldEvents.size()); i < count; i++)
					newEvents.add(new OStatEvent());
				CmdLogModifierVirtualCollections cmd = new CmdLogModifierVirtualCollectionsOParamCompiler(getDoc(), log, "Events", newEvents);
				return cmd;
			}
		default:
			{
				if (columnIndex >= EVENTS_FIRST_IDX)
					return _modelDelegate.getModificationCommand(value, log, columnIndex - EVENTS_FIRST_IDX);
				else
					return super.getModificationCommand(value, log, columnIndex);
			}
		}
	}
	
	
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Only delegate columns get their own editability rule here; every lower column, including
		// the three own ones, takes the base class's answer.
		if (columnIndex >= EVENTS_FIRST_IDX)
			return _modelDelegate.isCellEditable(rowIndex, columnIndex - EVENTS_FIRST_IDX);
		else
			return super.isCellEditable(rowIndex, columnIndex);
	}
	
	/**
	 * Dialog editor for the elements column: it loads the row's element list, flag and data
	 * manager into the box and, once the box is validated, returns them as the map that
	 * getModificationCommand decodes.
	 */
	private class OComponentWithStatSelectEditor extends DialogLogTableCellEditor
	{
		public OComponentWithStatSelectEditor(TableModelWithDataManager tablemodel)
		{
			super(tablemodel);
		}

		protected javax.swing.JDialog createBox(java.awt.Window win)
		{
			// Parents the box to the owning frame or dialog when there is one, otherwise to the
			// application frame.
			if (win instanceof javax.swing.JFrame)
				return new BoxSelectOComponentWithStatEditor((javax.swing.JFrame)win);
			if (win instanceof javax.swing.JDialog)
				return new BoxSelectOComponentWithStatEditor((javax.swing.JDialog) win);
			else
				return new BoxSelectOComponentWithStatEditor(Appl.getAppl().getFrame());
		}

		protected void initialiseDialogBox(Object value, Logical logical)
		{
			BoxSelectOComponentWithStatEditor box = (BoxSelectOComponentWithStatEditor) _dlg;
			// Fills the box fields that copyToCtrl later loads into the controls.
			box._logicals = logical.getFLProperty("Logicals").getLogicals();
			box._allComps = logical.getBoolProperty("AllComps");
			box._mng = OModelTableBlocStat.this._dataManager;
		}

		protected Object retrieveObjectFromDialogBox()
		{
			BoxSelectOComponentWithStatEditor box = (BoxSelectOComponentWithStatEditor) _dlg;
			// Keys "Logicals" and "AllComps" must match those read for LOGICALS_IDX in
			// getModificationCommand.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Logicals", box._logicals);
			map.put("AllComps", box._allComps);
			return map;
		}

		class BoxSelectOComponentWithStatEditor extends BoxDialogEX
		{
			/**
			 * Holds the edited state between copyToCtrl and copyFromCtrl; the outer editor reads
			 * and writes these fields directly.
			 */
			public boolean _allComps;
			private JCheckBox _allCompsCtrl;
			public DataManager _mng;
			public List<Logical> _logicals;
			protected PanelEditLogSet _panelLogSet;

			public BoxSelectOComponentWithStatEditor(JDialog parent)
			{
				super(parent);
			}

			public BoxSelectOComponentWithStatEditor(JFrame parent)
			{
				super(parent);
			}

			public BoxSelectOComponentWithStatEditor(Window parent)
			{
				super(parent);
			}

			@Override
			protected void doCreate()
			{
				// Ticking "all elements" disables the element list panel, whose selection is
				// ignored in that case.
				_allCompsCtrl = new JCheckBox(ResPetro.getString("DLG_BLOC_STAT_ALL_ELEMENTS"));
				_allCompsCtrl.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e)
					{
						_panelLogSet.setEnabled(!_allCompsCtrl.isSelected());
					}});
				
				_panelLogSet = new PanelEditLogSet();
				_panelLogSet.doCreate();
				JPanel impactedComponents = new CvtJPanel();
				impactedComponents.add(_allCompsCtrl, new GBC(0,0).setAnchor(18).setInsets(5,5,0,0).setFill(2).setWeight(100, 0));
				impactedComponents.add(_panelLogSet, new GBC(0,1).setAnchor(18).setFill(1).setWeight(100, 100));
				classicInit(impactedComponents);
			}

			@Override
			protected void copyToCtrl()
			{
				super.copyToCtrl();
				// The panel offers component types from the data manager, restricted by the same
				// filter the renderer uses for its tooltip.
				_panelLogSet.init(_mng, _logicals, PetroManager.getComponentTypes());
				_panelLogSet.setAllowedFilter(OLogBlocStat.ALLOWED_FILTER);
				// The checkbox is first set to the opposite state and then clicked, which toggles
				// it back to _allComps and fires the action listener, so the panel's enabled state
				// follows the flag through the same code path as a user click.
				_allCompsCtrl.setSelected(!_allComps);
				_allCompsCtrl.doClick(0);
			}

			@Override
			protected void copyFromCtrl() throws DialogException
			{
				super.copyFromCtrl();
				// The fields are refreshed before fireEditionStopped, so the map built by
				// retrieveObjectFromDialogBox reflects what the dialog shows.
				_allComps = _allCompsCtrl.isSelected();
				_logicals = _panelLogSet.getLogicals();
				fireEditionStopped();
			}

			@Override
			protected void onCancel()
			{
				super.onCancel();
				// Closing by cancel also reports a cancelled edit to the table editor.
				fireEditionCanceled();
			}
		}
	}
}
