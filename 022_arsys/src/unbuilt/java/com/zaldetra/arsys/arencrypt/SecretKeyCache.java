/*
 * Single source of SecretKey objects for EngineCache, built from a key description according to
 * the engine name. Its map is never filled because isKeyCacheable returns false, so every request
 * creates a new key.
 */
package com.zaldetra.arsys.arencrypt;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class SecretKeyCache {
	private transient HashMap<String, SecretKey> keyCache;
	private static transient  SecretKeyCache instance ;

	private SecretKeyCache() {
		keyCache = new HashMap<String, SecretKey>();
	}

	static SecretKeyCache getInstance() {
		if (instance == null) {
			instance = new SecretKeyCache();
		}
		return instance;
	}

	SecretKey getSecretKey(String engineName, AREncKeyBase arDataKey) throws AREncryptionException {
		SecretKey key = null;
		// The cache key is the description's toString, the same string EngineCache uses.
		String cacheKey = arDataKey.toString();
		if (isKeyCacheable(arDataKey) && keyCache.containsKey(cacheKey)) {
			key = (SecretKey)keyCache.get(cacheKey);
		} else {  
			key = createSecretKey(engineName, arDataKey);
			if (isKeyCacheable(arDataKey)) {
				keyCache.put(cacheKey, key);
			}
		}
		return key;
	}
	
	private boolean isKeyCacheable(AREncKeyBase arEncKey) {
		return false; //disbale keyCache
	}

	private SecretKey createSecretKey(String engineName, AREncKeyBase arDataKey) throws AREncryptionException {
		SecretKey	key = null;
		// A Salt key must be exactly 8 bytes. A Salt key of any other length, a MacGen request
		// with a plain AREncKeyBase, or an Enc request without key bytes all fall through to the
		// KeyGenerator branch.
		if (engineName.equals("Salt") && arDataKey.getKey() != null && arDataKey.getKey().length == 8) {
			key  = new SecretKeySpec(arDataKey.getKey(), arDataKey.getAlgorithmName() );
		}
		else if (engineName.equals("MacGen")  && (arDataKey instanceof ARDataKey) ){
			ARDataKey theArDataKey  = (ARDataKey)arDataKey;
			key = new SecretKeySpec(theArDataKey.getKeyData(), arDataKey.getAlgorithmName());
		}
		else if (engineName.equals("MD"))  {
			// Digests take no key, and initEngine does not use the key for MD.
			key = null;
		}
		else if (engineName.equals("Enc") && arDataKey.getKey() != null) {
			key = new SecretKeySpec(arDataKey.getKey(), arDataKey.getAlgorithmName());
		} else {
			try {
				// Produces a random key of getKeySize bits, for example 56 for a DES salt key; an
				// unknown algorithm becomes error 9007.
				KeyGenerator keyGenerator = KeyGenerator.getInstance(arDataKey.getAlgorithmName());
				keyGenerator.init(arDataKey.getKeySize());
				key = keyGenerator.generateKey();
			} catch (NoSuchAlgorithmException nsae) {
				throw new AREncryptionException(nsae, 9007);
			}
		} 
		return key;
	}
}
