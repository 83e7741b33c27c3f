/*
 * Encrypts passwords with AES in GCM mode, using a key built from the cached salt for a seed type,
 * and decrypts them by trying several seed types in turn. The encrypted output is Base64 of the IV
 * and ciphertext packed by CipherUtil.getBytes. Decryption reads that back as a 4-byte IV length,
 * then the IV, then the ciphertext with its tag.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.encrypt.utils.CipherUtil;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;

import java.nio.ByteBuffer;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.apache.commons.lang3.StringUtils;

public class AesGcmPasswordReserveFieldEncryption extends PasswordReserveFieldEncryption {

    private static final String BASE_TENANT_ID = "0";
    private static final String SEED_ALGORITHM = "SHA1PRNG";
    private static final String PROVIDER = "SUN";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Seed type 4 selects the network salt in EncryptionCache; it is always used to encrypt and is
     * tried first to decrypt.
     */
    private int seedType = 4;
    private String cacheIdentifier;

    public AesGcmPasswordReserveFieldEncryption(boolean debug) {
        super(debug);
        // Tenant id from the constructing thread's context, or "0" when none is set.
        cacheIdentifier = getCurrentTenantId();
    }

    public byte[] encryptPasswordEx(byte[] plainMessage) throws AREncryptionException {
        try {
            byte[] salt = getEncryptionCache().getSalt(seedType);
            Key secretKey = CipherUtil.createSecretKey(salt, "AES");
            // A fresh random 12-byte IV is drawn on each call, because the key made from a seed
            // type's salt does not change between calls and GCM must not reuse an IV with the same
            // key.
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            // The 128-bit authentication tag is appended to the ciphertext by doFinal.
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            Cipher cipher = CipherUtil.getCipher("AES/GCM/NoPadding", Cipher.ENCRYPT_MODE, secretKey, salt, spec);
            byte[] encryptedBytes = cipher.doFinal(plainMessage);
            byte[] cipherBytes = CipherUtil.getBytes(iv, encryptedBytes);
            return Base64.getEncoder().encode(cipherBytes);
        } catch (Exception e) {
            // Any failure, including ones from CipherUtil, becomes error 9005.
            throw new AREncryptionException(e, 9005);
        }
    }

    public byte[] decryptPasswordEx(byte[] fromBuf) throws AREncryptionException {
        byte[] rst = null;
        try {
            // Seed types are tried in the order 4, then 0, then 3. A wrong key fails the GCM tag
            // check, so each failure moves on to the next salt, and only the last attempt's
            // exception escapes.
            rst = decryptPasswordEx(seedType, fromBuf);
        } catch (AREncryptionException e) {
            try {
                rst = decryptPasswordEx(0, fromBuf);
            } catch (AREncryptionException e1) {
                rst = decryptPasswordEx(3, fromBuf);
            }
        }
        return rst;
    }

    private byte[] decryptPasswordEx(int seedType, byte[] fromBuf) throws AREncryptionException {
        try {
            byte[] cipherBytes = Base64.getDecoder().decode(fromBuf);
            ByteBuffer byteBuffer = ByteBuffer.wrap(cipherBytes);
            // The first 4 bytes give the IV length. Any length other than 12 raises 9004, but the
            // handler below catches it and rethrows it as 9005.
            int ivLength = byteBuffer.getInt();

            byte[] ivDecrypt = new byte[ivLength];
            byteBuffer.get(ivDecrypt);
            if (ivDecrypt.length != 12) {
                throw new AREncryptionException(9004,
                        String.format("To dcrypt it requires exactly %s bytes of IV", 12));
            }

            byte[] cipherText = new byte[byteBuffer.remaining()];
            byteBuffer.get(cipherText);

            // This is the same singleton that getEncryptionCache returns.
            byte[] salt = EncryptionCache.getInstance().getSalt(seedType);
            Key secretKey = CipherUtil.createSecretKey(salt, "AES");
            GCMParameterSpec spec = new GCMParameterSpec(128, ivDecrypt);
            Cipher cipher = CipherUtil.getCipher("AES/GCM/NoPadding", Cipher.DECRYPT_MODE, secretKey, salt, spec);
            byte[] bytes = cipher.doFinal(cipherText);
            return bytes;
        } catch (Exception e) {
            throw new AREncryptionException(e, 9005);
        }
    }

    private String getCurrentTenantId() {
        String tenantId = ThreadLocalContext.getTenantId();
        return StringUtils.defaultIfEmpty(tenantId, BASE_TENANT_ID);
    }

    private EncryptionCache getEncryptionCache() {
        return EncryptionCache.getInstance();
    }

}
