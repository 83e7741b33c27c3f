/*
 * Produces the SecretKey that a key object's encryption type calls for, through one eagerly
 * created instance shared by all threads. getSecretKeyInstance can cache results under the key
 * object's toString inside a lock, and otherwise builds a new key on each call.
 * generateSecretKeyInstance wraps the stored key bytes, wraps a data key's MAC key, returns null
 * for digests, or generates a random key, depending on the request.
 */
package com.zaldetra.arsys.common.encrypt;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class ARSecretKeyFactory {

	private transient Map<String, SecretKey> secretKeyInstanceMap = new  ConcurrentHashMap<String, SecretKey>();

	/*
	 *Singleton class and can be used by multiple threads.Hence published
	 *by creating the instance of factory at the time of loading of this Object by JVM.
	 */
	private static final transient ARSecretKeyFactory instance = new ARSecretKeyFactory();
	
	private ARSecretKeyFactory(){}
	
	static ARSecretKeyFactory getInstance()
	{
		return instance;
	}

	SecretKey getSecretKeyInstance(String encType,AREncKeyBase encKey) throws AREncryptionException
	{
		SecretKey key;
		String instStr = encKey.toString();
		if(isKeyCacheEnabled(encKey)) {
			synchronized (secretKeyInstanceMap) {
				if (!secretKeyInstanceMap.containsKey(instStr)) {
					key = generateSecretKeyInstance(encType,encKey);
					secretKeyInstanceMap.put(instStr, key);
				}
				key = secretKeyInstanceMap.get(instStr);
			}
		} else {
			key = generateSecretKeyInstance(encType, encKey);
		}
		return key;
	}

	private boolean isKeyCacheEnabled(AREncKeyBase encKey)
	{
		return false;
	}

	private SecretKey generateSecretKeyInstance(String encType,AREncKeyBase encKey) throws AREncryptionException {
		SecretKey key;
		// The checks run in order and fall through to random generation. For example, a "Salt"
		// request with a 16-byte key, or an "Enc" request with a null key, gets a fresh key of
		// getKeySize bits instead of the stored bytes.
		if (encType.equals("Salt")
				&& (encKey.getKey() != null && encKey.getKey().length == 8)){
			key = new SecretKeySpec(encKey.getKey(), encKey.getEncAlgorithmStr());
		} else if (encType.equals("MacGen") && (encKey instanceof ARDataKey)) {
			key = new SecretKeySpec(((ARDataKey) encKey).getMacKey(), encKey.getEncAlgorithmStr());
		} else if (encType.equals("MD")){
			key = null; //No secret key for message digest
		} else if(encType.equals("Enc") && (encKey.getKey() !=null)) {
			key = new SecretKeySpec(encKey.getKey(),encKey.getEncAlgorithmStr());
		} else {
			try {
				KeyGenerator kg = KeyGenerator.getInstance(encKey.getEncAlgorithmStr());
				kg.init(encKey.getKeySize());
				key = kg.generateKey();
			} catch (NoSuchAlgorithmException e) {
				throw new AREncryptionException(e, 9007);
			}
		}
		return key;
	}
}
