package Util.Network.AutoDetect;

import Util.Network.ProxyCfg;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.util.Logger;
import com.github.markusbernhardt.proxy.util.PlatformUtil;

import java.awt.Window;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class ProxyAutoDetec {
	/**
	 * These are set only when the user confirms the box. Otherwise they keep values from an
	 * earlier search, or stay null.
	 */
	private static String password;
	private static String username;

	/**
	 * Automatic proxy search function
	 *
	 * @param parent , parent window of the authentication box
	 * @param uri , an URI
	 * @return the proxy configuration found, or null if not
	 */
	public static ProxyCfg searchProxies(final Window parent, String uri) {
		try {
			ProxySearch ps = new ProxySearch();

			// Détection on Windows Platforms
			if (PlatformUtil.getCurrentPlattform() == PlatformUtil.Platform.WIN) {
				// Check Internet Explorer proxy settings (WinReg)
				ps.addStrategy(ProxySearch.Strategy.IE);
				// Check Firefox Settings (Profile and System)
				ps.addStrategy(ProxySearch.Strategy.FIREFOX);
				// Check System Proxy (Java Proxy Settings)
				ps.addStrategy(ProxySearch.Strategy.JAVA);
			}
			else if (PlatformUtil.getCurrentPlattform() == PlatformUtil.Platform.LINUX) {
				// Check Gnome (Gnome Settings)
				ps.addStrategy(ProxySearch.Strategy.GNOME);
				// Check KDE Settings
				ps.addStrategy(ProxySearch.Strategy.KDE);
				// Check Firefox Settings (Profile and System)
				ps.addStrategy(ProxySearch.Strategy.FIREFOX);
			}
			else {
				ps.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
			}

			// This replaces the JVM-wide Authenticator. It stays installed after the method
			// returns, until ProxyCfg.setProxyConfigToSystem clears it.
			Authenticator.setDefault(new Authenticator() {
				// The first prompt shows no wrong-password hint. After any confirmed box, every
				// later prompt shows it.
				boolean wrongPassword = false;

				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					if (getRequestorType() == RequestorType.PROXY) {

						try {
							InetAddress addr = InetAddress.getByName(getRequestingHost());
							String hostName = addr.getHostName();
							ProxyAuthentificationBox box =
									new ProxyAuthentificationBox(parent, wrongPassword, getRequestingHost(), getRequestingPort(), hostName);
							// false if login cancel is pressed, true if ok is pressed
							if (box.DoModal()) {
								wrongPassword = true;
								password = box.password;
								username = box.username;
								return new PasswordAuthentication(box.username, box.password.toCharArray());
							}
							else {
								// Cancel yields null, so the request continues without
								// credentials.
								return super.getPasswordAuthentication();
							}
						}
						catch (Exception e) {
							Logger.log(ProxyAutoDetec.class, Logger.LogLevel.ERROR, Arrays.toString(e.getStackTrace()));
							return super.getPasswordAuthentication();
						}
					}
					else
						return super.getPasswordAuthentication();
				}
			});

			// Now you can use ProxySearch to select the system proxy information.
			ProxySelector psel = ps.getProxySelector();

			if (psel == null) {
				Logger.log(ProxyAutoDetec.class, Logger.LogLevel.INFO, ResProxy.getString("NO_PROXY_SETTINGS_FOUND"));
				return null;
			}
			// The selector is installed JVM-wide before the uri is checked.
			ProxySelector.setDefault(psel);

			// no adress
			if (uri.isEmpty()) {
				Logger.log(ProxyAutoDetec.class, Logger.LogLevel.ERROR, ResProxy.getString("ADRESS_NULL"));
				return null;
			}
			URL url = new URL(uri);

			// get proxies
			List<Proxy> result = psel.select(url.toURI());

			// Cas où aucun proxy n'a été détecté
			if (result == null || result.size() == 0) {
				Logger.log(ProxyAutoDetec.class, Logger.LogLevel.INFO, ResProxy.getString("NO_PROXY_SETTINGS_FOUND"));
				return null;
			}
			Proxy proxy = null;
			if (result != null) {
				// The last HTTP or DIRECT entry wins and other types are skipped. If none matches,
				// proxy stays null.
				for (java.net.Proxy p : result) {
					switch (p.type()) {
					case HTTP:
						proxy = p;
						break;
					case DIRECT:
						proxy = p;
						break;
					default:
						break;
					}
				}
			}
			// This request is what prompts the Authenticator dialog when the proxy answers 407.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(proxy);
			if (conn.getResponseCode() == 407) {
				Logger.log(ProxyAutoDetec.class, Logger.LogLevel.WARNING, ResProxy.getString("WRONG_USERNAME_PASSWORD"));
				return null;
			} else {
				Logger.log(ProxyAutoDetec.class, Logger.LogLevel.INFO, ResProxy.msgFormat("PROXY_SETTINGS_FOUND"), result.get(0));
				// The result is built from result.get(0), not from the proxy tested above, using
				// whatever credentials the box last stored.
				return ProxyCfg.createProxyCfg(result.get(0), username, password);
			}
		}
		catch (Exception e) {
			Logger.log(ProxyAutoDetec.class, Logger.LogLevel.ERROR, ResProxy.getString("EXCEPTION"), e.getMessage());
			return null;
		}

	}

}
