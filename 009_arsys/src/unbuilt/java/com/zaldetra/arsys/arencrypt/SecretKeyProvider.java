package com.zaldetra.arsys.arencrypt;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class to abstract instantiating of <code>SecretKey</code>'s. This will create
 * instances and can cache the <code>SecretKey</code>s so created.
 *
 * <b><u>Implementation Notes</u></b> <br>
 * Currently no keys are cached.
 *
 */
class SecretKeyProvider {
    
    /**
     * Read and written only on the cacheable path of getSecretKey.
     */
    private transient Map<String, SecretKey> keyCache;
    
    private static final transient SecretKeyProvider INSTANCE = new SecretKeyProvider();
    
    private SecretKeyProvider() {
        this.keyCache = new ConcurrentHashMap<String, SecretKey>();
    }
    
    static SecretKeyProvider getInstance() {
        return INSTANCE;
    }
    
    /**
     * Create a secret key
     */
    SecretKey getSecretKey(String encType, AREncKeyBase key)
    throws AREncryptionException {
        SecretKey result;
        // Uses the same string form as the engine pool key.
        String cacheKey = key.toString();
        if (isCacheable(key)) {
            // The check, create and put run under one lock, so concurrent callers share one key
            // per string.
            synchronized (this.keyCache) {
                if (!this.keyCache.containsKey(cacheKey)) {
                    SecretKey newKey = createSecretKey(encType, key);
                    this.keyCache.put(cacheKey, newKey);
                }
                result = this.keyCache.get(cacheKey);
            }
        } else {
            result = createSecretKey(encType, key);
        }
        return result;
    }
    
    private boolean isCacheable(AREncKeyBase key) {
        // Secret keys are currently never cached.
        return false;
    }
    
    /**
     * Branch order matters. A Salt key that is not exactly 8 bytes, a MacGen key that is not an
     * ARDataKey, an Enc key without key bytes, and the PPKey, PubKey and PriKey types all fall
     * through to KeyGenerator. That produces a new random key, with key.for__2() passed as the key
     * size. MD returns null, and initEngine ignores the key for MD.
     */
    private SecretKey createSecretKey(String encType, AREncKeyBase key)
    throws AREncryptionException {
        SecretKey sk;
        if (encType.equals("Salt") && key.getKey() != null
                && key.getKey().length == 8) {
            // An 8-byte key is supplied, so use it
            byte[] keyData = ARKeyMask.a(key, ARKeyMask.a.K);
            sk = new SecretKeySpec(keyData, key.byte_());
        } else if (encType.equals("MacGen") && key instanceof ARDataKey) {
            // The mac key comes from a data key
            byte[] mackey = ARKeyMask.a(key, ARKeyMask.a.M);
            sk = new SecretKeySpec(mackey, key.byte_());
        } else if (encType.equals("MD")) {
            // Message digest needs no key
            sk = null;
        } else if (encType.equals("Enc") && key.getKey() != null) {
            byte[] keyData = ARKeyMask.a(key, ARKeyMask.a.K);
            sk = new SecretKeySpec(keyData, key.byte_());
        } else {
            try {
                KeyGenerator kg = KeyGenerator.getInstance(key.byte_());
                kg.init(key.for__2());
                sk = kg.generateKey();
            } catch (NoSuchAlgorithmException e) {
                throw new AREncryptionException(e, 9007);
            }
        }
        return sk;
    }
    
}
