/*
 * Encrypts and decrypts passwords with AES-GCM, taking the key from a salt that EncryptionCache
 * holds for the configured seed type, so no data key is passed in. Each encryption uses a fresh
 * 12-byte IV and a 128-bit tag, then Base64-encodes the IV combined with the ciphertext.
 * Decryption reverses this: it reads an IV length prefix and rejects any length other than 12. The
 * constructors also record a cache identifier, which by default is the calling thread's tenant id.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.encrypt.utils.CipherUtil;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;

import java.nio.ByteBuffer;
import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.apache.commons.lang3.StringUtils;

public class AesGcmPasswordEncryption extends PasswordEncryption {

    private static final String BASE_TENANT_ID = "0";
    private static final String SEED_ALGORITHM = "SHA1PRNG";
    private static final String PROVIDER = "SUN";
    private int seedType;
    private String cacheIdentifier;

    public AesGcmPasswordEncryption(boolean debug) {
        this(0, debug);
    }

    public AesGcmPasswordEncryption(int seedType, boolean debug) {
        this(seedType, debug, null);
        // Replaces the null passed up the chain with the current tenant id, so this overload binds
        // to the thread's tenant at construction time.
        this.cacheIdentifier = getCurrentTenantId();
    }

    public AesGcmPasswordEncryption(int seedType, boolean debug, String cacheIdentifier) {
        super(seedType, debug);
        this.seedType = seedType;
        this.cacheIdentifier = cacheIdentifier;
    }
    @Override
    public byte[] encryptPasswordEx(byte[] plainMessage) throws AREncryptionException {
        try {
            byte[] salt = getEncryptionCache().getSalt(seedType);
            Key secretKey = CipherUtil.createSecretKey(salt, "AES");
            byte[] iv = CipherUtil.getRandomBytes(12);
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            // The salt serves as the key material and is also passed to getCipher.
            Cipher cipher = CipherUtil.getCipher("AES/GCM/NoPadding",
                    Cipher.ENCRYPT_MODE, secretKey, salt, spec);
            byte[] encryptedBytes = cipher.doFinal(plainMessage);
            byte[] cipherBytes = CipherUtil.getBytes(iv, encryptedBytes);
            return Base64.getEncoder().encode(cipherBytes);
        } catch (Exception e) {
            throw new AREncryptionException(e, 9005);
        }
    }

    @Override
    public byte[] decryptPasswordEx(byte[] fromBuf) throws AREncryptionException {
        try {
            byte[] cipherBytes = Base64.getDecoder().decode(fromBuf);
            ByteBuffer byteBuffer = ByteBuffer.wrap(cipherBytes);
            // for decrypting we use the IV stored with the cipher text
            int ivLength = byteBuffer.getInt();
            byte[] ivDecrypt = new byte[ivLength];
            byteBuffer.get(ivDecrypt);

            // A prefix of 16, for example, allocates and reads 16 bytes and then fails this check.
            if (ivDecrypt.length != 12) {
                throw new AREncryptionException(9004,
                        String.format("To dcrypt it requires exactly %s bytes of IV", 12));
            }

            byte[] cipherText = new byte[byteBuffer.remaining()];
            byteBuffer.get(cipherText);

            // Decryption must use the same seed type as encryption, because the salt for that seed
            // is the key.
            byte[] salt = getEncryptionCache().getSalt(seedType);
            Key secretKey = CipherUtil.createSecretKey(salt, "AES");
            GCMParameterSpec spec = new GCMParameterSpec(128, ivDecrypt);
            Cipher cipher = CipherUtil.getCipher("AES/GCM/NoPadding",
                    Cipher.DECRYPT_MODE, secretKey, salt, spec);
            byte[] bytes = cipher.doFinal(cipherText);
            return bytes;
        } catch (Exception e) {
            throw new AREncryptionException(e, 9005);
        }
    }

    private String getCurrentTenantId() {
        String tenantId = ThreadLocalContext.getTenantId();
        // A null or empty tenant id becomes "0".
        return StringUtils.defaultIfEmpty(tenantId, BASE_TENANT_ID);
    }

    private EncryptionCache getEncryptionCache() {
        return EncryptionCache.getInstance();
    }

}
