/*
 * Network options page of the setup dialog. Public fields hold the proxy mode, the manual proxy
 * settings and the update-site URL, and copyToCtrl and copyFromCtrl move them into and out of the
 * Swing controls that doCreate builds. Loading values, changing the mode combo and finishing an
 * auto-detection all end in updateProxyPanel, which enables the manual proxy panel only for MANUAL
 * and re-fires the use-proxy checkbox. The search button runs ProxyAutoDetec.searchProxies on a
 * worker thread against the update-site URL and shows a loading indicator meanwhile; the result is
 * applied back on the event thread. Proxy-detection log output is redirected into a hidden text
 * area that a checkbox can reveal.
 */
package Cvt.Launcher;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Bean.Password;
import Util.Exception.DialogException;
import Util.Network.AutoDetect.ProxyAutoDetec;
import Util.Network.AutoDetect.ResProxy;
import Util.Network.ProxyCfg;
import Util.Network.ProxyMode;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.ToolBarButtonUtils;

import com.github.markusbernhardt.proxy.util.Logger;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Panel de configuration du reseau
 */
public class GRIFNetworkConfigPanel extends GRIFConfigPanel
{

    /**
     * Each public value field is paired with the private control declared after it. The fields are
     * the model the dialog reads and writes, and the controls exist only after doCreate has run,
     * so copyToCtrl and copyFromCtrl must not be called before it.
     */
    public ProxyMode mode;
    private JComboBoxForEnum _modeCtrl;
    public boolean useProxy;
    private JCheckBox _useProxyCtrl;
    private JPanel _useProxyPanel;
    public String address;
    private CvtJTextField _addressCtrl;
    /**
     * Held as an int; copyFromCtrl narrows the port field's long value with a cast.
     */
    public int port;
    private CvtJTextField _portCtrl;
    public String login;
    private CvtJTextField _loginCtrl;
    /**
     * Must be non-null before copyToCtrl, which calls getPassword on it directly; copyFromCtrl
     * replaces it with a new Password built from the field's characters.
     */
    public Password password;
    private JPasswordField _passwordCtrl;
    public String updateSite;
    private CvtJTextField _updateSiteCtrl;
    /**
     * The loading panel and the search button share one grid cell, and showSearchButton and
     * hideSearchButton keep exactly one of them visible.
     */
    private CvtJPanel _loadingProxyPanel;
    private JButton _searchProxiesButton;
    private JTextArea _logArea;
    private CvtJPanel _logProxyPanel;

    @Override
    public void copyToCtrl()
    {
        super.copyToCtrl();

        this._modeCtrl.setSelectedItem(this.mode);
        this._useProxyCtrl.setSelected(this.useProxy);
        this._addressCtrl.setText(this.address);
        this._portCtrl.setText(String.valueOf(this.port));
        this._loginCtrl.setText(this.login);
        this._passwordCtrl.setText(this.password.getPassword());
        this._updateSiteCtrl.setText(this.updateSite);

        // Called last so that the panel state and the simulated checkbox click work on the values
        // just loaded rather than on stale control contents.
        updateProxyPanel();
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();

        this.mode = (ProxyMode) this._modeCtrl.getSelectedItem();
        // useProxy is forced to false unless the mode is MANUAL, even when the checkbox is still
        // ticked; for example, mode JAVA with the box checked stores false.
        this.useProxy = this._useProxyCtrl.isSelected() && (mode == ProxyMode.MANUAL);

        // When no manual proxy is used, address, port, login and password keep their previous
        // values instead of being cleared.
        if (this.useProxy)
        {
            this.address = this._addressCtrl.getText();
            this.port = (int) this._portCtrl.getLong();
            this.login = this._loginCtrl.getText();
            this.password = Password.fromPlain(this._passwordCtrl.getPassword());
        }

        // The update site is saved whatever the proxy mode is.
        this.updateSite = this._updateSiteCtrl.getText();
    }

    private void updateProxyPanel()
    {
        // selon le mode - on modifie l'etat du panel
        ProxyMode m = (ProxyMode) this._modeCtrl.getSelectedItem();
        // Only MANUAL enables the proxy panel; every other mode disables it and leaves the
        // checkbox as it is.
        this._useProxyPanel.setEnabled(m == ProxyMode.MANUAL);

        if (m == ProxyMode.MANUAL)
        {
            // fire cliked for disenable compoents
            this._useProxyCtrl.setSelected(!this._useProxyCtrl.isSelected());
            // doClick toggles the box back and fires its action listeners, so the selection ends
            // where it started while the listeners run again. For example, checked becomes
            // unchecked through setSelected, then checked again through doClick, with one
            // ActionEvent delivered. The zero argument gives no visible press delay.
            this._useProxyCtrl.doClick(0);
        }
    }

    @Override
    public void doCreate()
    {
        JLabel modeLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_MODE"));
        modeLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_MODE_TOOLTIP"));

        // The combo lists every ProxyMode constant, and its action listener reruns
        // updateProxyPanel.
        this._modeCtrl = new JComboBoxForEnum(ProxyMode.values());
        this._modeCtrl.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                GRIFNetworkConfigPanel.this.updateProxyPanel();
            }
        });

        // Built before anything can reach updateProxyPanel, which dereferences the proxy panel and
        // its checkbox.
        this._useProxyPanel = createProxyPanel();

        JLabel siteLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_UPDATE_WEBSITE"));
        siteLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_UPDATE_WEBSITE_TOOLTIP"));

        this._updateSiteCtrl = new CvtJTextField();
        this._updateSiteCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_UPDATE_WEBSITE_TOOLTIP"));

        // gridy advances after the last component of each row, giving row 0 (mode, search, log
        // toggle), 1 (log panel), 2 (proxy panel), 3 (update site) and 4 (configuration panel).
        int gridy = 0;

        // Mode
        this.add(modeLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.NONE).setWeight(0, 0));
        this.add(this._modeCtrl, new GBC(1, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        this.add(createSearchProxyButton(), new GBC(2, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.NONE).setWeight(0, 0));
        // Added to the same cell as the search button (column 2, row 0); it starts hidden, so only
        // one of the two shows at a time.
        this.add(createLoadingPanel(), new GBC(2, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        final JCheckBox displayLogArea = new JCheckBox(ResProxy.getString("DISPLAY_LOG"));
        displayLogArea.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Flips the log panel's current visibility rather than reading the checkbox; the
                // two stay in step because both start off, unchecked and hidden.
                GRIFNetworkConfigPanel.this._logProxyPanel.setVisible(!GRIFNetworkConfigPanel.this._logProxyPanel.isVisible());
                GRIFNetworkConfigPanel.this.packParentBox();
            }
        });

        this.add(displayLogArea, new GBC(3, gridy++).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        // affichage du panel de log - cache par defaut
        this.add(displayLoggerPanel(), new GBC(0, gridy++, 4, 1).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.BOTH).setWeight(100, 100));

        this.add(this._useProxyPanel, new GBC(0, gridy++, 4, 1).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.BOTH).setWeight(100, 0));
        this.add(siteLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.NONE).setWeight(0, 0));
        this.add(this._updateSiteCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        this.add(createConfigPanel(), new GBC(0, gridy++, 2, 1).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));

    }

    /**
     * Applies an auto-detection result. A non-null cfg switches to MANUAL and fills address, port
     * and credentials. Null falls back to JAVA mode with the checkbox cleared, leaving the
     * address, port and credential fields as they were.
     */
    private void configureProxyPanel(ProxyCfg cfg)
    {

        if (cfg != null)
        {
            this._modeCtrl.setSelectedItem(ProxyMode.MANUAL);
            this._useProxyCtrl.setSelected(cfg.isUseProxy());
            this._addressCtrl.setText(cfg.getProxyAddress());
            this._portCtrl.setText(String.valueOf(cfg.getProxyPort()));

            // Credentials are copied only when both login and password are present; if either is
            // null, both fields are emptied.
            if (cfg.getLogin() != null && cfg.getPassword() != null)
            {
                this._loginCtrl.setText(cfg.getLogin());

                this._passwordCtrl.setText(cfg.getDecodedPassword());
            }
            else
            {
                this._loginCtrl.setText("");

                this._passwordCtrl.setText("");
            }
        }
        else
        {
            this._modeCtrl.setSelectedItem(ProxyMode.JAVA);
            this._useProxyCtrl.setSelected(false);
        }

        // Runs after every control is set, so the enabled state matches the newly chosen mode.
        updateProxyPanel();
    }

    /**
     * Idle state after a search: the button returns and the mode and update-site controls are
     * enabled again.
     */
    private void showSearchButton()
    {
        this._searchProxiesButton.setVisible(true);
        this._loadingProxyPanel.setVisible(false);
        this._modeCtrl.setEnabled(true);
        this._updateSiteCtrl.setEnabled(true);
    }

    /**
     * Search-running state: mode and update site are disabled, so the URL the worker thread reads
     * and the mode cannot change until showSearchButton runs.
     */
    private void hideSearchButton()
    {
        this._searchProxiesButton.setVisible(false);
        this._loadingProxyPanel.setVisible(true);
        this._modeCtrl.setEnabled(false);
        this._updateSiteCtrl.setEnabled(false);
    }

    /**
     * Builds the read-only log area, five rows by ten columns, inside a titled panel that stays
     * hidden until the display-log checkbox is ticked. The area must exist before initLogger
     * installs the backend that appends to it.
     */
    private CvtJPanel displayLoggerPanel()
    {
        this._logArea = new JTextArea(5, 10);
        this._logArea.setEditable(false);

        initLogger();

        this._logProxyPanel = new CvtJPanel();

        this._logProxyPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ResProxy.getString("LOG_PANEL_TITLE")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        this._logProxyPanel.add(new JScrollPane(this._logArea), new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(1000, 1000));

        this._logProxyPanel.setVisible(false);

        return this._logProxyPanel;
    }

    /**
     * Redirige les logs de la detection de proxy vers la zone de log
     */
    private void initLogger()
    {
        // setBackend is called on the class, so the backend applies process-wide. Each call
        // replaces the previous one, and detection logs go to the area of the panel created most
        // recently.
        Logger.setBackend(new Logger.LogBackEnd()
        {
            @Override
            public void log(Class<?> clazz, Logger.LogLevel loglevel, String msg, Object... params)
            {
                // Each record becomes one line: the level, a tab, then the message with its
                // MessageFormat placeholders filled. For example, a level printing as INFO with
                // msg "Using {0}" and param "host:8080" appends "INFO\tUsing host:8080".
                GRIFNetworkConfigPanel.this._logArea.append(loglevel + "\t" + MessageFormat.format(msg, params) + "\n");
            }
        });
    }

    private CvtJPanel createLoadingPanel()
    {
        this._loadingProxyPanel = new CvtJPanel();
        JLabel searchingLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_SEARCHING_PROXY"));
        searchingLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_SEARCHING_PROXY_TOOLTIP"));

        // The loading icon is rescaled to 20 by 20 pixels with the default scaling hint.
        ImageIcon imageIcon = new ImageIcon(ResIcon.getIcon("LOADING_GIF").getImage().getScaledInstance(20, 20, Image.SCALE_DEFAULT));

        searchingLbl.setIcon(imageIcon);

        this._loadingProxyPanel.add(searchingLbl, new GBC(0, 0));
        this._loadingProxyPanel.setVisible(false);

        return this._loadingProxyPanel;
    }

    private JButton createSearchProxyButton()
    {
        this._searchProxiesButton = new JButton();
        this._searchProxiesButton.setToolTipText(ResProxy.getString("SEARCH"));

        this._searchProxiesButton.setIcon(ResIcon.getIcon("MAGNIFYING_GLASS"));

        ToolBarButtonUtils.configureSize(this._searchProxiesButton);

        this._searchProxiesButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {

                // Only an empty string is refused; whitespace such as " " passes and is handed to
                // the search as it is.
                if (!GRIFNetworkConfigPanel.this._updateSiteCtrl.getText().isEmpty())
                {
                    hideSearchButton();

                    // The search runs on its own thread so the event thread stays free to paint
                    // the loading indicator while searchProxies blocks.
                    Thread t1 = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            ProxyCfg cfg = ProxyAutoDetec.searchProxies(GRIFNetworkConfigPanel.this.getParentWindow(), GRIFNetworkConfigPanel.this._updateSiteCtrl
                                    .getText());

                            // The result is applied through invokeLater so the Swing controls are
                            // changed on the event thread; configureProxyPanel runs before
                            // showSearchButton re-enables the controls.
                            SwingUtilities.invokeLater(() -> {
                                configureProxyPanel(cfg);
                                showSearchButton();
                            });
                        }
                    };

                    t1.start();
                }
                else
                {
                    JOptionPane.showMessageDialog(GRIFNetworkConfigPanel.this, ResProxy.getString("URL_ERROR_MESSAGE"), ResProxy.getString("URL_ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
                }

            }

        });
        return this._searchProxiesButton;
    }

    private JPanel createProxyPanel()
    {
        this._useProxyCtrl = new JCheckBox(ResCvt.getString("OPTION_NETWORK_USE_PROXY"));
        this._useProxyCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_USE_PROXY_TOOLTIP"));

        JLabel addressLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_ADDRESS"));
        addressLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_ADDRESS_TOOLTIP"));

        this._addressCtrl = new CvtJTextField();
        this._addressCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_ADDRESS_TOOLTIP"));

        JLabel portLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_PORT"));
        portLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PORT_TOOLTIP"));

        this._portCtrl = new CvtJTextField();
        this._portCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PORT_TOOLTIP"));

        JLabel loginLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_LOGIN"));
        loginLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_LOGIN_TOOLTIP"));

        this._loginCtrl = new CvtJTextField();
        this._loginCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_LOGIN_TOOLTIP"));

        JLabel passwordLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_PASSWORD"));
        passwordLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PASSWORD_TOOLTIP"));

        this._passwordCtrl = new JPasswordField();
        this._passwordCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PASSWORD_TOOLTIP"));

        JPanel insidePane = new CvtJPanel();

        int gridy = 0;

        // Four label and field rows follow: address, port, login and password. Labels sit in
        // column 0 without stretch, and fields in column 1 take the spare width.
        insidePane.add(addressLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        insidePane.add(this._addressCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        insidePane.add(portLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        insidePane.add(this._portCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        insidePane.add(loginLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        insidePane.add(this._loginCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        insidePane.add(passwordLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        insidePane.add(this._passwordCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        CvtJPanel useProxyPanel = new CvtJPanel(new ToggleBorderLayout());
        // The checkbox and the field pane are combined by ToggleBorderLayout.configureEX into the
        // panel that doCreate places across four columns and updateProxyPanel enables or disables.
        ToggleBorderLayout.configureEX(useProxyPanel, this._useProxyCtrl, insidePane, 0, true);

        return useProxyPanel;
    }

}
