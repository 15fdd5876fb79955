package Cvt.Util.Swing;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;

import Util.History;
import Util.Logging.Loggeur;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Classe de JTabbedPane particulière pour afficher les tables de logiques, classées
 * par onglets de type de logiques.
 */
public class JTabbedPanelEdits extends CvtJTabbedPanelEX {
	
	/**
	 * Returns the live history object held by this pane, not a copy.
	 */
	public History getHistory() {
		return this._history;
	}
	
	protected History _history = new History(30);
	
	/**
	 * @deprecated <b>Spécifique aux onglets de tables de logiques</b><br>
	 * this method should not be used directly.
	 */
	@Deprecated
	public Collection<ICvtTabbedablePanel> getLeafTabs() {
		return _availableTabs.values();
	}
		
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Recupere l'onglet des logiques d'un type de donnée particulier.
	 * @param dataType int type de la donnée
	 * @param key String cle de l'onglet
	 * @param mustBeVisible boolean s'il faut recuperer l'onglet si il est visible
	 * @return PanelEditLog l'onglet de ce type ou null si non trouvee
	 */
	private PanelEditLog getPanelEditLog(int dataType, String key, boolean mustBeVisible) {
		
		/*si pas de cle, on prend l'onglet le plus approprié selon le type*/
		PanelEditLog panelToShow = null;
		// With no key, tabs are scanned in _keysTabbedPanel order. The first tab dedicated to the
		// type wins at once. Otherwise the last tab that merely accepts the type is kept, because
		// each later match overwrites panelToShow.
		if (key == null) {
			for (String possibleKey : _keysTabbedPanel) {
				ICvtTabbedablePanel panel = _availableTabs.get(possibleKey);
				if (panel instanceof PanelEditLog) {
					PanelEditLog panelLog = (PanelEditLog) panel;
					if (mustBeVisible) {
						// When visibility is required, hidden tabs are skipped entirely, even if
						// they are dedicated to the type.
						if (!_visibleTabs.contains(panelLog)) {
							continue;
						}
					}
					if (panelLog.isTypeForOnlyMe(dataType)) {
						/*onglet dédie au type*/
						return panelLog;
					}
					if (panelLog.isTypeForMe(dataType)) {
						/*onglet type appartient au type mais peut ne pas être celui le plus pertinent*/
						panelToShow = panelLog;
					}
				}
			}
			
			return panelToShow;
		}
		
		/*si on a la cle: on verif qu'on la bien effectué la comparaison de type*/
		ICvtTabbedablePanel panel = _availableTabs.get(key);
		// With a key, only a tab dedicated to the type is returned. An unknown key, a tab that is
		// not a PanelEditLog, or one that only accepts the type gives null.
		if (panel instanceof PanelEditLog) {
			PanelEditLog panelLog = (PanelEditLog) panel;
			if (mustBeVisible) {
				if (!_visibleTabs.contains(panelLog)) {
					return null;
				}
			}
			if (panelLog.isTypeForOnlyMe(dataType)) {
				/*onglet dédie au type*/
				return panelLog;
			}
		}
		
		return null;
	}
	
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Recupere l'onglet des logiques n'importe s'il est visible ou non
	 * @param dataType type de la logique
	 * @return PanelEditLog l'onglet ou null
	 */
	public PanelEditLog getPanelEditLog (int dataType) {
		// Ignores visibility, so the result may be a hidden tab.
		return getPanelEditLog (dataType, null, false);
	}
	
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Recupere l'onglet des logiques n'importe s'il est visible ou non
	 * @param dataType int type de la logique
	 * @param key cle de l'onglet
	 * @return PanelEditLog l'onglet ou null
	 */
	public PanelEditLog getPanelEditLog(int dataType, String key) {
		return getPanelEditLog (dataType, key, false);
	}
	
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Affiche l'onglet a afficher si elle est visible uniquement
	 * @param dataType int
	 * @return boolean true si on a un onglet a afficher
	 */
	public boolean displayTabbedPanelEdit(int dataType) {
		// Only visible tabs qualify. With no logs, doShowPanel just switches the tab, so true
		// means "tab shown", not "rows selected".
		PanelEditLog panel = getPanelEditLog(dataType, null, true);
		if (panel != null) {
			doShowPanel(panel, null, null);
			return true;
		}	
		return false;
	}
	
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Affiche la logique directement dans la table. La table peut ne pas être visible
	 * si ce n'est pas le bon type de donnée. Cependant si le type n'est pas existé: on affiche
	 * on effectue un basculement de page.
	 * @param log Logical logique a afficher
	 * @return PanelEditLog la panel de logique concernée
	 */
	public PanelEditLog displayLogicalOnTable (Logical log) {
		List<Logical> l = new ArrayList<Logical>();
		l.add(log);
		return displayLogicalOnTable(l);
	}
	
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Affiche la logique directement dans la table. La table peut ne pas être visible
	 * si ce n'est pas le bon type de donnée. Cependant si le type n'est pas existé: on affiche
	 * on effectue un basculement de page.
	 * @param logs List<Logical> listes des logiques (ici le type est obligatoirement le même)
	 * @return PanelEditLog onglet concerné
	 */
	public PanelEditLog displayLogicalOnTable (List<Logical> logs) {
		
		// A null or empty list yields null. Only the first element's data type picks the tab, so
		// all logs are expected to share it.
		if (logs == null || logs.isEmpty()) {
			return null;
		}
		
		/*on sélectionne la seule et unique table existante de ce type si elle est visible (non grisé)*/
		PanelEditLog panelToShow = getPanelEditLog(logs.get(0).getDataType(), null, true);
		if (panelToShow == null) {
			return null;
		}
		/*
		 * si on utilise le display: on cherche à acceder au logiques concernée donc il faut
		 * qu'elle soit visible. Dans le cas contraire: ce n'est pas une bonne idée
		 * car: on peut avoir certaine donnée grisée
		 */
		panelToShow.setRowFilterUser(null);
		/*cf doShowPanel*/
		Component old = this.getSelectedComponent();
		final PanelEditLog fPanelToShow = panelToShow;
		final Component fOld = old;
		final List<Logical> fLogs = logs;
		doShowPanel(fPanelToShow, fLogs, fOld);
		return fPanelToShow;
	}
	
	private boolean doShowPanel(final PanelEditLog panelToShow, final List<Logical> logs, final Component  old) {
		
		// Off the event thread, the same call is re-run on it and this thread blocks until it
		// finishes. The result is then always false, whatever select returned, and errors are only
		// logged.
		if (!EventQueue.isDispatchThread()) {
			try {
				
				EventQueue.invokeAndWait(
						new Runnable() {
							public void run() {
								doShowPanel(panelToShow, logs, old);
							}
						} 
				);
			}
			catch(InvocationTargetException | InterruptedException e) {
				Loggeur.log(e);
			}
			return false;
		}
		
		boolean show = false;
		/*
		 *l'affichage. NB: il faut d'abord basculer de page pour
		 *que l'update de table qui selectionne
		 * marche
		 */
		this.setSelectedComponent(panelToShow);
		/*le display*/
		if(logs != null)
			show = panelToShow.select(logs);
		/*boolean d'echec: on corrige les erreurs*/
		if (!show && old != null) {
			/*ce n'est pas la même page: on remet la bonne*/
			this.setSelectedComponent(old);
		}
		return show;
	}
	
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Active ou non la sécurité sur la sélection/filtration
	 * @param sort boolean 
	 */
	public void setSortNFilter(boolean sort) {
		// Applies to every log tab, hidden ones included.
		for (String key : _keysTabbedPanel) {
			ICvtTabbedablePanel panel = _availableTabs.get(key);
			if (panel instanceof PanelEditLog) {
				PanelEditLog panelLog = (PanelEditLog)panel;
				panelLog.setSortAndFilter(sort);
			}
		}
	}
	
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Sauvegarde les onglets masquées
	 */
	public void writeProperties() {
		for (String key : _keysTabbedPanel) {
			ICvtTabbedablePanel panel = _availableTabs.get(key);
			if (panel instanceof PanelEditLog) {
				PanelEditLog panelLog = (PanelEditLog) panel;
				// Stores the inverse of visibility under the "Hide" key: true means the tab is
				// hidden.
				Appl.getAppl().writeBooleanProperty(
						panelLog.getFullSavingProperty("Hide"),
						!_visibleTabs.contains(panelLog));
			}
		}
	}
	
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Restaure les onglets masquées
	 */
	public void readProperties() {
		for (String key : _keysTabbedPanel) {
			ICvtTabbedablePanel panel = _availableTabs.get(key);
			if (panel instanceof PanelEditLog) {
				PanelEditLog panelLog = (PanelEditLog) panel;
				boolean alreadyVisible = _visibleTabs.contains(panelLog);
				// The default is the current state, so a missing property leaves the tab as it is.
				// A tab is toggled only when the stored state differs from the current one.
				boolean hideProp = Appl.getAppl().readBooleanProperty(
						panelLog.getFullSavingProperty("Hide"), !alreadyVisible );
				
				if (hideProp && alreadyVisible) {
					hideTab(key);
				}else if (!hideProp	&& !alreadyVisible) {
					showTab(key);
				}
			}
		}
	}		
	
	/**
	 * <b>Spécifique aux onglets de tables de logiques</b><br>
	 * Mise à jour des actions (suppression)
	 */
	public void updateActions() {
		// Refreshes the actions of every log tab, visible or not.
		for (String key : _keysTabbedPanel) {
			ICvtTabbedablePanel panel = _availableTabs.get(key);
			if (panel instanceof PanelEditLog) {
				PanelEditLog panelLog = (PanelEditLog) panel;
				panelLog.updateActions();
			}
		}
	}
}
