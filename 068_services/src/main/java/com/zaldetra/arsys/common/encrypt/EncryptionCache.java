/*
 * Singleton holding per-seed-type salts and per-key IVs for password encryption. Salts for seed
 * types 0 to 5 are registered once when the single instance is built. IVs are generated by
 * CipherUtil from the key string on first request and reused afterwards.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.encrypt.utils.CipherUtil;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EncryptionCache {

    /**
     * Fixed 16-byte salts, one per seed type; callers receive these same array objects.
     */
    private static final byte[] SERVER_SIDE_SEED_SALT = new byte[16];
    private static final byte[] JAVA_SEED_SALT = new byte[16];
    private static final byte[] ODBC_SEED_SALT = new byte[16];
    private static final byte[] EXPORT_SEED_SALT = new byte[16];
    private static final byte[] NETWORK_SEED_SALT = new byte[16];
    private static final byte[] KEYSTORE_SEED_SALT = new byte[16];

    private static Map<String, byte[]> ivCache = new ConcurrentHashMap<>();
    /**
     * Filled in the constructor and extended by getSalt whenever an unknown type is asked for.
     */
    private static Map<Integer, byte[]> saltCache = new HashMap<>();

    private static final EncryptionCache instance = new EncryptionCache();

    private EncryptionCache() {
        initializeSaltCache();
    }

    public static EncryptionCache getInstance() {
        return instance;
    }

    public byte[] getSalt(int cacheKey) {

        // An unknown seed type, for example 7, is stored with the type-0 salt and returns that
        // salt from then on.
        if (!saltCache.containsKey(cacheKey)) {
            byte[] defaultSalt = saltCache.get(0);
            saltCache.put(cacheKey, defaultSalt);
        }
        return saltCache.get(cacheKey);
    }

    public byte[] getIv(String cacheKey,
                        String provider, String seedAlgorithm, int ivLength)
            throws NoSuchAlgorithmException, NoSuchProviderException {

        // The UTF-8 bytes of the key seed the generator; the provider, algorithm and length matter
        // only on the first call for a given key.
        if (!ivCache.containsKey(cacheKey)) {
            byte[] seed = cacheKey.getBytes(StandardCharsets.UTF_8);
            byte[] salt = CipherUtil.generateSalt(provider, seedAlgorithm, seed, ivLength);
            ivCache.put(cacheKey, salt);
        }
        return ivCache.get(cacheKey);
    }

    private void initializeSaltCache() {
        // Runs once from the private constructor, so each of the six slots is simply filled.
        saltCache.putIfAbsent(0, SERVER_SIDE_SEED_SALT);
        saltCache.putIfAbsent(1, JAVA_SEED_SALT);
        saltCache.putIfAbsent(2, ODBC_SEED_SALT);
        saltCache.putIfAbsent(3, EXPORT_SEED_SALT);
        saltCache.putIfAbsent(4, NETWORK_SEED_SALT);
        saltCache.putIfAbsent(5, KEYSTORE_SEED_SALT);
    }

}
