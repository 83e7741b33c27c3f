package com.zaldetra.arsys.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import javax.crypto.Cipher;

import org.junit.Test;

public class ARKeyGeneratorTest {

    /** A generated pair works as RSA: what the public key encrypts, the private key decrypts. */
    @Test
    public void generatedPairEncryptsAndDecrypts() throws Exception {
        ARKeyGenerator gen = ARKeyGenerator.getInstance();
        gen.generateKeyPair();
        Cipher enc = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        enc.init(Cipher.ENCRYPT_MODE, ARKeyGenerator.getPublicKey());
        byte[] secret = "plugin secret".getBytes();
        byte[] sealed = enc.doFinal(secret);
        Cipher dec = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        dec.init(Cipher.DECRYPT_MODE, ARKeyGenerator.getPrivateKey());
        assertArrayEquals(secret, dec.doFinal(sealed));

        // a new getInstance drops the pair until generateKeyPair runs again
        ARKeyGenerator.getInstance();
        assertNull(ARKeyGenerator.getPublicKey());
        assertNull(ARKeyGenerator.getPrivateKey());
    }
}
