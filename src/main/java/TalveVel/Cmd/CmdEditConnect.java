package TalveVel.Cmd;

import TalveVel.Box.BoxEditConnect;
import TalveVel.Res.ResTalveVel;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Bloc.ToolConnect;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventMultiProp;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;

import java.awt.Window;

/**
  Commande pour editer les proprietes d'une Connexion.
 
  @see BoxEditConnect
 */
public class CmdEditConnect extends Command
{
	/** Graphique */
	protected ToolGraph _graph;
	
	/** Logique */
	protected Logical _log;
	
	/** Switch pour activer la propriete K de N */
	protected boolean _KofNEnable;
	
	
	///////////////////////////////////////////////
	/////////////            SERVICES            //
	//////////////////////////////////////////////
	
	
	//-----------------------------------------------------------------------------------
	/** Vrai si K de N geree */
	//-----------------------------------------------------------------------------------
	public void setKofNEnable(boolean enable)
	{	
		_KofNEnable = enable;
	}	
	
	
	
	
	/////////////////////////////////////////////////
	/////////////         CONSTRUCTEURS          ////
	/////////////////////////////////////////////////
	
	
	//-----------------------------------------------------------------------------------
	/** Constructeur */
	//-----------------------------------------------------------------------------------
	public CmdEditConnect(Document doc, ToolConnect grph)
	{
		// The document's mediator supplies the logical behind this graphic. The next step casts it
		// to LogConnect, so the graphic must be a connection. K of N is offered only when the
		// connection has more than one previous node.
		super(doc);
		
		// Initialiser les donnees
		_graph = grph;
		_log = doc.getMediator().getLogical(grph);
		
		// Autoriser ou non K de N
		_KofNEnable = ((LogConnect )_log).getCountPrev() > 1; 
	}
	
	
	
	///////////////////////////////////////
	/////////        DANS LA BOITE     ////
	//////////////////////////////////////		

	
	static private BoxEditConnect _dlg = null;
	/**
	 * Static, so every instance of this command shares one box. It is rebuilt only when the
	 * application refresh code or the current modal window changes.
	 */
	static protected int _codeRefresh = -1;
	
	//-----------------------------------------------------------------------------------
	/** Boite a utiliser.
	 * La boite est gardee et n'est recreee que si le code de rafraichissement
	 * ou la fenetre modale courante a change.
	 */
	protected BoxEditConnect getDlg()
	{
		// Recuperer la boite courante
		Appl appl = _doc.getAppl(); 
		Window currentModal = appl.getCurrentModal();
		
		// Creer la boite
		if ( _dlg == null
		    || appl.getCodeRefresh() != _codeRefresh
		    || _dlg.getParentWindow() != currentModal)
		{
			_dlg = BoxEditConnect.create(currentModal);
			_dlg._KofNEnable = _KofNEnable;
			
			_codeRefresh = _doc.getAppl().getCodeRefresh();	
		}
		
		return _dlg;
	}	
	
	
	//-----------------------------------------------------------------------------------
	/** Faut il faire undo de la commande ?
	 * @return vrai
	 */
	//-----------------------------------------------------------------------------------
	@Override
	public boolean isUndoable()
	{
		return true;		
	}
	
	
	
	//-----------------------------------------------------------------------------------
	/**
	 * Premiere execution: initialise les variables.
	 * Presente la boite de dialogue.
	 */
	//-----------------------------------------------------------------------------------
	@Override
    public void firstdo()
	{
		BoxEditConnect dlg = getDlg();
		
		// Initialiser la boite
		_oldID = (CvtLong )_log.getProperty("ID");
		// The old values are kept as property objects for undo; the box works on plain ints and
		// booleans.
		dlg._ID = _oldID.Int();	
		
		_oldName = dlg._name = (String )_log.getProperty("Name"); 
		
		_oldAutoName = new CvtBool(_log.getBoolProperty("AutoName"));
		dlg._autoName = _oldAutoName.Bool();
		
		// The shared box may have been built by another command, so its K of N switch is reset on
		// every run.
		dlg._KofNEnable = _KofNEnable;
		if (_KofNEnable)
		{
			// KofN is read only when enabled; otherwise _oldK stays null, and undo and redo skip
			// KofN the same way.
			_oldK = (CvtLong )_log.getProperty("KofN");
			dlg._K = _oldK.Int();
		}
		
		dlg.setDataManager( _doc.getLogicalManager() );	
		dlg.setLogical(_log);
			
		// Editer
		do
		{
			// Lancer la boite
			if ( !dlg.DoModal() )
			{
				// Cancelling at any point leaves the logical untouched.
				withoutEffect = true;
				return;
			}
			// Verifier la boite jusqu'a que ce soit OK
		}
		while( !verify(_log, dlg) );
		
		// Mettre a jour les variables
		_newID = new CvtLong(dlg._ID);
		_newName = dlg._name;
		_newAutoName = new CvtBool(dlg._autoName);
		// Built even when K of N is off; redo writes it only when the switch is on.
		_newK = new CvtLong(dlg._K);
		
		// Finir par un redo
		redo();
	}
	
	
	
	//-----------------------------------------------------------------------------------
	/** Verification des donnees entrees dans la boite.  */
	//-----------------------------------------------------------------------------------
	protected boolean verify(Logical log, BoxEditConnect dlg)
	{
		// Verifier K contre N
		if ( _KofNEnable && dlg._K > ((LogConnect )_log).getPreviousNodes().size() )
		{
			CvtOptionPane.showMessageDialog(dlg, ResTalveVel.getString("VERIFY_CONNECT_K_SUP_N"));
			// Put the focus back on the K field so the user can correct it on the next pass.
			dlg._ctrlKofN.requestFocus();
			dlg._ctrlKofN.setCaretPosition(0);
			return false;
		}
		
		// Verifier l'id (s'il n'existe pas deja)
		Logical existing = _doc.getLogicalManager().findByIdspace(21, new CvtLong(dlg._ID));
		if ( existing != null &&  existing != log )
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
				ResCvt.getString("VERIFY_DATA_ID_ALREADY_EXISTS")
				);
			return false;
		}
		
		// Verifier le nom (s'il n'existe pas deja)
		existing = _doc.getLogicalManager().findByNamespace(21, dlg._name);
		if ( existing != null &&  existing != log )
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
				ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS")
				);
			return false;
		}
		
		return true;
	}
	
	
	
	//-----------------------------
	// Variables
	//-----------------------------
	protected CvtLong _oldID, _newID;
	protected String _oldName, _newName;
	protected CvtBool _oldAutoName, _newAutoName;
	protected CvtLong _oldK, _newK;
	
	
	//-----------------------------------------------------------------------------------
	/**
	 * Defaire la commande.
	 * Appeler seulement si la premiere execution a ete faite
	 */
	//-----------------------------------------------------------------------------------
	@Override
	public void undo()
	{
		DataManager  mng = _doc.getLogicalManager();
		
		// Forcer a update tout
		addClipArea( _graph.getBounds(true) );	
		
		// Before and after are swapped compared with redo: here the event goes from the new values
		// back to the old ones.
		LogEvent evt = new LogEventMultiProp(_log, getModifiedProps(), getNewValues(), getOldValues(), true);
		// willBeModified must come before the properties change and modified after, with the same
		// event.
		mng.willBeModified(evt);	
	
		// Retablir les valeurs
		_log.setProperty("ID", _oldID);
		_log.setProperty("Name", _oldName);
		_log.setProperty("AutoName", _oldAutoName);
		
		if (_KofNEnable) _log.setProperty("KofN", _oldK);
		
		mng.modified(evt);
		
		// Mettre a jour les ressources
		_graph.updateRessources(null);
		
		// Forcer a update tout
		addClipArea( _graph.getBounds(true) );
		
		// Notifier les observateurs
		if ( _graph instanceof ToolNode )
			((ToolNode )_graph).notifyObservers(2);
		
		// Doc est sale
		_doc.setModified(true);
		
		refresh();	
	}
	
	
	
	
	
	//-----------------------------------------------------------------------------------
	/**
	 * Refaire la commande
	 */
	//-----------------------------------------------------------------------------------
	@Override
	public void redo() 
	{
		// Recuperer les ref
		DataManager  mng = _doc.getLogicalManager();
		
		// Forcer a update tout
		addClipArea( _graph.getBounds(true) );	
		
		LogEvent evt = new LogEventMultiProp(_log, getModifiedProps(), getOldValues(), getNewValues(), true);
		mng.willBeModified(evt);		
		
		// Mettre les donnees
		_log.setProperty("ID", _newID);
		_log.setProperty("Name", _newName);
		_log.setProperty("AutoName", _newAutoName);
		
		if (_KofNEnable) _log.setProperty("KofN", _newK);
		
		mng.modified(evt);
		
		// Mettre a jour les ressources
		_graph.updateRessources(null);
		
		// Forcer a update tout
		addClipArea( _graph.getBounds(true) );	
		
		// Notifier les observateurs
		if ( _graph instanceof ToolNode )
			((ToolNode )_graph).notifyObservers(2);
		
		// Doc est sale
		_doc.setModified(true);
		
		refresh();
	}
	
	
	
	
	//-----------------------------------------------------------------------------------
	/**
	 * Donner la liste des proprietes concernees
	 */
	//-----------------------------------------------------------------------------------
	protected String[] getModifiedProps()
	{
		return new String[] {
			 "ID", "Name", "AutoName", "KofN"
			 };
	}		
	
	
	
	//-----------------------------------------------------------------------------------
	/**
	 * Donner les anciens valeurs
	 */
	//-----------------------------------------------------------------------------------
	protected Object[] getOldValues()
	{
		return new Object[]{ _oldID, _oldName, _oldAutoName, _oldK };
	}	
	
	
	//-----------------------------------------------------------------------------------
	/**
	 * Donner les nouveaux valeurs
	 */
	//-----------------------------------------------------------------------------------
	protected Object[] getNewValues()
	{
		return new Object[]{ _newID, _newName, _newAutoName, _newK };
	}		
	
	
}
