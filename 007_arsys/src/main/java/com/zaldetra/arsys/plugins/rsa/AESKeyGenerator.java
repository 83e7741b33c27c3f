/*
 * Generates a 128-bit AES secret key with the JCE KeyGenerator when an instance is constructed;
 * main only constructs one instance.
 */
package com.zaldetra.arsys.plugins.rsa;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class AESKeyGenerator {

    // 128 bit key
    private final int CIPHER_KEY_LENGTH = 128;
    private final String CIPHER_ALGORITHM = "AES";

    private final byte[] genRaw = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Key generation runs as part of construction, so creating an instance is enough to trigger
     * it.
     */
    public AESKeyGenerator() {
        generateAESKey();
    }

    // Generates a 128 bit Key.
    public void generateAESKey() {
        try {
            // getInstance throws NoSuchAlgorithmException when no installed provider supports
            // "AES"; the catch below receives it.
            KeyGenerator kgen = KeyGenerator.getInstance(CIPHER_ALGORITHM);
            kgen.init(CIPHER_KEY_LENGTH);
            SecretKey skey = kgen.generateKey();
            skey.getEncoded();

        } catch (NoSuchAlgorithmException nse) {
        }

    }


    public static void main(String[] args) {
        new AESKeyGenerator();
    }

}
