/*
 * Encrypts and decrypts passwords with AES-GCM, using the data key's own bytes as the AES key.
 * Encryption draws a fresh 12-byte IV, puts it in front of the ciphertext and Base64-encodes the
 * result. Decryption decodes the input, splits off the first 12 bytes as the IV and decrypts the
 * rest. decryptPasswordExForReEncrypt decrypts and then encrypts again with a plain
 * PasswordEncryption for a given seed.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.encrypt.utils.CipherUtil;

import java.nio.ByteBuffer;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Aes256GcmPasswordEncryption extends PasswordEncryption {

    private static final int TAG_LENGTH_BIT = 128;
    private static final int IV_LENGTH_BYTE = 12;
    public Aes256GcmPasswordEncryption(boolean debug) {
        super(debug);
        setSeedType(0);
    }
    public Aes256GcmPasswordEncryption(int seedType, boolean debug) {
        // The seed type of 0 set by the debug-only constructor is overwritten here.
        this(debug);
        setSeedType(seedType);
    }
    @Override
    public byte[] encryptPasswordEx(ARDataKey dataKey, byte[] plainMessage) throws AREncryptionException {
        byte[] encryptedBytes = encrypt(plainMessage, dataKey.getKey());
        return Base64.getEncoder().encode(encryptedBytes);
    }

    @Override
    public byte[] decryptPasswordEx(ARDataKey dataKey, byte[] fromBuf) throws AREncryptionException {
        byte[] fromBufBytesToProcess = Base64.getDecoder().decode(fromBuf);
        return decrypt(fromBufBytesToProcess, dataKey.getKey());
    }
    
    public byte[] decryptPasswordExForReEncrypt(ARDataKey dataKey, byte[] fromBuf, int seed)
            throws AREncryptionException {
        byte[] decryptedPwdBytes = decryptPasswordEx(dataKey, fromBuf);

        // Re-encrypt the plain password with PasswordEncryption for the given seed
        PasswordEncryption passwordFieldEncryption = new PasswordEncryption(seed, false);
        // The output is whatever the seed-based PasswordEncryption produces, not this class's GCM
        // format.
        return passwordFieldEncryption.encryptPasswordEx(decryptedPwdBytes);
    }

    private byte[] encrypt(byte[] plainText, byte[] scrt) throws AREncryptionException {

        try {
            byte[] iv = CipherUtil.getRandomBytes(IV_LENGTH_BYTE);
            SecretKey scrtK = CipherUtil.createSecretKey(scrt, "AES");
            Cipher cipher = CipherUtil.getCipher("AES/GCM/NoPadding",
                    Cipher.ENCRYPT_MODE, scrtK, new GCMParameterSpec(TAG_LENGTH_BIT, iv));
            // GCM appends the 128-bit tag to the ciphertext, so a 10-byte password becomes 12 + 10
            // + 16 = 38 bytes, or 52 Base64 characters.
            byte[] cipherText = cipher.doFinal(plainText);
            byte[] cipherTextWithIvSaltBytes = ByteBuffer.allocate(iv.length + cipherText.length)
                    .put(iv).put(cipherText).array();
            return cipherTextWithIvSaltBytes;
        } catch (Exception ex) {
            throw new AREncryptionException(ex, 9005);
        }
    }

    private byte[] decrypt(byte[] cText, byte[] scrt) throws AREncryptionException {
        try {
            ByteBuffer bb = ByteBuffer.wrap(cText);
            byte[] iv = new byte[IV_LENGTH_BYTE];
            bb.get(iv);
            // Everything after the IV, tag included, goes to the cipher; input shorter than 12
            // bytes already fails at bb.get and is reported as 9005.
            byte[] cipherText = new byte[bb.remaining()];
            bb.get(cipherText);
            SecretKey scrtK = CipherUtil.createSecretKey(scrt,
                    "AES");
            Cipher cipher = CipherUtil.getCipher("AES/GCM/NoPadding",
                    Cipher.DECRYPT_MODE, scrtK, new GCMParameterSpec(TAG_LENGTH_BIT, iv));
            // A wrong key or altered bytes fail the tag check here and are reported as 9005.
            byte[] plainTextBytes = cipher.doFinal(cipherText);
            return plainTextBytes;
        } catch (Exception ex) {
            throw new AREncryptionException(ex, 9005);
        }
    }
}
