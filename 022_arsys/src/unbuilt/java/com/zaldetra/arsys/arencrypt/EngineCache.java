/*
 * Keeps a single process-wide instance that creates JCA engines (Cipher, Mac or MessageDigest) by
 * engine name and reuses them per key description. getEngine looks up or builds an engine keyed by
 * the key's toString. initEngine then binds the engine to a secret key from SecretKeyCache, along
 * with the key's mode and IV. Callers fetch an engine and then hold its lock while calling
 * initEngine and using it, because a cached engine can be handed to several threads.
 */
package com.zaldetra.arsys.arencrypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class EngineCache {
	/**
	 * The field is static but is assigned in the private constructor, which getInstance runs once.
	 */
	private  static transient HashMap<String, Object> engineCache;
	private transient SecretKeyCache keyStore;
	private static transient  EngineCache instance;

	private EngineCache() {
		engineCache = new HashMap<String, Object>();
		keyStore = SecretKeyCache.getInstance();
	}
	static synchronized EngineCache getInstance() {
		if (instance == null) {
			instance = new EngineCache();
		}
		return instance;
	}


	/**
	 * Synchronized on the single instance so that lookup and insert happen as one step. Keys that
	 * are not cacheable get a new engine on every call, and that engine is never stored.
	 */
	synchronized Object getEngine(String engineName, AREncKeyBase arDataKey) throws AREncryptionException {
		Object theEngine = null;
		String cacheKey = arDataKey.toString();
		if (arDataKey.isCacheable() && engineCache.containsKey(cacheKey)) {
			theEngine = (Object)engineCache.get(cacheKey);
		} else {
			theEngine = createEngine(engineName, arDataKey);
			if (arDataKey.isCacheable()) {
				engineCache.put(cacheKey, theEngine);
			}
		}
		return theEngine;
	}

	private Object createEngine(String engineName, AREncKeyBase arDataKey) throws AREncryptionException {

		String algorithmName = arDataKey.getAlgorithmName();
		Object theEngine = null;
		try	{

			// Salt and Enc engines are ciphers built from the full transformation, while MacGen
			// and MD engines use only the algorithm name.
			if (engineName.equals("Salt")) {
				theEngine = Cipher.getInstance(arDataKey.getTransformation());
			} else if (engineName.equals("MacGen")) {
				theEngine =  Mac.getInstance(algorithmName);  
			} else if (engineName.equals("MD")) {
				theEngine = MessageDigest.getInstance(arDataKey.getAlgorithmName());  
			} else if (engineName.equals("Enc") ) {
				// Algorithm ids are one-based. An id from 1 to 6 with a non-null entry in the
				// selected PROVIDERS row uses that provider; for example, id 3 reads column 2. Any
				// other id uses the default provider.
				int idx = arDataKey.getAlgorithmId() - 1;
				if ( (idx >=0) && (idx < 6) && ( ARCryptoConstants.PROVIDERS[ARCryptoConstants.PROVIDER_INDEX][idx] != null)) {
					try {
						theEngine = Cipher.getInstance(arDataKey.getTransformation(), ARCryptoConstants.PROVIDERS[ARCryptoConstants.PROVIDER_INDEX][idx]);
					} catch (NoSuchProviderException npe) {
						// A configured provider that is not installed is reported as error 9010.
						throw new AREncryptionException(new NoSuchProviderException("Need to install the encryption on the client"), 9010);
					}
				} else {
					theEngine = Cipher.getInstance(arDataKey.getTransformation() );
				}
			} else {
				throw new AREncryptionException(new NoSuchAlgorithmException("Engine for "+ engineName +" is not been supported by AR."), 9007);
			}
		}
		catch (NoSuchAlgorithmException nsae) {
			throw new AREncryptionException(nsae, 9011);
		}
		catch (NoSuchPaddingException npe) {
			throw new AREncryptionException(npe, 9005);
		}  
		return theEngine;
	}

	Object initEngine(Object theEngine, String engineName, AREncKeyBase arDataKey)  throws AREncryptionException{
		// initialize the engine with the key
		Object engineWithIV = null;
		Cipher theCipher = null;
		Mac theMac = null;
		MessageDigest theDigestEngine = null;
		// Read before the type check, though only the cipher branches use it.
		int cipherMode = arDataKey.getCipherMode();
		if (theEngine instanceof Cipher) {
			theCipher = (Cipher) theEngine;
		} else if	(theEngine instanceof  Mac) {
			theMac = (Mac) theEngine;
		}  else if (theEngine instanceof MessageDigest) {
			theDigestEngine = (MessageDigest)theEngine;
		} else {
			throw new AREncryptionException(new NoSuchAlgorithmException("Engine for "+ engineName +" is not been supported by AR."), 9007);
		}
		// Fetched for every engine type; for MD the key is null and the digest engine is returned
		// unchanged.
		SecretKey theKey = keyStore.getSecretKey(engineName, arDataKey);
		try {
			if (engineName.equals("Salt")) {
				theCipher.init(cipherMode, theKey, new IvParameterSpec(arDataKey.getIv()));
				engineWithIV = theCipher;
			}
			else if (engineName.equals("MacGen")) {
				theMac.init(theKey);
				engineWithIV = theMac;
			} else if (engineName.equals("MD")) {
				engineWithIV = theDigestEngine;
			} else if (engineName.equals("Enc")) {
				byte[] iv = arDataKey.getIv();
				// RC4 takes no IV, so RC4 and any key without an IV are initialised with the key
				// alone. When the key is null, the cipher is not re-initialised here.
				if ( (iv != null) && (theKey != null) && (arDataKey.getAlgorithmName().equals("RC4") == false)) {	
				  theCipher.init(cipherMode, theKey, new IvParameterSpec(iv), null);
				} else	if (theKey != null) {
				  theCipher.init(cipherMode, theKey);
				}
				engineWithIV = theCipher;
			} else {
				throw new AREncryptionException(new NoSuchAlgorithmException("Engine for "+ engineName +" not been supported by AR."), 9007);
			}
		} catch(InvalidKeyException e) {
			throw new AREncryptionException(e, 9005);
		} catch (InvalidAlgorithmParameterException iape) {
			throw new AREncryptionException(iape, 9005);
		}
		return engineWithIV;
	}
}
