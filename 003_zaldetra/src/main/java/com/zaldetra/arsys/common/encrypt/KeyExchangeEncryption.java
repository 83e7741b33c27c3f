package com.zaldetra.arsys.common.encrypt;

import java.security.Key;

import javax.crypto.Cipher;

public class KeyExchangeEncryption extends EvpEncryptionBase 
{
	private transient ARPPKey arPPKey;


	public KeyExchangeEncryption(ARPPKey arPPKey) {
		this.arPPKey = arPPKey;
	} 

	/**
	 * Encrypt using PPK key.
	 * @param inputBytes data which need to be encrypted
	 * @return encrypted byte data
	 * @throws AREncryptionException
	 */
	public byte[] encrypt(byte[] inputBytes) throws AREncryptionException {
		return encryptDecrypt(inputBytes, getRsaKey(), Cipher.ENCRYPT_MODE);
	}
	/**
	 * Encrypt using external key.
	 * @param inputBytes data which need to be encrypted
	 * @param key an external key to be used.
	 * @return encrypted byte data
	 * @throws AREncryptionException
	 */
	public byte[] encrypt(byte[] inputBytes, Key key)  throws AREncryptionException {
		return encryptDecrypt(inputBytes, key , Cipher.ENCRYPT_MODE);
	}

	private byte[] encryptDecrypt(byte[] inputBytes, Key key, int encryptMode) throws AREncryptionException {
		// Encrypt / decrypt the source using the given key.
		byte[] encryptedCipher = null;
		synchronized(arPPKey) {
			arPPKey.setEncMode(encryptMode);
			Cipher cipher = (Cipher) AREncEngineFactory.getInstance().getEncEngineInstance(arPPKey.getEncType(), arPPKey);
			synchronized(cipher) {
				try
				{
					try {
						cipher.init(encryptMode, key);
					} catch(Throwable t) {
						throw new AREncryptionException(t, 9006);
					}
					encryptedCipher = evpEncryptDecrypt(cipher, inputBytes);
				}
				finally
				{
					AREncEngineFactory.getInstance().releaseEncEngineInstance(arPPKey, cipher);
				}
			}
		}


		return encryptedCipher;
	}

	/**
	 * Decrypt using PPK key.
	 * @param inputBytes data which need to be decrypted
	 * @return decrypted byte data
	 * @throws AREncryptionException
	 */
	public byte[] decrypt(byte[] inputBytes) throws AREncryptionException {
		return encryptDecrypt(inputBytes, getRsaKey(),Cipher.DECRYPT_MODE);
	}
	/**
	 * Decrypt using external key.
	 * @param inputBytes data which need to be decrypted
	 * @param key an external key to be used.
	 * @return decrypted byte data
	 * @throws AREncryptionException
	 */
	public byte[] decrypt(byte[] inputBytes, Key key)  throws AREncryptionException {
		return encryptDecrypt(inputBytes, key , Cipher.DECRYPT_MODE);
	}
	
	private Key getRsaKey() throws AREncryptionException {
		synchronized(arPPKey) {
			return arPPKey.getRsaKey();
		}
	}
}
