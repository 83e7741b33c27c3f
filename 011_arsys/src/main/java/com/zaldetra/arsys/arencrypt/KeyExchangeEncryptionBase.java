package com.zaldetra.arsys.arencrypt;

import javax.crypto.Cipher;

/**
 * Base of the key exchange encryption: runs a cipher that the subclass has prepared.
 */
abstract class KeyExchangeEncryptionBase extends EncryptionBase {

	/**
	 * Runs the initialized cipher over the buffer.
	 */
	protected byte[] applyCipher(Cipher cipher, byte[] buffer) throws AREncryptionException {
		return runCipher(cipher, buffer);
	}
}
