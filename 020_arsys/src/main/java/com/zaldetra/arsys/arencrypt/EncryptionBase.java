package com.zaldetra.arsys.arencrypt;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Base of the encryption classes: runs a prepared cipher over a buffer.
 */
abstract class EncryptionBase {

	/**
	 * Runs the initialized cipher over the whole buffer. A null buffer gives an empty result.
	 */
	protected byte[] runCipher(Cipher cipher, byte[] data) throws AREncryptionException {
		if (data == null)
			return new byte[0];
		try {
			return cipher.doFinal(data);
		} catch (IllegalBlockSizeException e) {
			throw new AREncryptionException(e, 9004);
		} catch (BadPaddingException e) {
			throw new AREncryptionException(e, 9004);
		} catch (IllegalStateException e) {
			throw new AREncryptionException(e, 9005);
		}
	}
}
