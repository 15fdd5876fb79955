/*
 * Refreshes every component that is locked to a database file whose file on disk changed after the
 * component's recorded lock time. Such components are grouped by file and listed in a confirmation
 * dialog. If the user accepts, each file is loaded into one temporary document, each component is
 * matched there by its class and BddId, and an SCmdSifUseBDD is run per match. These child
 * commands are kept in _cmds, so undo, redo and a rejected warning box all act on that one array.
 */
package SIL.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import SIL.BDD.SManagerBDDConnexion;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SManager;
import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SCmdUpdateCompFromBDD extends Command
{
	/**
	 * Child commands, one per updated component; each has already run in firstdo, so undo and redo
	 * only replay this array.
	 */
	private CmdArray _cmds;
	
	public SCmdUpdateCompFromBDD(Document doc)
	{
		super(doc);
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo()
	{
		DataManager mng = _doc.getLogicalManager();
		Component parentComponent = getDoc().getAppl().getCurrentModal();
		Iterator<SLogComponent> it = (Iterator<SLogComponent>)mng.iterator(500);
		Map<File, List<SLogComponent>> mapFileComps = new HashMap<>();
		while (it.hasNext())
		{
			SLogComponent c = it.next();
			// Unlocked components are skipped, as are those whose file is missing, unreadable or
			// not newer than LockTime: with LockTime 1000, a lastModified of 1000 is skipped and
			// 1001 is kept.
			if (!c.isLockedToBdd())
				continue;
			String path = c.getProperty("LockedFile").toString();
			long lastMod = c.getLongProperty("LockTime");
			File f = new File(path);
			if (!f.exists() || !f.canRead() || (f.lastModified() <= lastMod))
				continue;
			
			// Grouping by file lets each file be loaded once below, even when several components
			// point to it.
			List<SLogComponent> lst = mapFileComps.get(f);
			if (lst == null)
			{
				lst = new ArrayList<SLogComponent>();
				mapFileComps.put(f, lst);
			}
			lst.add(c);
		}
		
		if (mapFileComps.isEmpty())
		{
			CvtOptionPane.showMessageDialog(parentComponent, ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_NO_MODIF"));
			withoutEffect = true;
			return;
		}
		
		InfoPanel infoPanel = new InfoPanel();
		infoPanel._mapFileComps = mapFileComps;
		DefaultBoxDialogEx boxInfo = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), infoPanel);
		// Cancelling here changes nothing, since no child command has run yet.
		if (!boxInfo.DoModal())
		{
			withoutEffect = true;
			return;
		}
		
		GRIFMessages msgs = new GRIFMessages();
		// One temporary document is reused for every file; populate loads the current file into
		// it.
		Document tmpDoc = Appl.getAppl().createDocumentTmp();
		tmpDoc.setFlag(1001);
		for (Map.Entry<File, List<SLogComponent>> entry : mapFileComps.entrySet())
		{
			File f = entry.getKey();
			SManagerBDDConnexion.populate(tmpDoc, f, msgs);
			// A file whose load reports errors contributes no updates; its components are simply
			// left as they are.
			if (msgs.containsErrors())
				continue;
			
			DataManager bddMng = tmpDoc.getLogicalManager();
			for (SLogComponent c : entry.getValue())
			{
				long idBDD = c.getLongProperty("BddId");
				// A non-positive BddId cannot be looked up, so the component is skipped with a
				// warning naming the value.
				if (idBDD <= 0)
				{
					GRIFMessageLog.addLogicalWarning(msgs, c, ResCvt.msgFormat("MENU_DATA_AND_COMPUTE_BDD_COMP_IDBDD_INVALID", idBDD));
					continue;
				}
				// The lookup is limited to the component's own class, so an ID held by a component
				// of another type does not match.
				SLogComponent bddComponent = SManager.findComponentById(bddMng, c.getClass(), idBDD);
				if (bddComponent == null)
				{
					GRIFMessageLog.addLogicalWarning(msgs, c, ResCvt.msgFormat("MENU_DATA_AND_COMPUTE_BDD_COMP_IDBDD_NOTFOUND", idBDD));
					continue;
				}
				
				SCmdSifUseBDD cmd = new SCmdSifUseBDD(_doc, c);
				cmd.setBDDComponent(bddComponent);
				cmd.setLockToFile(true);
				cmd.setBDDFilePath(f.getAbsolutePath());
				// Each child runs at once and is then recorded, so a later _cmds.undo() reverts
				// exactly the updates already applied.
				cmd.firstdo();
				_cmds.add(cmd);
			}
		}
		tmpDoc.trash();
		
		if (!msgs.isEmpty())
		{
			int ret = GRIFMessagesBox.showMessages(parentComponent, msgs);
			// A return of -1 is taken as refusal: every applied child is undone and the whole
			// command is marked without effect.
			if (ret == -1)
			{
				_cmds.undo();
				withoutEffect = true;
				return;
			}
		}
		
		CvtOptionPane.showMessageDialog(parentComponent, ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_END"));
	}

	@Override
	public void undo()
	{
		_cmds.undo();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
	
	/**
	 * Read-only confirmation panel; _mapFileComps must be set before the dialog opens, because
	 * copyToCtrl reads it to fill the table.
	 */
	private class InfoPanel extends BoxDialogEXPanel
	{
		private CvtJXTable _table;
		public Map<File, List<SLogComponent>> _mapFileComps;
		@Override
		public void doCreate()
		{
			JLabel lbl1 = new JLabel(ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_MODIF"));
			add(lbl1, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0).setInsets(10));
			// Four columns in this order: component name, file path, type, ID; copyToCtrl fills
			// each row in the same order.
			CvtDefaultTableModel model = new InfoModel();
			model.addColumn(ResSIL.getString("GLOBAL_COMPONENTS"), null);
			model.addColumn(ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_COMPONENTS"), null);
			model.addColumn("Type", null);
			model.addColumn("ID", null);
			_table = new CvtJXTable(model);
			_table.setPreferredScrollableViewportSize(new Dimension(500, 100));
			JScrollPane scrolPane = new JScrollPane(_table);
			add(scrolPane, new GBC(0, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100.0, 100.0).setInsets(10));
			JLabel lbl2 = new JLabel(ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_MODIF2"));
			add(lbl2, new GBC(0, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0).setInsets(10));
			
			setPreferredSize(new Dimension(600, 300));
		}

		@Override
		public void copyToCtrl()
		{
			CvtDefaultTableModel model = (CvtDefaultTableModel)_table.getModel();
			for (Map.Entry<File, List<SLogComponent>> entry : _mapFileComps.entrySet())
			{
				String path = entry.getKey().getPath();
				for (SLogComponent c : entry.getValue())
				{
					Object[] rowData = new Object[4];
					int i = 0;
					rowData[i++] = c.getUserUnderstandableName();
					rowData[i++] = path;
					// Sensors and solvers get their own label; any other component is shown as
					// ACTUATORS.
					if (c instanceof SLogComponentSensor)
						rowData[i++] = "SENSORS";
					else	if (c instanceof SLogComponentSolver)
						rowData[i++] = "SOLVERS";
					else
						rowData[i++] = "ACTUATORS";
					rowData[i] = c.getLongProperty("BddId");
					model.addRow(rowData);
				}
			}
			// Resizes the dialog after the rows are added, so the filled table fits.
			packParentBox();
		}

		@Override
		public void copyFromCtrl() throws DialogException
		{
		}

	    private class InfoModel extends CvtDefaultTableModel implements TableModelWithColumnDefines
		{
			public InfoModel()
			{
			}

			/**
			 * The file path column gets 300; every other column gets 30.
			 */
			@Override
			public int getColPreferedSize(int col) {
				if (col == 1)
					return 300;
				return 30;
			}

			@Override
			public int getColMaxSize(int col) {
				return 0;
			}

			@Override
			public int getColMinSize(int col) {
				return 0;
			}

			@Override
			public TableCellEditor getColumnCellEditor(int col) {
				return null;
			}

			@Override
			public TableCellEditor getCellEditor(int row, int col) {
				return null;
			}

			@Override
			public TableCellRenderer getColumnCellRenderer(int col) {
				return null;
			}

			@Override
			public TableCellRenderer getCellRenderer(int row, int col) {
				return null;
			}
		}
	}
}
