package com.zaldetra.arsys.common.encrypt;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PBKDF2 (HMAC-SHA512) password hashing based on a random salt, and key derivation for stored keys.
 * A stored password hash is PREFIX + iterations + ":" + hex salt + ":" + hex hash, 169 characters
 * with the default settings.
 */
public class ARPbkdf2 implements PasswordHashing {
    /**
     * Prefix added to the encoded hash to mark passwords hashed by this scheme.
     */
    public static final String PREFIX = "p$";

    private static final String ALGORITHM = "PBKDF2WithHmacSHA512";

    private static final String SEPARATOR = ":";

    // Number of PBKDF2 iterations of new hashes
    private static final int ITERATIONS = 10000;

    // Number of bytes to be used for salting passwords
    private static final int SALT_LENGTH_BYTES = 16;

    // Number of bytes of the password hash
    private static final int HASH_LENGTH_BYTES = 64;

    // salt of the key derivation, the derived keys must be the same on every call (placeholder values)
    private static final byte[] KEY_SALT = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    @Override
    public String hashPasswordForStorage(String password) throws AREncryptionException {
        byte[] salt = getSalt();
        byte[] hashedBytes = pbkdf2(password.toCharArray(), salt, ITERATIONS, HASH_LENGTH_BYTES);

        HexFormat hex = HexFormat.of();
        return PREFIX + ITERATIONS + SEPARATOR + hex.formatHex(salt) + SEPARATOR + hex.formatHex(hashedBytes);
    }

    /**
     * Derives a key of the given length from the given key text.
     *
     * @param key          the key text
     * @param lengthBytes  length of the derived key in bytes
     * @return             the derived key bytes
     * @throws AREncryptionException
     */
    public byte[] hashKeyForStorage(String key, int lengthBytes) throws AREncryptionException {
        return pbkdf2(key.toCharArray(), KEY_SALT, ITERATIONS, lengthBytes);
    }

    @Override
    public boolean isHashedBy(String storedPassword) {
        return storedPassword.startsWith(PREFIX);
    }

    @Override
    public boolean isPasswordValid(String suppliedPassword, String storedPassword)
            throws AREncryptionException {
        // Split the stored hash into iterations, salt and hash
        String[] parts = storedPassword.substring(PREFIX.length()).split(SEPARATOR);
        int iterations = Integer.parseInt(parts[0]);

        // Decode salt and stored hash, then perform hash
        HexFormat hex = HexFormat.of();
        byte[] salt = hex.parseHex(parts[1]);
        byte[] storedHashBytes = hex.parseHex(parts[2]);

        byte[] hashedBytes = pbkdf2(suppliedPassword.toCharArray(), salt, iterations, storedHashBytes.length);

        boolean result = Arrays.equals(hashedBytes, storedHashBytes);
        return result;
    }

    @Override
    public byte[] getSalt() {
        SecureRandom rand = new SecureRandom();
        byte[] newSalt = new byte[SALT_LENGTH_BYTES];
        rand.nextBytes(newSalt);
        return newSalt;
    }

    private byte[] pbkdf2(char[] password, byte[] salt, int iterations, int lengthBytes) throws AREncryptionException {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, lengthBytes * 8);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
            return factory.generateSecret(spec).getEncoded();
        }
        catch (GeneralSecurityException e) {
            throw new AREncryptionException(e, 9025);
        }
        finally {
            spec.clearPassword();
        }
    }
}
