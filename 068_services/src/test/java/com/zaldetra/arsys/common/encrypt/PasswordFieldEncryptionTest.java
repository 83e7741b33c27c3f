/*
 * Hashes a 37-byte UTF-8 passphrase with one instance built with false and validates the same
 * bytes against that hash, so the check passes only if input past 30 bytes hashes the same way
 * both times.
 */
package com.zaldetra.arsys.common.encrypt;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Checking a password against its stored salted MD5 hash.
 */
public class PasswordFieldEncryptionTest {

    @Test
    public void aPasswordLongerThan30BytesMatchesItsStoredHash() throws Exception {
        PasswordFieldEncryption encryption = new PasswordFieldEncryption(false);
        byte[] password = "a passphrase longer than thirty bytes".getBytes(StandardCharsets.UTF_8);
        assertTrue(encryption.validatePassword(password, encryption.hashPassword(password)));
    }
}
