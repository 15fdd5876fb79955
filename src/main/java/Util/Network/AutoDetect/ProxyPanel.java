/*
 * A Swing panel that runs proxy auto-detection on demand and shows the detection library's log
 * messages. Pressing the search button swaps the button for a loading indicator and calls
 * ProxyAutoDetec.searchProxies on a new thread. When that call returns, the button comes back. The
 * library's logger is redirected into a read-only text area, so every message it emits during the
 * search is listed there.
 */
package Util.Network.AutoDetect;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import com.github.markusbernhardt.proxy.util.Logger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ProxyPanel extends CvtJPanel {

	private JButton startSearch;

	private JTextArea logArea;

	private CvtJPanel launchPanel;

	private CvtJPanel loadingPanel;

	private CvtJPanel loggerPanel;

	public ProxyPanel() {
        launchPanel = displayLaunchPanel();
        loadingPanel = displayLoadingPanel();
        loggerPanel = displayLoggerPanel();
        // The log backend looks up logArea only when a message arrives, so displayLoggerPanel must
        // have created the text area before any logging happens.
        initLogger();
        // Only the launch button shows at first; showLoadingGif and showLaunchButton then keep
        // exactly one of the two panels visible.
        loadingPanel.setVisible(false);
        add(launchPanel, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5).setWeight(
            100, 0));
        add(loadingPanel, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5)
            .setWeight(100, 0));
        // Only this row has a vertical weight and fills both ways, so extra height goes to the log
        // area while the top two rows keep their preferred height.
        add(loggerPanel, new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(5)
            .setWeight(100, 100));
	}

	private CvtJPanel displayLaunchPanel() {
		CvtJPanel main = new CvtJPanel();
		startSearch = new JButton(ResProxy.getString("SEARCH"));
		startSearch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding the launch panel before the thread starts removes the button, so a second
				// search cannot be started while one is running.
				showLoadingGif();
				Thread t1 = new Thread() {
					@Override
					public void run() {
						// The search runs off the event thread so the UI keeps responding while it
						// waits on the network and the modal box. Its result is discarded.
						// showLaunchButton is handed back to the event thread.
						ProxyAutoDetec.searchProxies(getParentWindow(), "http://www.product-home.example");
						SwingUtilities.invokeLater(() -> showLaunchButton());
					}
				};
				t1.start();
			}
		});
		main.add(startSearch, new GBC(0, 0));
		return main;
	}

	private CvtJPanel displayLoggerPanel() {
		logArea = new JTextArea(5, 10);
		logArea.setEditable(false);
		CvtJPanel contenPane = new CvtJPanel(new BorderLayout());
		contenPane.add(new JScrollPane(logArea), BorderLayout.CENTER);
		return contenPane;
	}


	private CvtJPanel displayLoadingPanel() {
		CvtJPanel main = new CvtJPanel();
		JLabel searchingLbl = new JLabel(ResProxy.getString("LOADING"));
		ImageIcon unScaledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ProxyAppl.class.getResource("ajax-loading.gif")));
		// The animated icon is scaled to 20 by 20 pixels to fit beside the label text.
		ImageIcon imageIcon = new ImageIcon(unScaledIcon.getImage().getScaledInstance(20, 20, Image.SCALE_DEFAULT));
		searchingLbl.setIcon(imageIcon);
		main.add(searchingLbl,new GBC( 0, 0));
		return main;
	}

	private void showLaunchButton() {
		launchPanel.setVisible(true);
		loadingPanel.setVisible(false);
	}

	private void showLoadingGif() {
		launchPanel.setVisible(false);
		loadingPanel.setVisible(true);
	}

    private void initLogger() {
		Logger.setBackend(new Logger.LogBackEnd() {
			public void log(Class<?> clazz, Logger.LogLevel loglevel, String msg, Object... params) {
				// Each line is the level, a tab, then the message with its {0}-style placeholders
				// filled from params by MessageFormat, so "Found {0}" with one proxy argument
				// shows that proxy.
				logArea.append(loglevel + "\t" + MessageFormat.format(msg, params) + "\n");
			}
		});
    }

}
