/*
 * Gathers the sensor, actuator and solver edit panels, which are held as content of named external
 * frames, into one tabbed pane, and keeps the hosting window's title in step with the component
 * database connection option. When that option says connected but the database manager is not
 * loaded, init first tries to load it, shows any messages, and adds no tab if they contain errors.
 * refreshUI retitles the tabs by position, so it relies on init having added all three in order.
 */
package SIL.BDD;

import Cvt.Appl;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTabbedPane;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class SPanelBDDTabbedPane extends CvtJTabbedPane {

	public SPanelBDDTabbedPane(Appl appp) {
	}
	
	public void init() {
		boolean isConnected = Appl.getAppl().getApplOptions().isProperty("BDDComp", "ConnectedComp");
		if ( isConnected && ! SManagerBDDConnexion.isLoaded() ){
			// Connection automatique 
			GRIFMessages msgs = new GRIFMessages();
			SManagerBDDConnexion.updateBDDManager(Appl.getAppl().getFrame(),Appl.getAppl().getApplOptions(),msgs);
			if ( ! msgs.isEmpty() ){
				GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs);
				if (msgs.containsErrors() ){
					// Impossible de charger le fichier, je sors.
					return;
				}
			}
		}
		// Sensors
		Appl.ExternalPane xPane = Appl.getAppl().getFrame("DLG_BDD_SENSORS");
		// The cast assumes each named external frame carries a PanelEditLog as its content; the
		// tab takes that panel and its icon.
		PanelEditLog panelEditLogSensor = (PanelEditLog) xPane._content;			
		addTab(ResCvt.getString("DLG_BDD_SENSORS"),panelEditLogSensor.getIcon(),panelEditLogSensor);
		// Actuators
		xPane = Appl.getAppl().getFrame("DLG_BDD_ACTUATORS");
		PanelEditLog panelEditLogActuator = (PanelEditLog) xPane._content;	
		addTab(ResCvt.getString("DLG_BDD_ACTUATORS"),panelEditLogActuator.getIcon(),panelEditLogActuator);
		// Solvers
		xPane = Appl.getAppl().getFrame("DLG_BDD_SOLVERS");
		PanelEditLog panelEditLogSolver = (PanelEditLog) xPane._content;			
		addTab(ResCvt.getString("DLG_BDD_SOLVERS"),panelEditLogSolver.getIcon(),panelEditLogSolver);
	}
	
	public void refreshTitle(){
		Appl appl = Appl.getAppl();
		// Cette méthode ne refresh que le titre 
		boolean isConnected = appl.getApplOptions().isProperty("BDDComp", "ConnectedComp");
		// Title stays null when not connected, so the hosting window gets a null title; otherwise
		// the configured database path is formatted into the title text.
		String title = null;
		if ( isConnected ) {
			// BDD titre ...				
			String bddPath = (String) appl.getApplOptions().getProperty("BDDComp", "PathComp");
			title = ResCvt.msgFormat("DLG_BDD_COMPONENTS", bddPath);
		} 
		Appl.ExternalPane xPane = Appl.getAppl().getFrame("DLG_BDD_COMPONENTS");
		// The same frame can be hosted by a JFrame or a JDialog, so both are handled; any other
		// window type keeps its title.
		Window win = xPane._parent;
		if ( win instanceof JFrame ){
			JFrame frame = (JFrame) win;
			frame.setTitle(title);
		} else if ( win instanceof JDialog ){
			JDialog dialog = (JDialog) win;
			dialog.setTitle(title);
		}
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();
		refreshTitle();
		// Title des tabs
		if ( getTabCount() > 2 ){
			setTitleAt(0, ResCvt.getString("DLG_BDD_SENSORS"));
			setTitleAt(1, ResCvt.getString("DLG_BDD_ACTUATORS"));
			setTitleAt(2, ResCvt.getString("DLG_BDD_SOLVERS"));
		}
	}
}
