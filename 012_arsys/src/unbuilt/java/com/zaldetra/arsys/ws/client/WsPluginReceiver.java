package com.zaldetra.arsys.ws.client;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.Properties;

import javax.security.auth.callback.CallbackHandler;

import org.apache.axis.MessageContext;
import org.apache.ws.axis.security.WSDoAllReceiver;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.components.crypto.CryptoBase;
import org.apache.ws.security.components.crypto.CryptoFactory;
import org.apache.ws.security.handler.RequestData;

/**
 * 
 * WS-Security receiver handler that loads its crypto from the policy details.
 *
 */
public class WsPluginReceiver extends WSDoAllReceiver 
{
	
	private static final long serialVersionUID = -8905511215599153916L;
	/**
	 * Supplies the key store bytes, the key store file path and the policy id used as the crypto
	 * cache key.
	 */
	private PolicyDetails pd = null;

	/**
	 * @param pd
	 */
	WsPluginReceiver(PolicyDetails pd)
	{
		this.pd = pd;
	}
		
	/**
	 * Creates the Crypto instance and replaces its key store with one loaded from the policy's key store bytes.
	 * 
	 * @param pd
	 * @param cryptoProperties
	 * @return
	 * @throws WSSecurityException
	 */
	private Crypto loadCrypto(PolicyDetails pd, Properties cryptoProperties)  throws WSSecurityException	{
		// The provider property is required before the factory is asked for an instance.
		if (cryptoProperties.getProperty("org.apache.ws.security.crypto.provider") == null) {
			throw new WSSecurityException("WSHandler: loadKeyStore: no crypto provider in properties file");
		}
		
		Crypto crypto = (Crypto)(CryptoFactory.getInstance(cryptoProperties));
		if (crypto == null) {
			throw new WSSecurityException("WSHandler: Signature: CryptoFactory could not create a crypto");
		}
		
		
		try {
			// The replacement key store uses the same type as the crypto's own store. If the
			// crypto has no store, the platform default type is used.
			KeyStore crypToKeyStore = crypto.getKeyStore();
			String ksType = null;
			if (crypToKeyStore != null) {
				ksType = crypToKeyStore.getType();
			}
			
			KeyStore keystore = null;
			if (ksType == null) {
				keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			} else {
				keystore = KeyStore.getInstance(ksType);
			}
			
			// The key material always comes from the policy's bytes, not from any file the
			// properties name.
			ByteArrayInputStream ksBaos = new ByteArrayInputStream(pd.getKsBytes());
			
			String password = null;
			// Any key containing ".keystore.password" after its first character supplies the
			// password. An example is "org.apache.ws.security.crypto.merlin.keystore.password". If
			// several keys match, the last one enumerated wins, and Properties enumeration order
			// is unspecified.
			Enumeration enu = cryptoProperties.keys();
			String key;
			while (enu.hasMoreElements()) {
				key = (String)(enu.nextElement());
				if (key.indexOf(".keystore.password") > 0) {
					password = cryptoProperties.getProperty(key);
				}
			}
			if (password == null) {
				// With a null password, KeyStore.load skips the integrity check.
				keystore.load(ksBaos, null);
			} else {
				keystore.load(ksBaos, password.toCharArray());
			}
			
			((CryptoBase)crypto).setKeyStore(keystore);
			
			return crypto;
		} catch (KeyStoreException ke) {
			throw new WSSecurityException("unable to create keystore", ke);
		} catch (NoSuchAlgorithmException nae) {
			throw new WSSecurityException("no such algorithm", nae);
		} catch (CertificateException ce) {
			throw new WSSecurityException("certificate exception", ce);
		} catch (IOException ioe) {
			throw new WSSecurityException("io exception", ioe);
		}

	}

    /**
	 * Load the Crypto instance to use for signatures. This loads the Crypto
	 * instance using the following priority:
	 * 
	 * 1. Load the Crypto instance using the "signaturePropFile" option
	 * 2. Load the Crypto instance from the "SignaturePropRefId" properties, cached per policy
	 * 
	 * @param reqData
	 *            the request data to use
	 * @return the Crypto instance
	 * @throws WSSecurityException
	 */
    public org.apache.ws.security.components.crypto.Crypto
    loadSignatureCrypto(
		org.apache.ws.security.handler.RequestData reqData
	)
		throws WSSecurityException {
		// Copies the callback option onto the message context before any crypto is resolved.
		setPasswordCallBack(reqData);
		
		Crypto crypto = null;
		
		//
		// Load the Crypto instance from the property
		//
		String propFilename = (String) getString("signaturePropFile", reqData.getMsgContext());
		if (propFilename != null) {
			// File-based crypto instances are cached by file name in the inherited cryptos map.
			crypto = (Crypto) cryptos.get(propFilename);
			if (crypto == null) {
				try {
					// The property file is looked up through a class loader that adds the policy's
					// key store file path, with the message context's loader as parent.
					crypto = CryptoFactory.getInstance(propFilename, getURlClassLoader(reqData));
				} catch (MalformedURLException ex) {
					throw new WSSecurityException("Error loading Crypto instance", ex);
				}
				cryptos.put(propFilename, crypto);
			}
		} else {
			Properties cryptoProperties = (Properties) getOption("SignaturePropRefId");
			if (cryptoProperties == null) {
				throw new WSSecurityException("WSHandler: Signature: no crypto properties");
			}
			// Cached by policy id. Signature, encryption and decryption for one policy share this
			// entry, so the first one loaded is reused by the others.
			crypto = (Crypto)cryptos.get(pd.getPolicyId());
			if (crypto == null) {
				crypto = loadCrypto(this.pd, cryptoProperties);
				cryptos.put(pd.getPolicyId(), crypto);
			}
			
			
		}
		return crypto;
	}

	protected URLClassLoader getURlClassLoader(org.apache.ws.security.handler.RequestData data) throws MalformedURLException {
		// A relative path resolves against the working directory. A MalformedURLException is
		// wrapped by the callers.
		URL[] urls= {new File(pd.getKeystoreFilePath()).toURI().toURL()};
		URLClassLoader classLoader = new URLClassLoader(urls, getClassLoader(data.getMsgContext()));
		return classLoader;		
	}
	
	/**
	 * Load the Crypto instance to use for encryption. This loads the Crypto
	 * instance using the following priority:
	 * 
	 * 1. Load the Crypto instance using the "encryptionPropFile" option
	 * 2. Load the Crypto instance from the "encryptionPropRefId" properties, cached per policy
	 * 
	 * @param reqData
	 *            the request data to use
	 * @return the Crypto instance
	 * @throws WSSecurityException
	 */
    public org.apache.ws.security.components.crypto.Crypto
    loadEncryptionCrypto(
		org.apache.ws.security.handler.RequestData reqData
	)
		throws WSSecurityException {
		
		setPasswordCallBack(reqData);
		
		Crypto crypto = null;
		
		//
		// Load the Crypto instance from the property
		//
		String propFilename = (String) getString("encryptionPropFile", reqData.getMsgContext());
		if (propFilename != null) {
			crypto = (Crypto) cryptos.get(propFilename);
			if (crypto == null) {
				try {
					crypto = CryptoFactory.getInstance(propFilename, getURlClassLoader(reqData));
				} catch (MalformedURLException ex) {
					throw new WSSecurityException("Error loading Crypto instance", ex);
				}
				cryptos.put(propFilename, crypto);
			}
		} else {
			Properties cryptoProperties = (Properties) getOption("encryptionPropRefId");
			if (cryptoProperties == null) {
				throw new WSSecurityException("WSHandler: Encryption: no crypto properties");
			}

			// Same policy-id cache entry as the signature and decryption crypto.
			crypto = (Crypto)cryptos.get(pd.getPolicyId());
			if (crypto == null) {
				crypto = loadCrypto(pd, cryptoProperties);
				cryptos.put(pd.getPolicyId(), crypto);
			}
		}
		return crypto;
	}

	public Crypto loadDecryptionCrypto (RequestData reqData) throws WSSecurityException {
		setPasswordCallBack(reqData);

		Crypto crypto = null;

		// Load the Crypto instance from the property
		String propFilename = (String) getString("decryptionPropFile", reqData.getMsgContext());
		
		if (propFilename != null) {

			crypto = (Crypto) cryptos.get(propFilename);
			if (crypto == null) {
				try {
					crypto = CryptoFactory.getInstance(propFilename, getURlClassLoader(reqData));
				} catch (MalformedURLException ex) {
					throw new WSSecurityException(
							"Error loading Crypto instance", ex
							);
				}
				cryptos.put(propFilename, crypto);
			}
		} else {
			// Load the Crypto instance from RefId
			Properties cryptoProperties = (Properties) getOption("decryptionPropRefId");
			if (cryptoProperties == null) {
				throw new WSSecurityException("WSHandler: Decryption: no crypto properties");
			}

			// Same policy-id cache entry as the signature and encryption crypto.
			crypto = (Crypto)cryptos.get(pd.getPolicyId());
			if (crypto == null) {
				crypto = loadCrypto(pd, cryptoProperties);
				cryptos.put(pd.getPolicyId(), crypto);
			}
		}
		return crypto;
	}
	
	protected void setPasswordCallBack(org.apache.ws.security.handler.RequestData reqData) {
		// A missing option, or one that is not a CallbackHandler, leaves the message context
		// unchanged.
		Object cb = getOption("passwordCallbackRef");
		if (null != cb && cb instanceof CallbackHandler)
			((MessageContext) reqData.getMsgContext()).setProperty("passwordCallbackRef", cb);
	}

}
