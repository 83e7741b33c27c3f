/*
 * Runs one doFinal over a whole buffer on a Cipher or a Mac passed as Object, returns the engine's
 * output, and turns every exception into an AREncryptionException.
 */
package com.zaldetra.arsys.arencrypt;

import javax.crypto.Cipher;
import javax.crypto.Mac;

abstract class CipherMacBase  {
	protected byte[] applyCipherOrMac(Object engine, byte[] buffer) throws AREncryptionException {
		byte[] destBuf = new byte[0];
		try {
			if (engine instanceof Cipher) {
				Cipher engineCipher = (Cipher)engine;
				destBuf = engineCipher.doFinal(buffer);
			} else if (engine instanceof Mac) {
				Mac engineMac = (Mac) engine;
				destBuf = engineMac.doFinal(buffer);
			} else {
				throw new AREncryptionException(9007);
			}
		} catch (Exception e) {
			// Passes through the 9007 for an unsupported engine type instead of rewrapping it as
			// 9005.
			if (e instanceof AREncryptionException) {
				throw (AREncryptionException)e;
			} else {
				throw new AREncryptionException(e, 9005);
			}
		}
		return destBuf;
	}

}
