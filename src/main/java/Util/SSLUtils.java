package Util;

import Util.Logging.Loggeur;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Utility class used to add self-signed certificates in the JRE KeyStore in order to 
 * connect in HTTPS.
 * 
 * Usage :
 * - Add one individual certificate by using :
 * SSLUtils.addCertToJRE(myCertificate)
 * - or add all certificates within a specific folder by using :
 * SSLUtils.addCertsToJRE(myFolder)
 */
public class SSLUtils {
	/**
	 * An in-memory copy of the running JRE's cacerts. It is loaded on the first add and reused so
	 * later additions accumulate. Nothing here writes it back to disk.
	 */
	private static KeyStore keyStore;

	private SSLUtils() {
	}

	/**
	 * Routine to add one self-signed certificate to the KeyStore, using the
	 * file name as alias, and to update the default SSLContext.
	 * 
	 * @param certificate
	 *            : file class with the localisation of the certificate to add
	 *            (can be DER encoded or Base 64 encoded but not SPC type
	 *            extension)
	 */
	public static void addCertToJRE(File certificate){
		// The file name is the alias, so a file whose name is already in the store replaces that
		// entry.
		keyStore = addCompaniesCertToJRE(keyStore, certificate.getName(), certificate, "changeit");
		// The default SSLContext is rebuilt after every single addition.
		upgradeContext(keyStore);
	}
	
	/**
	 * Method to add all certificates in a specific folder to the JRE Keystore
	 * @param certificateFolderName : specific path to the folder
	 */
	public static void addCertsToJRE(String certificateFolderName){
		addCompaniesCertificatesToJRE(certificateFolderName);
		// If nothing was added, keyStore is still null. TrustManagerFactory.init(null) then falls
		// back to the default system trust store.
		upgradeContext(keyStore);
	}
	
	/**
	 * Routine to add all self-signed certificates inside one folder. This
	 * routine will create a stock in memory of the keyStore to avoid many
	 * accesses to hard disk.
	 * 
	 * @param certificateFolderName
	 *            : name of the folder in which the certificates
	 *            can be found (except README.txt file)
	 */
	public static void addCompaniesCertificatesToJRE(String certificateFolderName) {
		// On its own this only fills the in-memory store; the default SSLContext is not updated.
		File folder = new File(certificateFolderName);
		listFilesForFolder(folder);
	}

	private static void listFilesForFolder(final File folder) {
		Loggeur.log(Level.INFO, "Adding certificate from the folder : "+ folder.getName());
		// A missing, unreadable or non-directory path adds nothing and raises no error.
		if (folder.exists() && folder.isDirectory() && folder.canRead()) {
			for (final File fileEntry : folder.listFiles()) {
				if (fileEntry.isDirectory()) {
					// Subfolders are walked too. Aliases are bare file names, so same-named files
					// in different folders overwrite each other.
					listFilesForFolder(fileEntry);
				} else {
					// Only the exact name README.txt is skipped. Any other file is parsed as a
					// certificate, and one that fails stops the walk with a RuntimeException,
					// keeping earlier entries.
					if (!fileEntry.getName().equals("README.txt")) {
						Loggeur.log(Level.INFO, "Certificate name : " + fileEntry.getName());
						keyStore = addCompaniesCertToJRE(keyStore, fileEntry.getName(), fileEntry, "changeit");
					}
				}
			}
		}
	}

	/**
	 * Method to create a KeyStore.
	 * 
	 * @param ks
	 *            if we wants to add certificates to the keystore without having
	 *            to reach several times the hard disk.
	 * 
	 * @param pwd
	 *            password of the KeyStore
	 * @return the KeyStore created if not existing
	 */
	private static KeyStore createKeyStore(KeyStore ks, String pwd) {
		KeyStore keyStore = ks;
		if (keyStore == null) {
			FileInputStream fis = null;
			try {
				keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				StringBuilder path = new StringBuilder();
				// The path is java.home/lib/security/cacerts, the trust store of the JRE running
				// this code.
				path.append(System.getProperty("java.home"));
				path.append(File.separator).append("lib").append(File.separator).append("security")
					.append(File.separator).append("cacerts");
				File ksFile = new File(path.toString());
				fis = new FileInputStream(ksFile);
				keyStore.load(fis, pwd.toCharArray());
			} catch (Exception e) {
				Loggeur.log(e);
				// Load failures become unchecked, and the static keyStore keeps its previous
				// value.
				throw new RuntimeException(e);
			} finally {
				if (fis != null) {
					closeFileStream(fis);
				}
			}
		}
		return keyStore;
	}

	/**
	 * Routine to add self-signed certificates to the KeyStore with specific
	 * alias, password in file cacerts in order to access to https site.
	 * 
	 * @param ks
	 *            : KeyStore in order to avoid many accesses to hard disk
	 *            (createKeyStore method in order to get the keyStore)
	 * @param entry
	 *            : alias of the certificate inside the KeyStore
	 * @param certificate
	 *            : file class with the localisation of the certificate to add
	 *            (can be DER encoded or Base 64 encoded but not SPC type
	 *            extension)
	 * @param pwd
	 *            : password of the KeyStore (default : "changeit")
	 * @return KeyStore in memory in order to avoid many accesses to hard disk
	 */
	private static KeyStore addCompaniesCertToJRE(KeyStore ks, String entry, File certificate, String pwd) {
		KeyStore keyStore = createKeyStore(ks, pwd);
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = new BufferedInputStream(new FileInputStream(certificate));
			Certificate crt = null;
			crt = cf.generateCertificate(caInput);
			Loggeur.log(Level.INFO, "Added Cert for " + ((X509Certificate) crt).getSubjectDN());
			keyStore.setCertificateEntry(entry, crt);
			return keyStore;
		} catch (Exception e) {
			Loggeur.log(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Method to update the default SSLContext in the JRE after adding
	 * self-signed certificates to the KeyStore.
	 * 
	 * @param keyStore
	 *            : keyStore to add in the default SSLContext
	 */
	private static void upgradeContext(KeyStore keyStore) {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			// The context trusts exactly this store: the JRE defaults plus added certificates. No
			// key managers are given, so no client certificate is offered.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			// This replaces the process-wide default used by code that asks for it afterwards.
			SSLContext.setDefault(sslContext);
		} catch (Exception e) {
			Loggeur.log(e);
			throw new RuntimeException(e);
		}
	}

	private static void closeFileStream(FileInputStream fileStream) {
		try {
			fileStream.close();
		} catch (IOException e) {
			Loggeur.log(Level.SEVERE, e.getMessage());
		}
	}
}
