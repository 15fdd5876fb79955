package Cvt.Bloc;

import Bool.BoolContextualActionsManager;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.Cmd.CmdCreateGroupEx;
import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Classe gérant le menu contextuel de la visu.
 */
public abstract class BlocContextualActionsManager
	extends BoolContextualActionsManager
{	
	/** L'action de création d'un sous système. */
	public static final String ACTION_GROUP_SUB_SYS = "glueSubSys";
		
	/** L'action de suppression des connecteurs d'un sous système. */
	public static final String ACTION_GROUP_SUB_SYS_CONN_DELETE = "glueSubSysDeleteConn";

	/** L'action d'ajout d'une entrée à un sous système. */
	public static final String ACTION_GROUP_SUB_SYS_CONN_ADD_IN = "glueSubSysAddIn";

	/** L'action d'ajout d'une sortie à un sous système. */
	public static final String ACTION_GROUP_SUB_SYS_CONN_ADD_OUT = "glueSubSysAddOut";
	
	/** L'action de dissolution d'un sous système. */
	public static final String ACTION_GROUP_SUB_SYS_UNGLUE = "glueSubSysUnglue";
	
	/** raccourci pour l'action de création d'un groupe. */
	public static final String ACTION_GROUP_SUB_SYS_CREATE_FROM_SELECTION = "groupingEX";

	/** L'action linkAuto. */
	public static final String ACTION_LINK_AUTO = "blinkAuto";

	/** L'action de passage des liens en mode manuel. */
	public static final String ACTION_LINK_MANUAL = "blinkManual";

	/** Menu contextuel sur un connecteur. */
	public static final int SELECT_CONNECT = 12;
	
	/** Menu contextuel sur un glue. */
	public static final int SELECT_SUBSYS = 13;
	
	/** Menu IO de création d'un sous système. */
	public static final String MENU_GROUP_SUB_SYS_IO = "glueSubSysIO";
	

	
		
	/**
	 * Consructeur de BlocContextualActionsManager
	 * @param appl l'application
	 */
	public
	BlocContextualActionsManager
	( Appl appl
	)
	{
		super(appl);
	}
	

	/**
	 * teste si liste de graphe ne constituent qu'un sous général.
	 * @param graphs liste de graphe à tester
	 * @return true si liste cpmet un seul et meme glue sous système.
	 */
	public static
	boolean isSubsys
	( final List<ToolGraph> graphs
	)
	{
		// True when every graph belongs to the same glue or is that glue group itself. Glues are
		// compared by identity. An empty list returns true.
		ToolGlue parentGlue = null;
		boolean subsys = true;
		for (ToolGraph toolGraph : graphs) {
			boolean breaked = false;
			// on peut selectionner des contacts, des noeuds, mais tout doit appartenir au meme glueGroup
			if (toolGraph.getGlue() != null) {
				// A graph with a non-null glue takes this branch even if it is itself a
				// ToolGlueGroup.
				if (parentGlue == null) parentGlue = toolGraph.getGlue();
				else if (parentGlue != toolGraph.getGlue()) breaked = subsys = false;
			}
			else if (toolGraph instanceof ToolGlueGroup) {
				if (parentGlue == null) parentGlue = (ToolGlueGroup)toolGraph;
				else if (parentGlue != toolGraph) breaked = subsys = false;
			}
			else breaked = subsys = false;
			if (breaked) break;
		}
		return subsys;
	}


	/**
	 * Retroune un id de menu en fonction des graphes sélectionnés.
	 * @param graphs les graphes sélectionnés
	 * @return l'id du menu
	 */
	@Override
	protected
	Integer getContextMenuID
	( final List<ToolGraph> graphs
	)
	{
		// Checked before the subsystem test, so a lone connector gets SELECT_CONNECT even when it
		// belongs to a glue.
		if (graphs.size() == 1 && graphs.get(0) instanceof ToolConnect) return SELECT_CONNECT;
		// The size check is needed because isSubsys returns true for an empty list.
		if (graphs.size() > 0 && isSubsys(graphs)) return SELECT_SUBSYS;
		return super.getContextMenuID(graphs);
	}
		
	
	/**
	 * retourne le menu associé à l'id en arguement.
	 * @param id l'id du menuItem.
	 * @return le menu.
	 */
	@Override
	protected
	JPopupMenu createPopup
	( Integer id
	)
	{
		// Ids not handled here fall through to the superclass popup.
		switch (id) {
			case 0 : {
				// Id 0 extends the superclass menu instead of building a new one.
				JPopupMenu menu = super.createPopup(id);
				menu.addSeparator();
				menu.add(getAction(ACTION_GROUP_SUB_SYS));
					return menu;
			}
			case 1 : {
				JPopupMenu menu = new JPopupMenu();
				menu.add(getAction("cut"));
				menu.add(getAction("copy"));
				menu.add(getAction("pasteAndRenum"));
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(createMenuItem("position"));
				menu.add(getAction("anchor"));
				menu.add(getAction("changePage"));
				menu.add(getAction(ACTION_GROUP_SUB_SYS_CREATE_FROM_SELECTION));

				menu.addSeparator();
				menu.add(getAction("copy-from-log"));
				menu.addSeparator();
				menu.add(getAction("editAttributs"));
				menu.add(getAction("property"));
				return menu;
			}
			case 5 :
			case 6 : {
				JPopupMenu menu = new JPopupMenu();
				menu.add(getAction("remove"));
				menu.add(getAction("redressLink"));
				menu.add(getAction(ACTION_LINK_AUTO));
				menu.add(getAction(ACTION_LINK_MANUAL));
				menu.addSeparator();
				menu.add(createMenuItem("position"));
				return menu;
			}
			case 9 : {
				JPopupMenu menu = new JPopupMenu();
				menu.add(getAction("cut"));
				menu.add(getAction("copy"));
				menu.add(getAction("pasteAndRenum"));
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(createMenuItem("glue"));
				menu.add(createMenuItem("position"));
				menu.add(createMenuItem("align"));
				menu.add(createMenuItem("align2"));
				menu.add(getAction("changePage"));
				menu.add(getAction(ACTION_GROUP_SUB_SYS_CREATE_FROM_SELECTION));
				menu.addSeparator();
				menu.add(getAction("copy-from-log"));
				menu.addSeparator();
				menu.add(getAction("editAttributs"));
				menu.add(createMenuItem("multiEdit"));
				return menu;
			}
			case SELECT_CONNECT : {
				JPopupMenu menu = new JPopupMenu();
				menu.add(createMenuItem("position"));
				menu.addSeparator();
				menu.add(getAction("property"));
				return menu;
			}
			case SELECT_SUBSYS : {
				JPopupMenu menu = new JPopupMenu();
				menu.add(getAction("cut"));
				menu.add(getAction("copy"));
				menu.add(getAction("pasteAndRenum"));
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(createMenuItem("glue"));
				menu.add(createMenuItem("position"));
				menu.add(getAction("changePage"));
				menu.addSeparator();
				menu.add(getAction("groupChangeName"));
				menu.add(getAction("groupImage"));
				((GrifAbstractCheckAction)getAction("groupDisplayPage")).addTo(menu);
				menu.addSeparator();
				menu.add(createMenuItem(MENU_GROUP_SUB_SYS_IO));
				menu.add(getAction(ACTION_GROUP_SUB_SYS_UNGLUE));
				return menu;
			}
		}
		return super.createPopup(id);
	}
	

	/**
	 * Factory de CmdCreateGlueGroup.
	 * @param doc le document
	 * @param originalPoint point où sera crée le glue si ce n'est pas la selection.
	 * @param inCount nombre initial d'input
	 * @param outCount nombre initial d'output
	 * @return CmdCreateGlueGroup
	 */
	protected abstract
	CmdCreateGlueGroup createCmdCreateGlueGroup
	(Document doc, Point originalPoint, int inCount, int outCount);
	
	
	/**
	 * Factory de CmdUnglueGlueGroup.
	 * @param doc le document
	 * @return CmdUnglueGlueGroup
	 */
	protected abstract
	CmdUnglueGlueGroup createCmdUnglueGlueGroup
	(Document doc);

		
	/**
	 * raccourci pour retourner l'action correspondant au nom en arguement.
	 * @param actionID le nom de l'action
	 * @return l'action.
	 */
	@Override
	protected
	GrifAbstractAction createAction
	( final String actionID
	)
	{
		if (actionID.equals(ACTION_GROUP_SUB_SYS)) {
			return new ContextualGrifAbstractAction("MENU_GROUP_SUBSYS_NEW") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// A new glue group starts with one input and one output.
					CmdCreateGlueGroup cmd = createCmdCreateGlueGroup(doc, _originalPoint, 1, 1);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}

		if (actionID.equals(ACTION_GROUP_SUB_SYS_CONN_ADD_IN)) {
			return new SubSysAbstractAction("MENU_GROUP_SUBSYS_ADD_CONN_ADD_IN") {
				@Override
				public void actionPerformed(Document doc, ToolGlueGroup glueGrp) {
					// Adding an input reissues the creation command on the existing group with one
					// more input. For example, 2 in and 3 out become 3 in and 3 out.
					int inCount = glueGrp.getInputs().size();
					int outCount = glueGrp.getOutPuts().size();
					CmdCreateGlueGroup cmd = createCmdCreateGlueGroup(doc, _originalPoint, inCount + 1, outCount);
					// The command is pointed at the selected group before it runs.
					cmd.setExistingGlueGroup(glueGrp);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}

		if (actionID.equals(ACTION_GROUP_SUB_SYS_CONN_ADD_OUT)) {
			return new SubSysAbstractAction("MENU_GROUP_SUBSYS_ADD_CONN_ADD_OUT") {
				@Override
				public void actionPerformed(Document doc, ToolGlueGroup glueGrp) {
					int inCount = glueGrp.getInputs().size();
					int outCount = glueGrp.getOutPuts().size();
					// Same as adding an input, but only the output count grows by one.
					CmdCreateGlueGroup cmd = createCmdCreateGlueGroup(doc, _originalPoint, inCount, outCount + 1);
					cmd.setExistingGlueGroup(glueGrp);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}

		if (actionID.equals(ACTION_GROUP_SUB_SYS_CONN_DELETE)) {
			return new SubSysAbstractAction("MENU_GROUP_SUBSYS_ADD_CONN_DELETE") {
				@Override
				public void actionPerformed(Document doc, ToolGlueGroup glueGrp) {
					CmdGlueGroupDeleteConnectors cmd = new CmdGlueGroupDeleteConnectors(doc, glueGrp);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		
		if (actionID.equals(ACTION_GROUP_SUB_SYS_UNGLUE)) {
			return new ContextualGrifAbstractAction("MENU_GROUP_SUBSYS_UNGLUE") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdUnglueGlueGroup cmd = createCmdUnglueGlueGroup(doc);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		// the application's action of this key, where it has one, serves the menus
		if (actionID.equals(ACTION_GROUP_SUB_SYS_CREATE_FROM_SELECTION) && _appl.getAction(actionID) == null) {
			return new ContextualGrifAbstractAction("MENU_GROUP_GROUP_EX") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					runCommand(doc, new CmdCreateGroupEx(doc, doc.getCurrentPage().findAvailableGroupName("Group"), _selection), null);
				}
			};
		}
		return super.createAction(actionID);
	}

	
	/**
	 * Retourne la JMenu correspondant au nom.
	 * @param	menuID le nom du menu
	 * @return le JMenu
	 */
	@Override
	public
	JMenu createMenuItem
	( final String menuID
	)
	{
		if (menuID.equals("glue")) {
			JMenu menu = new JMenu(ResCvt.getString("MENU_GLUE"));
			menu.add(getAction(ACTION_GROUP_SUB_SYS));
			return menu;
		}
		if (menuID.equals(MENU_GROUP_SUB_SYS_IO)) {
			JMenu positionMenu= new JMenu(ResCvt.getString("DLG_GLUE_GRP_IO"));
			positionMenu.add(getAction(ACTION_GROUP_SUB_SYS_CONN_ADD_IN));
			positionMenu.add(getAction(ACTION_GROUP_SUB_SYS_CONN_ADD_OUT));
			positionMenu.add(getAction(ACTION_GROUP_SUB_SYS_CONN_DELETE));
			return positionMenu;
		}
		return super.createMenuItem(menuID);
	}

	
	/**
	 * Mise à jour des actions dans constitution du menu contectuel: 
	 * selon des graphes sélectionnés.
	 * @param	contextID défintion du menu
	 * @param	tgs les graphes sélectionnés
	 * @param	e clic souris
	 */
	@Override
	protected
	void updateAction
	( final Integer contextID, final List<ToolGraph> tgs, final MouseEvent e
	)
	{
		// The superclass runs first, so the enabling done below overrides its settings.
		super.updateAction(contextID, tgs, e);
		// glue
		if (contextID.equals(SELECT_SUBSYS)) {
			getAction("groupChangeName").setEnabled(true);
			getAction("groupImage").setEnabled(true);
		}
		
		// In contexts 5 and 6, every selected graph is cast to ToolBLink. Auto is enabled only if
		// at least one link is manual, and Manual only if at least one is auto. If all links are
		// auto, only Manual is enabled.
		if (contextID.equals(5)
			|| contextID.equals(6)) 
		{
			boolean	auto = false,
					manual = false;
			for (ToolGraph toolGraph : tgs)
				if (((ToolBLink)toolGraph).isAutoPoint()) auto = true;
				else manual = true;
			
			getAction(ACTION_LINK_AUTO).setEnabled(manual);
			getAction(ACTION_LINK_MANUAL).setEnabled(auto);
		}
		
		// editAttributs stays enabled only if every selected graph has a logical with an Atts
		// property. An empty selection leaves it enabled. The document is assumed non-null here.
		boolean withAttributs = true;
		Mediator med = _appl.getDocument().getMediator();
		for (ToolGraph tg : tgs) {
			Logical log = med.getLogical(tg);
			if (log == null || log.getProperty("Atts") == null) {
				withAttributs = false;
				break;
			}
		}
		getAction("editAttributs").setEnabled(withAttributs);
    }


	abstract
	class SubSysAbstractAction
		extends ContextualGrifAbstractAction
	{
		public
		SubSysAbstractAction
		( String name
		)
		{
			super(name);
		}
		
 		@Override
 		public
 		void actionPerformed
 		( Document doc, ActionEvent ae
 		)
 		{
 			// Acts on the first ToolGlueGroup in the selection and ignores the rest. It does
 			// nothing when there is no selection or no group.
 			if (_selection == null) return;
			ToolGlueGroup tomodify = null;
			for (ToolGraph tg : _selection)
				if (tg instanceof ToolGlueGroup) {
					tomodify = (ToolGlueGroup) tg;
					break;
				}
			if (tomodify == null) return;
			
 			actionPerformed(doc, tomodify);
 		}
 		public abstract
 		void actionPerformed
 		( Document doc, ToolGlueGroup glueGrp
 		);
	}
}
