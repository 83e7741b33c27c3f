/*
 * Turns an AREncKeyBase into the javax.crypto SecretKey that EngineFactory.initEngine passes to
 * its engines. getSecretKey would cache keys by the key's string form when isCacheable allows it.
 * Since isCacheable returns false, each call goes through createSecretKey, which either wraps the
 * key's raw bytes or generates a new key.
 */
package com.zaldetra.arsys.arencrypt;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class SecretKeyCache {
	private transient Map<String, SecretKey> keyMap = new ConcurrentHashMap<String, SecretKey>();
	private final static transient SecretKeyCache instance = new SecretKeyCache();

	private SecretKeyCache() {
	}

	static SecretKeyCache getInstance() {
		return instance;
	}

	SecretKey getSecretKey(String type, AREncKeyBase key)
			throws AREncryptionException {
		String keyID = key.toString();
		SecretKey secretKey = null;

		// The check and the store run under the map's lock, so a cacheable keyID would get exactly
		// one stored SecretKey.
		if (isCacheable(key)) {
			synchronized (keyMap) {
				if (!keyMap.containsKey(keyID)) {
					secretKey = createSecretKey(type, key);
					keyMap.put(keyID, secretKey);
				}
				secretKey = keyMap.get(keyID);
			}
		} else {
			secretKey = createSecretKey(type, key);
		}
		return secretKey;
	}

	private boolean isCacheable(AREncKeyBase key) {
		// caching is currently disabled
		return false;
	}

	private SecretKey createSecretKey(String type, AREncKeyBase key)
			throws AREncryptionException {
		SecretKey secretKey = null;

		// A Salt key is wrapped only when it is exactly 8 bytes, the DES key length; any other
		// Salt key falls through to generation.
		if (type.equals("Salt")
				&& key.getKey() != null
				&& key.getKey().length == 8) {
			secretKey = new SecretKeySpec(key.getKey(), key.getAlgorithmName());
		} else if (type.equals("MacGen")
				&& key instanceof ARDataKey) {
			secretKey = new SecretKeySpec(((ARDataKey) key).getMacKey(),
					key.getAlgorithmName());
		} else if (type.equals("MD")) {
			// Digests use no key, and initEngine ignores this null for MD.
			secretKey = null;
		} else if (type.equals("Enc")
				&& key.getKey() != null) {
			secretKey = new SecretKeySpec(key.getKey(), key.getAlgorithmName());
		} else { // otherwise generate a fresh key
			try {
				// getMode is passed as the key size in bits, so a DES key with mode 56 yields a
				// newly generated 56-bit DES key.
				KeyGenerator keyGen = KeyGenerator.getInstance(key
						.getAlgorithmName());
				keyGen.init(key.getMode());
				secretKey = keyGen.generateKey();
			} catch (NoSuchAlgorithmException e) {
				throw new AREncryptionException(e,
						9007);
			}
		}
		return secretKey;
	}
}
