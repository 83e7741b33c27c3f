/*
 * Acts as an Axis WS-Security receiver bound to one PolicyDetails, supplying the signature,
 * encryption and decryption Crypto objects. Each loader first copies a configured password
 * callback into the message context. If a property file name is configured, the loader builds the
 * Crypto from that file through a class loader that also searches the policy's keystore location,
 * and caches it by file name in the inherited cryptos map. Otherwise it builds the Crypto from a
 * Properties option, replaces its key store with one loaded from the policy's keystore bytes, and
 * caches it by policy id.
 */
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

public class WsPluginReceiver extends WSDoAllReceiver
{
	/**
	 * generated id 
	 */
	private static final long serialVersionUID =  -8905511215599153916L;
	/**
	 * The policy supplies the keystore bytes, keystore path and id that every loader relies on.
	 */
	private PolicyDetails pd =null; 

	WsPluginReceiver(PolicyDetails pd){
		this.pd = pd;
	}

	/**
	 * Creates a crypto from the given properties and loads its key store
	 * from the keystore bytes of the policy.
	 */
	@SuppressWarnings("unchecked")
	Crypto loadCrypto(PolicyDetails pd ,Properties prop) throws WSSecurityException {


		// Without a provider property, CryptoFactory could not pick an implementation, so this
		// fails early with a clear message.
		String providerVal = prop.getProperty("org.apache.ws.security.crypto.provider");
		// get an instance of the corresponding Crypto implementation
		if (providerVal == null) {
			throw new WSSecurityException( "WSHandler: loadKeyStore: no crypto provider in properties file");
		}
		Crypto crypto = CryptoFactory.getInstance(prop);

		if (crypto == null) {
			throw new WSSecurityException( "WSHandler: Signature: CryptoFactory could not create a crypto");
		}
		try {
			// get the key store from the Crypto implementation
			KeyStore ks =  crypto.getKeyStore();
			// A fresh key store of the same type is created so it can be filled from the policy
			// bytes instead of whatever the factory loaded.
			String keyStoreType = null;
			if(ks!=null)
				keyStoreType = ks.getType();

			if (keyStoreType == null) {
				// key store type not set in Crypto properties, so get default
				ks = KeyStore.getInstance(KeyStore.getDefaultType());
			} else {
				ks = KeyStore.getInstance(keyStoreType);
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(pd.getKsBytes());
			String keyStorePass = null;
			Enumeration e = prop.keys();
			
			// Any key containing ".keystore.password" after its first character matches. If
			// several match, the last one in the enumeration order wins, and that order is not
			// fixed.
			while(e.hasMoreElements()) {
				String o = (String) e.nextElement();
				if (o.indexOf(".keystore.password") > 0) {
					keyStorePass = prop.getProperty(o);
				}
			}
			// With a null password, KeyStore.load skips the integrity check but still reads the
			// store.
			if (keyStorePass == null) {
				ks.load(bais, null);
			} else {
				ks.load(bais, keyStorePass.toCharArray());
			}
			((CryptoBase) crypto).setKeyStore(ks);
		} catch (KeyStoreException kse) {
			throw new WSSecurityException( "unable to create keystore", kse);
		} catch (NoSuchAlgorithmException nsae) {
			throw new WSSecurityException( "no such algorithm", nsae);
		} catch (CertificateException ce) {
			throw new WSSecurityException( "certificate exception", ce);
		} catch (IOException ioe) {
			throw new WSSecurityException( "io exception", ioe);
		}
		// If the factory returns something other than a CryptoBase, the cast above throws
		// ClassCastException instead of a WSSecurityException.
		return crypto;
	}

	public Crypto loadSignatureCrypto(RequestData reqData) 
	throws WSSecurityException {
		setPasswordCallBack(reqData);
		Crypto crypto = null;

		String sigPropFile = getString("signaturePropFile", reqData.getMsgContext());
		if (sigPropFile != null) {
			// A crypto loaded from a file is cached under the file name, so later requests reuse
			// it without reloading.
			crypto = (Crypto) cryptos.get(sigPropFile);
			if (crypto == null) {
				try {
					crypto = CryptoFactory.getInstance( sigPropFile, getURlClassLoader(reqData));
				} catch (MalformedURLException e) {
					throw new WSSecurityException("Error loading Crypto instance",e);

				}
				cryptos.put(sigPropFile, crypto);
			}
		}  else {
			Properties sigProp = (Properties) getOption("SignaturePropRefId");
			if (sigProp == null) {
				throw new WSSecurityException("WSHandler: Signature: no crypto properties"); 
			}
			// Signature, encryption and decryption all cache under the same policy id, so
			// whichever loads first sets the crypto that the other two receive from the cache.
			crypto = (Crypto) cryptos.get(pd.getPolicyId());
			if(crypto == null) {
				crypto = loadCrypto(pd, sigProp);
				cryptos.put(pd.getPolicyId(),crypto);
			}
		}
		return crypto;
	}

	// Class loader that also looks in the policy's keystore file location.
	protected URLClassLoader getURlClassLoader(RequestData reqData) throws MalformedURLException
	{
		// File.toURI adds a trailing slash only for an existing directory. URLClassLoader treats
		// such a URL as a directory and any other URL as a jar.
		File f= new File(pd.getKeystoreFilePath());
		URL url=f.toURI().toURL(); 
		// The handler's class loader is the parent, so it is searched before the keystore
		// location.
		return new URLClassLoader(new URL[]{url},getClassLoader(reqData.getMsgContext()));

	}

	public Crypto loadEncryptionCrypto(RequestData reqData) 
	throws WSSecurityException {
		setPasswordCallBack(reqData);
		Crypto crypto = null;
		String encPropFile = getString("encryptionPropFile",reqData.getMsgContext());
		if (encPropFile != null) {
			crypto = (Crypto) cryptos.get(encPropFile);
			if(crypto == null) {
				try {
					crypto = CryptoFactory.getInstance(encPropFile,getURlClassLoader(reqData));
				} catch (MalformedURLException e) {
					throw new WSSecurityException("Error loading Crypto instance",e);
				}
				cryptos.put(encPropFile, crypto);
			}
		} else {
			// Unlike the signature loader, this option is looked up in lower camel case.
			Properties encProp = (Properties) getOption("encryptionPropRefId");
			if (encProp == null) {
				throw new WSSecurityException("WSHandler: Encryption: no crypto properties");
			}
			crypto = (Crypto) cryptos.get(pd.getPolicyId());
			if(crypto == null) {
				crypto = loadCrypto(pd, encProp);
				cryptos.put(pd.getPolicyId(),crypto);
			}
		}
		return crypto;
	}

	public Crypto loadDecryptionCrypto(RequestData reqData) 
	throws WSSecurityException {
		setPasswordCallBack(reqData);
		Crypto crypto = null;


		String encPropFile = getString("decryptionPropFile",reqData.getMsgContext());
		if (encPropFile != null) {
			crypto = (Crypto) cryptos.get(encPropFile);
			if (crypto == null) {
				try {
					crypto = CryptoFactory.getInstance( encPropFile,getURlClassLoader(reqData));
				} catch (MalformedURLException e) {
					throw new WSSecurityException("Error loading Crypto instance",e);
				}
				cryptos.put(encPropFile, crypto);
			}
		} else {
			Properties decProp = (Properties) getOption("decryptionPropRefId");
			if ( decProp == null) {
				throw new WSSecurityException( "WSHandler: Decryption: no crypto properties");
			}
			crypto = (Crypto) cryptos.get(pd.getPolicyId());
			if(crypto == null) {
				crypto = loadCrypto(pd, decProp);
				cryptos.put(pd.getPolicyId(),crypto);
			}
		}
		return crypto;
	}

	protected void setPasswordCallBack(RequestData reqData) {
		Object pwCb = getOption("passwordCallbackRef");
		// Only a CallbackHandler is copied, and it is stored on this request's message context
		// under the same key name.
		if (pwCb != null && pwCb instanceof CallbackHandler) {
			((MessageContext) reqData.getMsgContext()).setProperty("passwordCallbackRef" ,
					pwCb);
		}
	}

}
