package Util.Network;

import Cvt.Launcher.GRIFSetup;

import Util.Base64;
import Util.Bean.Password;
import Util.Logging.Loggeur;
import Util.Network.AutoDetect.ResProxy;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Proxy Configuration
 * <p>
 * This class allow to know the configuration proxy for the application.
 * <p>
 * Three modes are available :
 * <ul>
 * <li>Java mode : In this mode, we use the Java configuration. No specific
 * operation are done. If system properties like
 * http[s].proxyHost/http[s].proxyPort are define, the proxy is use but there are no
 * configuration GUI.</li>
 * <li>Manual mode : In this mode, a configuration GUI will allow to give the
 * proxy configuration.</li>
 * <li>OS mode : In this mode, the system proxy of the OS is used.</li>
 * </ul>
 *
 */
public class ProxyCfg {

	/** Default add */
	public final static String DEFAULT_PROXY_ADD = "192.168.0.1";
	/** Default port */
	public final static String DEFAULT_PROXY_PORT = "80";

	/**
	 * Shared instance, built lazily by getInstance and replaceable through setInstance.
	 */
	private static ProxyCfg __instance = null;

	/**
	 * Mode de configuration du proxy. Par default JAVA
	 */
	private ProxyMode _cfgMode = ProxyMode.JAVA;

	/**
	 * Type de proxy. HTTP par default
	 */
	private Proxy.Type _type = Proxy.Type.HTTP;

	private boolean _useProxy;

	private String _proxyAddress;

	private int _proxyPort;

	private String _login;

	private Password _password;

	/**
	 * Default empty constructor for Proxy configuration
	 */
	private ProxyCfg() {
	}

	/**
	 * Singleton instance
	 *
	 * @return ProxyCfg , not null
	 */
	public static ProxyCfg getInstance() {
		// Only the first call reads the setup properties. Later calls return the same object, so
		// setup changes made after that are not seen unless setInstance replaces it.
		if (__instance == null) {
			__instance = new ProxyCfg();
			GRIFSetup setup = GRIFSetup.getInstance();
			__instance.configure(setup);
		}
		return __instance;
	}

	/**
	 * The next getInstance returns this object as it is, without reading setup again. Passing null
	 * makes the next getInstance rebuild from setup.
	 */
	public static void setInstance(ProxyCfg instance) { __instance = instance; }

	/**
	 * Create ProxyCfg object from GRIFSetup
	 *
	 * @param setup
	 *            , not null
	 */
	private void configure(GRIFSetup setup) {

		Properties setupProperties = setup.getProperties();

		// Mode
		_cfgMode = ProxyMode.valueOf(setupProperties.getProperty("Network.Mode", ProxyMode.JAVA.name()));

		// proxy and/or proxy configuration
		_useProxy = Boolean.valueOf(setupProperties.getProperty("Network.UseProxy", Boolean.FALSE.toString()));

		_proxyAddress = setupProperties.getProperty("Network.ProxyAdd", DEFAULT_PROXY_ADD);

		// A non-numeric port throws NumberFormatException out of getInstance. The range is not
		// checked here, so "70000" is accepted now and only rejected when InetSocketAddress is
		// built.
		_proxyPort = Integer.valueOf(setupProperties.getProperty("Network.ProxyPort", DEFAULT_PROXY_PORT));

		// authentication
		_login = setupProperties.getProperty("Network.ProxyLogin", "");

		// The password is kept in its storage form. getDecodedPassword returns the plain text.
		_password = Password.fromStorage(setupProperties.getProperty("Network.ProxyPass", ""));
	}

	/**
	 * Configure this ProxyCfg object from another ProxyCfg
	 *
	 * @param instance
	 *            , not null
	 */
	private void configure(ProxyCfg instance) {

		// Mode
		_cfgMode = instance.getMode();

		// proxy and/or proxy configuration
		_useProxy = instance.isUseProxy();

		_proxyAddress = instance.getProxyAddress();

		_proxyPort = instance.getProxyPort();

		// authentication
		_login = instance.getLogin();

		// The password is cloned rather than assigned. _type is not copied and keeps its HTTP
		// default.
		_password = (Password) instance._password.clone();
	}

	public ProxyMode getMode() {
		return _cfgMode;
	}

	public boolean isUseProxy() {
		return _useProxy;
	}

	public String getProxyAddress() {
		return _proxyAddress;
	}

	public int getProxyPort() {
		return _proxyPort;
	}

	public String getLogin() {
		return _login;
	}

	/**
	 * get the password stored (i.e. encoded), typically used for persisting/storing
	 */
	public String getPassword() {
		// This form is what Password.fromStorage reads back from Network.ProxyPass.
		return _password.getPasswordForStorage();
	}

	/**
	 * get the password in plain text (i.e. decoded), typically used in dialog boxes
	 */
	public String getDecodedPassword() {
		return _password.getPassword();
	}

	public Proxy.Type getProxyType() {
		return _type;
	}

	/**
	 * Generate the proxy for Java network's layer or null if JAVA mode is selected.
	 * <p>
	 * For OS mode, use only http.
	 * 
	 * @return Proxy that corresponds to the configuration, or null
	 */
	public Proxy getProxyNet() {

		// manual mode
		if (getMode() == ProxyMode.MANUAL) {
			// Returns NO_PROXY rather than null, so openConnection connects directly and bypasses
			// the JVM default proxy selection.
			if (_useProxy == false) {
				return java.net.Proxy.NO_PROXY;
			}
			// Always uses the HTTP type, whatever _type holds. InetSocketAddress throws
			// IllegalArgumentException for a port outside 0..65535.
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(_proxyAddress, _proxyPort));
		}
		else if (getMode() == ProxyMode.OS) {

			// The OS proxy is probed again on every call and never cached.
			ProxyCfg proxyConfig = createOSDefaultProxyCfg();

			if (proxyConfig._useProxy == true) {
				return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConfig.getProxyAddress(), proxyConfig.getProxyPort()));
			}
		}
		// Null means the JVM default applies. This covers JAVA mode and OS mode when no proxy is
		// found.
		return null;
	}

	@Override
	public String toString() {
		// In OS mode the text shows the proxy detected right now, not the stored one. Building it
		// sets java.net.useSystemProxies as a side effect.
		if (_cfgMode == ProxyMode.OS) {
			return toString(createOSDefaultProxyCfg());
		}
		return toString(this);
	}

	private static String toString(ProxyCfg cfg) {
		StringBuilder sb = new StringBuilder();
		sb.append("Proxy Configuration: ");
		sb.append("Mode=");
		sb.append(cfg._cfgMode.name());
		sb.append(" ");

		// The login is shown but the password never is. JAVA mode prints only the mode.
		if (cfg._cfgMode == ProxyMode.MANUAL) {
			if (cfg._useProxy) {
				sb.append(cfg._login);
				sb.append("@");
				sb.append(cfg._proxyAddress);
				sb.append(":");
				sb.append(cfg._proxyPort);
			}
			else {
				sb.append("Direct");
			}
		}
		else if (cfg._cfgMode == ProxyMode.OS) {
			if (cfg._useProxy) {
				sb.append(cfg._proxyAddress);
				sb.append(":");
				sb.append(cfg._proxyPort);
			}
			else {
				sb.append("Direct");
			}
		}
		return sb.toString();
	}

	/**
	 * Uses the first proxy the default ProxySelector returns for a fixed HTTP URI. An empty list,
	 * or a DIRECT entry with no address, leaves _useProxy false. java.net.useSystemProxies is left
	 * set to true.
	 */
	private static ProxyCfg createOSDefaultProxyCfg() {
		ProxyCfg cfg = new ProxyCfg();
		cfg._cfgMode = ProxyMode.OS;
		try {
			// Activation de l'utilisation des proxies système JAVA
			System.setProperty("java.net.useSystemProxies", "true");

			// choisir un site Web bloqué par le proxy
			URI uri = new URI("http://www.vendor-home.example");

			// Récupérer le Proxy système du proxy.
			List<Proxy> proxies = ProxySelector.getDefault().select(uri);
			if (proxies == null || proxies.isEmpty()) {
				return cfg;
			}
			Proxy proxy = proxies.get(0);
			InetSocketAddress address = (InetSocketAddress) proxy.address();
			if (address == null) {
				return cfg;
			}
			// getHostName may perform a reverse lookup when the address holds only an IP.
			cfg._proxyAddress = address.getHostName();
			cfg._proxyPort = address.getPort();
			cfg._useProxy = true;
		}
		catch (URISyntaxException uriSyntaxException) {
			Loggeur.log(uriSyntaxException);
		}
		return cfg;
	}

	/**
	 * proxy must not be null. The mode stays JAVA even when an address is found, so getProxyNet
	 * and setProxyConfigToSystem treat the result as JAVA mode. A DIRECT proxy returns with login
	 * and password still null.
	 */
	public static ProxyCfg createProxyCfg(Proxy proxy, String username, String password) {
		ProxyCfg cfg = new ProxyCfg();
		InetSocketAddress address = (InetSocketAddress) proxy.address();
		if (address == null) {
			return cfg;
		}
		cfg._proxyAddress = address.getHostName();
		cfg._proxyPort = address.getPort();
		cfg._useProxy = true;
		cfg._password = Password.fromPlain(password);
		cfg._login = username;
		return cfg;
	}

	/**
	 * return a ProxyCfg object that has no proxy (JAVA mode).
	 */
	public static ProxyCfg createProxyCfgEmpty() {
		// Mode is JAVA with no proxy, and login and password are null.
		ProxyCfg cfg = new ProxyCfg();
		return cfg;
	}

	/**
	 * Copy in System class the current proxy configuration. Need to do that if we want a proxy behavior.
	 */
	public void setProxyConfigToSystem() {

		// toString probes the OS proxy in OS mode, so one call here probes twice.
		Loggeur.log(Level.CONFIG, "Using proxy configuration " + toString());

		// Clearing first stops settings from an earlier mode from lingering. It also removes the
		// default Authenticator, including one installed by ProxyAutoDetec.
		clearAllProps();

		// On fait rien. C'est JAVA qui gère.
		if (getMode() == ProxyMode.JAVA) {
			return;
		}
		else if (getMode() == ProxyMode.MANUAL) {
			setProxyConfigManualToSystem();
		}
		else if (getMode() == ProxyMode.OS) {

			ProxyCfg proxyConfig = createOSDefaultProxyCfg();
			if (proxyConfig._useProxy) {
				System.setProperty("http.proxyHost", proxyConfig.getProxyAddress());
				System.setProperty("http.proxyPort", String.valueOf(proxyConfig.getProxyPort()));

				System.setProperty("https.proxyHost", proxyConfig.getProxyAddress());
				System.setProperty("https.proxyPort", String.valueOf(proxyConfig.getProxyPort()));
			}
		}
	}

	/**
	 * Set internal Java Proxy configuration with current properties. (MANUAL Mode)
	 */
	private void setProxyConfigManualToSystem() {
		// proxy ?
		if (!isUseProxy()) {
			return;
		}
		// _type is only ever HTTP. The same host and port are used for HTTPS.
		if (getProxyType().equals(Proxy.Type.HTTP)) {
			System.setProperty("http.proxyHost", getProxyAddress());
			System.setProperty("http.proxyPort", String.valueOf(getProxyPort()));
			System.setProperty("https.proxyHost", getProxyAddress());
			System.setProperty("https.proxyPort", String.valueOf(getProxyPort()));
		}

		// Authentification ?
		if (getLogin() != null && getPassword() != null && !getLogin().isEmpty() && !getDecodedPassword().isEmpty()) {

			// Login and password are read each time a request asks, not captured here. Only
			// proxy authentication requests are answered.
			Authenticator.setDefault(new Authenticator() {
				@Override
				public PasswordAuthentication getPasswordAuthentication() {
					if (getRequestorType() != Authenticator.RequestorType.PROXY) {
						return null;
					}
					return new PasswordAuthentication(getLogin(), getDecodedPassword().toCharArray());
				}
			});

			System.setProperty("http.proxyUser", getLogin());

			System.setProperty("http.proxyPassword", getDecodedPassword());

			System.setProperty("https.proxyUser", getLogin());

			System.setProperty("https.proxyPassword", getDecodedPassword());

			// allow Basic authentication for proxy tunneling
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");

		}
	}

	/**
	 * Clear all system properties used for network
	 */
	private void clearAllProps() {
		// Lists every property this class sets. Any property added elsewhere must be cleared here
		// too.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.proxyUser");
		System.clearProperty("http.proxyPassword");

		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		System.clearProperty("https.proxyUser");
		System.clearProperty("https.proxyPassword");

		System.clearProperty("jdk.http.auth.tunneling.disabledSchemes");

		System.clearProperty("java.net.useSystemProxies");

		// forces the resetting of authentication info
		Authenticator.setDefault(null);
	}

	/**
	 * Check the network connection of proxy. With uri, the connection will try to connect with. Return TRUE if
	 * connection successful, else return FALSE.
	 */
	public boolean checkConnection(String uri) {

		try {
			URL url = new URL(uri);
			// This also rewrites the JVM-wide proxy properties and the default Authenticator.
			URLConnection conn = openConnection(url);
			conn.setUseCaches(false);
			// The 3000 ms limit applies to connecting only. A server that accepts the connection
			// but never answers can still block.
			conn.setConnectTimeout(3000);
			if (!(conn instanceof HttpURLConnection)) {
				// Non-HTTP URLs count as success without any request being made.
				return true;
			}
			HttpURLConnection http = (HttpURLConnection) conn;

			// getResponseCode sends the request. Later calls return the cached code.
			if (http.getResponseCode() == HttpURLConnection.HTTP_PROXY_AUTH) {
				Loggeur.log(Level.CONFIG, ResProxy.getString("WRONG_USERNAME_PASSWORD"));
				return false;
			}

			if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return true;
			}
			else {
				Loggeur.log(Level.CONFIG, "Not OK response code " + http.getResponseCode());
				return false;
			}
		}
		catch (Exception e) {
			// Any failure, including a malformed URL or a timeout, is logged at CONFIG and
			// reported as false.
			Loggeur.log(Level.CONFIG, e.getMessage());
		}
		return false;
	}

	/**
	 * Open a connection to the given URL using the current proxy configuration.
	 */
	public URLConnection openConnection(final URL url) throws IOException {
		// Set the JVM proxy settings accordingly
		setProxyConfigToSystem();

		// Open a new connection using the current protocol handler for
		// the specified target URL.
		URLConnection urlConnection;
		// Get proxy infos
		Proxy proxyNet = getProxyNet();
		if (proxyNet != null) {
			urlConnection = url.openConnection(proxyNet);
		}
		else {
			urlConnection = url.openConnection();
		}
		// Add proxy login and password (encoded) to the request properties
		if (getMode().equals(ProxyMode.MANUAL) && isUseProxy()) {

			// The header is added only in MANUAL mode with a proxy, on top of the Authenticator.
			// For example, login "u" and password "p" give "Basic dTpw".
			String login = getLogin();
			String mdp = getDecodedPassword(); // in Java, needs to encode password in base64
			// If either login or password is blank or only whitespace, no header is sent.
			if (!login.trim().isEmpty() && !mdp.trim().isEmpty()) {
				// getBytes uses the platform default charset, so non-ASCII credentials may encode
				// differently from one platform to another.
				String auth = new String(Base64.encode(new String(login + ":" + mdp).getBytes()));
				auth = "Basic " + auth;
				urlConnection.setRequestProperty("Proxy-Connection", "Keep-Alive");
				urlConnection.setRequestProperty("Proxy-Authorization", auth);
			}
		}
		return urlConnection;
	}

}
