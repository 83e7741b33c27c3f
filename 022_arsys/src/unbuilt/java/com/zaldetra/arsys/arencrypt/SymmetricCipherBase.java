/*
 * Implements the symmetric data format used by subclasses. encryptWithMac takes an HmacMD5 of the
 * plaintext under the key data, encrypts the plaintext and the MAC separately with the same
 * cipher, and concatenates the results. decryptWithMacCheck splits, decrypts and recomputes the
 * MAC, rejecting any mismatch. encryptData and decryptData wrap this with optional base64. Other
 * helpers add or strip a random prefix with a four-byte little-endian length trailer, or encrypt
 * with a random DES key appended to the ciphertext. Every engine comes from the shared EngineCache
 * and is used under its own lock.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;

abstract class SymmetricCipherBase extends CipherMacBase {
	/**
	 * When true, encryptData base64-encodes its result and decryptData decodes its input first, so
	 * both sides must use the same setting.
	 */
	private transient boolean base64Encoded = false;
	protected boolean debugOutput = false;
	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(SymmetricCipherBase.class);
	
	protected SymmetricCipherBase(boolean d) {
		setDebugOutput(d);
	}

	protected SymmetricCipherBase(boolean base64Encoded, boolean d) {
		this.base64Encoded = base64Encoded;
		setDebugOutput(d);
	}

	/**
	 * Called from the constructors, so a subclass's isSupportedAlgorithm runs before that
	 * subclass's own fields are initialised.
	 */
	protected boolean setDebugOutput(boolean d)  {
		debugOutput  = (d) && isSupportedAlgorithm();
		return debugOutput;
	}


	protected  byte[] decryptData(ARDataKey arDataKey, byte[] buffer) throws AREncryptionException {
		byte[] b;
		if (this.base64Encoded) {
			b = StringByteUtil.base64Decode(buffer);
		} else {
			b = buffer;				
		}
		byte[]decryptedBuf = decryptWithMacCheck(arDataKey, b);
		return decryptedBuf;
	}

	protected  byte[] encryptData(ARDataKey arDataKey, byte[] buffer) throws AREncryptionException {
		if (debugOutput) {
			LogBytes.printByteArrayAsHex(buffer, "SymmetricCipherBase.encryptData- org data");
		}
		byte[] b = encryptWithMac(arDataKey, buffer);
		byte[] encBuf;
		if (this.base64Encoded) {
			encBuf = StringByteUtil.base64Encode(b);
		} else {
			encBuf = b;
		}
		return encBuf;
	}


	/**
	 * The output is the ciphertext of buffer followed by the separately encrypted 16-byte MAC.
	 * Each doFinal returns the cipher to its initialised state, so both parts start from the same
	 * IV.
	 */
	protected byte[] encryptWithMac(ARDataKey arDataKey,  byte[] buffer) throws AREncryptionException {
		// A throwaway descriptor selects the HmacMD5 engine, keyed with the caller's key data.
		ARDataKey dk =  new ARDataKey();
		dk.setCipherMode(Cipher.ENCRYPT_MODE);  
		dk.setAlgorithmName("HmacMD5");
		dk.setEngineName("MacGen");

		dk.setKeyData(arDataKey.getKeyData());
		byte[] macVerifier = computeMac(dk, buffer);
		
		if (debugOutput) {
			LogBytes.printByteArrayAsHex( macVerifier, "SymmetricCipherBase.EncryptData- macVerifier");
		}
		// Changes the caller's key. initEngine reads the mode, so the mode must be set before the
		// engine is initialised.
		arDataKey.setCipherMode(Cipher.ENCRYPT_MODE);  

		Cipher theEngine = (Cipher) EngineCache.getInstance().getEngine(arDataKey.getEngineName(), arDataKey);
		byte[] encryptedBuf = new byte[0];
		byte[] encMacVerifier = new byte[0];
		byte[] data = new byte[0];
		// The init and both doFinal calls must not interleave with another thread re-initialising
		// the same cached cipher.
		synchronized (theEngine)  {
			EngineCache.getInstance().initEngine(theEngine, arDataKey.getEngineName(), arDataKey);
			encryptedBuf = applyCipherOrMac(theEngine, buffer);
			encMacVerifier = applyCipherOrMac(theEngine, macVerifier);
			data = StringByteUtil.concatenateByteArrays(encryptedBuf, encMacVerifier);
		}
		if (debugOutput) {
			LogBytes.printByteArrayAsHex( encryptedBuf, "SymmetricCipherBase.EncryptData- encryptedCiper");
			LogBytes.printByteArrayAsHex( encMacVerifier, "SymmetricCipherBase.EncryptData- encryptedMacVerifier");
			LogBytes.printByteArrayAsHex( data, "SymmetricCipherBase.EncryptData- encryptedData");
		}
		return data; 
	}

	protected byte[] decryptWithMacCheck(ARDataKey arDataKey, byte[] buffer) throws AREncryptionException {
		 byte[] b = new byte[0];
		// A null buffer gives an empty array rather than an error.
		if (buffer == null) {
			return b;
		}
		final int macVerifierLen = 16;//MD5
		int cipherLen;
		int length = buffer.length;
		arDataKey.setCipherMode(Cipher.DECRYPT_MODE);
		byte decryptedBuffer[] = null;
		byte decryptedMacVerifier[] = null;
		byte macToCheck[] = null;
		byte encryptedMacVerifier[] = null;

		byte[] encryptedBuf = null;
		Cipher theEngine = (Cipher) EngineCache.getInstance().getEngine(arDataKey.getEngineName(), arDataKey);
		synchronized (theEngine) {
			EngineCache.getInstance().initEngine(theEngine, arDataKey.getEngineName(), arDataKey);
			int blockSize = theEngine.getBlockSize();
			// The trailer is the 16 MAC bytes plus one block for a block cipher. With 8-byte
			// blocks, a 56-byte input splits into 32 data bytes and a 24-byte trailer; with block
			// size 0 the trailer is 16 bytes.
			int i = macVerifierLen + (blockSize > 1 ? blockSize : 0);
			cipherLen = length - i;
			// For example, a 24-byte input with 8-byte blocks leaves no data bytes and is rejected
			// as error 9004.
			if (cipherLen <= 0) {
				throw new AREncryptionException(new InvalidParameterException("Wrong encrypted data bytes to decrypt."), 9004);
			} 
			encryptedBuf = StringByteUtil.getByteArrays(buffer, 0, cipherLen);
			encryptedMacVerifier = StringByteUtil.getByteArrays(buffer, length - i, i);
			decryptedBuffer = applyCipherOrMac(theEngine, encryptedBuf);
			decryptedMacVerifier = applyCipherOrMac(theEngine, encryptedMacVerifier);
			ARDataKey tempArDataKey = new ARDataKey();
			tempArDataKey.setCipherMode(Cipher.DECRYPT_MODE);  

			tempArDataKey.setAlgorithmName("HmacMD5");
			tempArDataKey.setEngineName("MacGen");

			tempArDataKey.setKeyData(arDataKey.getKeyData());
			// The MAC is recomputed over the decrypted plaintext and compared with the decrypted
			// trailer.
			macToCheck = computeMac(tempArDataKey, decryptedBuffer);
		}
		if (debugOutput) {
			LogBytes.printByteArrayAsHex(encryptedBuf, "SymmetricCipherBase.DecryptData- encryptedText-ToDecrypt");
			LogBytes.printByteArrayAsHex(encryptedMacVerifier, "SymmetricCipherBase.DecryptData- encryptedVerifier-ToDecrypt");
			LogBytes.printByteArrayAsHex(decryptedBuffer, "SymmetricCipherBase.DecryptData- decryptedCiper- decryptedBuffer");
			LogBytes.printByteArrayAsHex(decryptedMacVerifier, "SymmetricCipherBase.DecryptData- decryptedMacVerifier-toCheck");
			LogBytes.printByteArrayAsHex(macToCheck, "SymmetricCipherBase.DecryptData- regenerate from encryptedText - macVerifier");
			// Used only for the debug log; the check below makes the actual decision separately.
			boolean equal = Arrays.equals(macToCheck,decryptedMacVerifier);
			logger.debug("Data Decrypt for alg="+arDataKey.getAlgorithmId()+ (equal? " SUCCEEDED!" : " FAILED!"));
		}
		// On a mismatch the decrypted data is discarded and error 9004 is raised.
		if (!MessageDigest.isEqual(macToCheck, decryptedMacVerifier)) {
			throw new AREncryptionException(new InvalidParameterException("Encrypted data verification failed."), 9004);
		}
		return decryptedBuffer;
	}

	/**
	 * The layout is prefixLen random bytes, then the buffer, then its length as four little-endian
	 * bytes. A 300-byte buffer with prefix 5 gives 309 bytes ending 2C 01 00 00. A prefixLen of
	 * zero or less adds only the trailer.
	 */
	protected byte[] addRandomPrefixAndLength(byte buffer[], int prefixLen) {
		byte[] randomBuf = null;
		if (prefixLen > 0) {
			randomBuf = StringByteUtil.generateRandomBytes( prefixLen );
		byte [] b= StringByteUtil.concatenateByteArrays  (randomBuf, buffer, encodeLengthTrailer(buffer));
		return b;
		}
		return StringByteUtil.concatenateByteArrays  (buffer, encodeLengthTrailer(buffer));
	}

	protected byte[] stripLengthTrailer(byte buffer[]) throws AREncryptionException { 
		int l = readLengthTrailer(buffer);
		// A stored length that cannot fit in front of the trailer raises error 9014.
		if ((l+4) > buffer.length) {
			throw new AREncryptionException(new InvalidParameterException("Encoded buffer size wrong"), 9014);
		}
		// Copies the l bytes just before the trailer, so any prefix is dropped without knowing its
		// length. For a 309-byte buffer with l of 300, the copy starts at 309 - 300 - 4 = 5.
		byte[] newBuffer = StringByteUtil.getByteArrays(buffer, buffer.length - l - 4, l);
		 
		if (debugOutput) {
			LogBytes.printByteArrayAsHex( newBuffer, "SymmetricCipherBase.unsaltData org data");
		}
		return newBuffer;
	}

	/**
	 * Each call uses a fresh random 8-byte DES key in CBC mode with the IV from getSaltIv, and
	 * appends that key after the ciphertext. Mode 1 is Cipher.ENCRYPT_MODE.
	 */
	protected byte[] encryptWithSalt(byte[] buffer) throws AREncryptionException {
		AREncKeyBase saltKey = new AREncKeyBase();
		saltKey.setCipherMode(1);  
		saltKey.setAlgorithmName("DES");
		saltKey.setEngineName("Salt");
		saltKey.setTransformation("DES/CBC/PKCS5Padding");
		saltKey.setKey( generateSalt() );
		saltKey.setKeySize(56);
		saltKey.setIv(getSaltIv());

		byte[] encBuf  = new byte[0];

		Cipher theEngine = (Cipher) EngineCache.getInstance().getEngine(saltKey.getEngineName(), saltKey);
		synchronized(theEngine) {
			EngineCache.getInstance().initEngine(theEngine, saltKey.getEngineName(), saltKey);
			byte[] buf  = applyCipherOrMac(theEngine, buffer);
			encBuf = StringByteUtil.concatenateByteArrays(buf, saltKey.getKey());
		}
		return encBuf;
	}

	protected byte[] decryptWithSalt(byte[] buffer) throws AREncryptionException {
		if ( buffer == null) {
			throw new AREncryptionException(9015);
		}
		// Reverses encryptWithSalt: the last 8 bytes are the DES key and everything before them is
		// ciphertext.
		int newLength = buffer.length - 8;
		byte[] data = StringByteUtil.getByteArrays(buffer, 0, newLength);
		byte[] saltBytes = StringByteUtil.getByteArrays(buffer, newLength, 8);

		AREncKeyBase saltKey = new AREncKeyBase();
		saltKey.setCipherMode(Cipher.DECRYPT_MODE);
		saltKey.setAlgorithmName("DES");
		saltKey.setEngineName("Salt");
		saltKey.setTransformation("DES/CBC/PKCS5Padding");
		saltKey.setKey( saltBytes);
		saltKey.setKeySize(56);
		saltKey.setIv(getSaltIv());
		if (debugOutput) {
			LogBytes.printByteArrayAsHex( data, "SymmetricCipherBase.unsaltData buffer to decrypt using saltKey");
		}
		Cipher theEngine = (Cipher) EngineCache.getInstance().getEngine(saltKey.getEngineName(), saltKey);
		byte[] decryptedBuf = new byte[0];
		synchronized(theEngine) {
			EngineCache.getInstance().initEngine(theEngine, saltKey.getEngineName(), saltKey);
			decryptedBuf = applyCipherOrMac(theEngine, data);
		}
		if (debugOutput) {
			LogBytes.printByteArrayAsHex( decryptedBuf, "SymmetricCipherBase.unsaltData decrypted unsaltedBuffer with padding");
		}
		return decryptedBuf;
	}

	/**
	 * Both salt directions call this method, so an override must return the same IV for encryption
	 * and decryption.
	 */
	protected byte[] getSaltIv() {
		return ARCryptoConstants.SALT_IV;
	}

	/**
	 * Keys the HmacMD5 engine through the MacGen branch of SecretKeyCache, which uses the
	 * descriptor's key data. Exceptions other than AREncryptionException become error 9007.
	 */
	private byte[] computeMac(ARDataKey arDataKey, byte[] buffer) throws AREncryptionException {
		byte[] encryptedBuf  = new byte[0];
		try {
			Mac theEngine  = (Mac) EngineCache.getInstance().getEngine("MacGen", arDataKey);
			synchronized(theEngine) {
				EngineCache.getInstance().initEngine(theEngine, "MacGen", arDataKey);
				encryptedBuf = theEngine.doFinal(buffer);
			}
		} catch(Exception e)  {
			if (e instanceof AREncryptionException) {
				throw (AREncryptionException)e;
			} else {
				throw new AREncryptionException(e, 9007);
			}
		}  

		return encryptedBuf;
	}

	private byte[] generateSalt() {
		return StringByteUtil.generateRandomBytes(8);
	}

	protected abstract boolean isSupportedAlgorithm();

	/**
	 * Returns 0 for any data length dl; subclasses can override it.
	 */
	protected int getRandomPrefixLength(int dl) {
	 return 0;
	}
   
	// reads the little-endian length stored in the last four bytes
	private int readLengthTrailer(byte buffer[])
	{
		byte lB[] = StringByteUtil.getByteArrays(buffer,buffer.length - 4, 4);
		// Masking each byte with 0xff stops sign extension; for example, bytes 2C 01 00 00 give
		// 0x12C, which is 300.
		return lB[0] & 0xff | (lB[1] & 0xff) << 8 | (lB[2] & 0xff) << 16 | (lB[3] & 0xff) << 24;
	}

	// encodes the buffer length as four little-endian bytes
	private byte[] encodeLengthTrailer(byte[] buffer)
	{ 
		// Each byte is masked and shifted down, and the cast keeps the low eight bits, so 300
		// becomes 2C 01 00 00.
		return (new byte[] {
			(byte)(buffer.length & 255), 
			(byte)((buffer.length & 65280) >> 8), 
			(byte)((buffer.length & 0xff0000) >> 16), 
			(byte)((buffer.length & 0xff000000) >> 24)
		});
	}

}
