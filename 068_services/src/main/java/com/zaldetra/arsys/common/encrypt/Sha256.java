/*
 * Hashes passwords for storage with SHA-256 over a fresh 16-byte random salt followed by the UTF-8
 * password, and encodes the result as the prefix, the Base64 salt and the Base64 digest, all
 * without padding. To verify a password, the salt is read back from its fixed position in the
 * stored string and the digest is recomputed and compared.
 */
package com.zaldetra.arsys.common.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * SHA-256 integrity implementation based on salted digest
 */
public class Sha256 implements PasswordHashing {
    /**
     * Prefix added to the encoded hash to mark passwords hashed by this scheme.
     */
    public static final String PREFIX = "a$";

    // Number of bytes to be used for salting passwords
    private static final int LENGTH_BYTES = 16;

    @Override
    public String hashPasswordForStorage(String password) throws AREncryptionException {
        byte[] salt = getSalt();
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        byte[] hashedBytes = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The salt goes in before the password; isPasswordValid feeds them in the same order,
            // or the digests would never match.
            md.update(salt);
            md.update(passwordBytes);
            hashedBytes = md.digest();
        }
        catch (NoSuchAlgorithmException e) {
            throw new AREncryptionException(e, 9025);
        }

        Base64.Encoder encoder = Base64.getEncoder().withoutPadding();
        String base64Salt = encoder.encodeToString(salt);
        String base64Hash = encoder.encodeToString(hashedBytes);
        // With padding dropped, 16 salt bytes take 22 characters and 32 digest bytes take 43,
        // giving 2 + 22 + 43 = 67 characters.
        return PREFIX + base64Salt + base64Hash;
    }

    @Override
    public boolean isHashedBy(String storedPassword) {
        // Only the prefix is checked, not the length or the Base64 content.
        return storedPassword.startsWith(PREFIX);
    }

    @Override
    public boolean isPasswordValid(String suppliedPassword, String storedPassword)
            throws AREncryptionException {
        byte[] passwordBytes = suppliedPassword.getBytes(StandardCharsets.UTF_8);

        // Decode salt and perform hash
        Base64.Decoder decoder = Base64.getDecoder();
        // Indices 2 to 24 hold exactly the 22-character salt written by hashPasswordForStorage.
        String base64Salt = storedPassword.substring(2, 24);
        byte[] salt = decoder.decode(base64Salt);

        byte[] hashedBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            md.update(passwordBytes);
            hashedBytes = md.digest();
        }
        catch (NoSuchAlgorithmException e) {
            throw new AREncryptionException(e, 9025);
        }

        // Decode stored hash and compare
        String base64Hash = storedPassword.substring(24);
        byte[] suppliedHashBytes = decoder.decode(base64Hash);

        boolean result = Arrays.equals(hashedBytes, suppliedHashBytes);
        return result;
    }

    @Override
    public byte[] getSalt() {
        SecureRandom rand = new SecureRandom();
        byte[] newSalt = new byte[LENGTH_BYTES];
        // Each call makes a new salt, so hashing the same password twice gives different stored
        // strings.
        rand.nextBytes(newSalt);
        return newSalt;
    }
}
