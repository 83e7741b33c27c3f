/*
 * Checks that an ARPPRsaPrivateKey built from a generated pair's modulus and private exponent
 * decrypts, through CipherMacBase.applyCipherOrMac, what the pair's public key encrypted. It also
 * checks that applyCipherOrMac reports a non-engine argument and an uninitialised cipher as
 * AREncryptionException, each with its own error number.
 */
package com.zaldetra.arsys.arencrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.KeyPair;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * The RSA private key built from a modulus and private exponent, applied through CipherMacBase,
 * opens what the matching public key sealed with the key's own transform.
 */
public class ARPPRsaPrivateKeyTest {

    /**
     * An empty anonymous subclass gives an instance through which both tests call
     * applyCipherOrMac.
     */
    private static final CipherMacBase APPLY = new CipherMacBase() { };

    @Test
    public void privateKeyFromModulusAndExponentDecrypts() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();

        ARPPRsaPrivateKey key = new ARPPRsaPrivateKey();
        key.setAlgorithmParam(5);
        key.setModulus(((RSAPublicKey) pair.getPublic()).getModulus());
        key.setPrivateExponent(((RSAPrivateKey) pair.getPrivate()).getPrivateExponent());

        // Both ciphers are created from key.for_(), so encryption and decryption use the same
        // transformation.
        Cipher seal = Cipher.getInstance(key.for_());
        seal.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        byte[] sealed = APPLY.applyCipherOrMac(seal, "session key".getBytes());

        Cipher open = Cipher.getInstance(key.for_());
        // Decryption only recovers the bytes if getRsaKey yields the private half of the generated
        // pair.
        open.init(Cipher.DECRYPT_MODE, key.getRsaKey());
        assertArrayEquals("session key".getBytes(), APPLY.applyCipherOrMac(open, sealed));
    }

    @Test
    public void anEngineThatIsNeitherCipherNorMacOrAFailingCipherIsReported() throws Exception {
        try {
            APPLY.applyCipherOrMac("not an engine", new byte[1]);
            fail();
        } catch (AREncryptionException e) {
            assertEquals(9007, e.getErrorNum());
        }
        // The cipher is created without init, so applying it fails, and the test expects that
        // failure wrapped as error 9005.
        Cipher uninitialised = Cipher.getInstance("AES/ECB/PKCS5Padding");
        try {
            APPLY.applyCipherOrMac(uninitialised, new byte[1]);
            fail();
        } catch (AREncryptionException e) {
            assertEquals(9005, e.getErrorNum());
        }
    }
}
