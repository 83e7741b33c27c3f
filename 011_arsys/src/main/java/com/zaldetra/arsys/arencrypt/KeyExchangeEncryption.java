/*
 * Encrypts and decrypts byte arrays with a cipher built fresh for each call. The cipher takes its
 * transformation and RSA key from an ARPPKey, and the base class applies it to the buffer. The
 * overloads without a key fetch it from the ARPPKey and delegate to the synchronized overloads
 * that take an explicit key.
 */
package com.zaldetra.arsys.arencrypt;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 *         Title: KeyExchangeEncryption
 *         Description: This class is used to encrypt and decrypt data
 *         with the RSA key of an ARPPKey.
 */
public class KeyExchangeEncryption extends KeyExchangeEncryptionBase {

    /**
     * Transient, so Java serialization skips it.
     */
    private transient ARPPKey ppKey;

    public KeyExchangeEncryption(ARPPKey ppKey) {
        this.ppKey = ppKey;
    }

    /**
     * All three lookup and init failures are wrapped as error 9006, so callers cannot tell them
     * apart by code.
     */
    private Cipher createCipher(int opmode, Key key) throws AREncryptionException {
        try {
            Cipher cipher = Cipher.getInstance(ppKey.for_());
            cipher.init(opmode, key);
            return cipher;
        } catch(InvalidKeyException e) {
            throw new AREncryptionException(e, 9006);
        } catch (NoSuchAlgorithmException e) {
            throw new AREncryptionException(e, 9006);
        } catch (NoSuchPaddingException e) {
            throw new AREncryptionException(e, 9006);
        }
    }

    public byte[] encrypt(byte[] buffer) throws AREncryptionException {
        return encrypt(buffer, rsaKey());
    }

    public synchronized byte[] encrypt(byte[] buffer, Key key) throws AREncryptionException {
        return super.applyCipher(createCipher(Cipher.ENCRYPT_MODE, key), buffer);
   }

   public byte[] decrypt(byte[] buffer) throws AREncryptionException {
       return decrypt(buffer, rsaKey());
   }

   public synchronized byte[] decrypt(byte[] buffer, Key key) throws AREncryptionException {
        return super.applyCipher(createCipher(Cipher.DECRYPT_MODE, key), buffer);
   }

   private Key rsaKey() throws AREncryptionException {
        return ppKey.getRsaKey();
   }
}
