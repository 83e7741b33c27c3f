package com.zaldetra.arsys.ws.client;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.security.auth.callback.CallbackHandler;

import org.apache.axis.MessageContext;
import org.apache.ws.axis.security.WSDoAllSender;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.components.crypto.CryptoFactory;
import org.apache.ws.security.handler.RequestData;

/**
 * Sender that signs and encrypts the request with a key store loaded from the policy's in-memory
 * keystore bytes rather than from a keystore file. The request-side twin of WsPluginReceiver.
 */
public class WsPluginSender extends WSDoAllSender
{
	/**
	 * generated id 
	 */
	private static final long serialVersionUID = 4283176530417396045L;
	private PolicyDetails pd = null;

	/**
	 * pd must not be null; the crypto loaders and the class loader dereference it.
	 */
	WsPluginSender(PolicyDetails pd){
		this.pd = pd;
	}

	/**
	 * Creates a crypto from the given properties and loads its key store from the keystore bytes
	 * of the policy, as the receiver does.
	 */
	private Crypto loadCrypto(PolicyDetails pd ,Properties prop) throws WSSecurityException {
		return new WsPluginReceiver(pd).loadCrypto(pd, prop);
	}

	/**
	 * Cryptos are cached per property file name, or per policy id when properties come from the
	 * options; the cache is the one WSS4J shares between all handlers.
	 */
	public Crypto loadSignatureCrypto(RequestData reqData) 
	throws WSSecurityException {
		// The callback is copied into the message context before any crypto is created, so that
		// WSS4J finds it when it asks for the signing key's password.
		setPasswordCallBack(reqData);
		Crypto crypto = null;

		String sigPropFile = getString("signaturePropFile", reqData.getMsgContext());
		if (sigPropFile != null) {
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
		File f= new File(pd.getKeystoreFilePath());
		URL url=f.toURI().toURL(); 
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

	protected void setPasswordCallBack(RequestData reqData) {
		Object pwCb = getOption("passwordCallbackRef");
		// Only a CallbackHandler is copied; any other option value is ignored.
		if (pwCb != null && pwCb instanceof CallbackHandler) {
			((MessageContext) reqData.getMsgContext()).setProperty("passwordCallbackRef" ,
					pwCb);
		}
	}

}
