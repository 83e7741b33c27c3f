/*
 * Encrypts and decrypts byte arrays in an authenticated layout. On encryption the plaintext is
 * HMACed, and the ciphertext is followed by the encrypted MAC; on decryption that MAC is
 * recomputed and compared. Every cipher and MAC step calls EngineFactory in the same order:
 * getEngine, initEngine, run, and releaseEngine in a finally block. Separate helpers add a random
 * salt with a length trailer, or wrap data under a newly generated DES key that travels with the
 * ciphertext.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.arsys.utils.StringByteUtil;
import com.zaldetra.thirdparty.org.apache.commons.codec.binary.Base64;

import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import org.apache.log4j.Logger;

abstract class SymmetricCipherBase extends EncryptionBase {
	/**
	 * Set only by the two-argument constructor. When true, encryptData Base64-encodes its output
	 * and decryptData decodes its input first.
	 */
	private transient boolean useBase64 = false;
    private static Base64 base64 = new Base64();
	
	protected abstract boolean isAvailable();
	private static Logger logger = Logger.getLogger(SymmetricCipherBase.class);
	
	protected boolean debug = false; // enable it for debugging

	protected SymmetricCipherBase(boolean debug) {
		this.setDebug(debug);
	}

	protected SymmetricCipherBase(boolean type, boolean debug) {
		this.useBase64 = type;
		this.setDebug(debug);
	}

	/**
	 * Debug stays false unless it is requested and isAvailable returns true, so setDebug(true) can
	 * return false.
	 */
	protected boolean setDebug(boolean debug) {
		this.debug = debug ? isAvailable() : debug;

		return this.debug;
	}

	protected byte[] decryptData(ARDataKey key, byte[] enData)
			throws AREncryptionException {
		byte[] data = useBase64 ? base64Decode(enData) : enData;

		return decryptAndVerify(key, data);
	}

	protected byte[] encryptData(ARDataKey key, byte[] plainData)
			throws AREncryptionException {
		if (debug)
			LogBytes.printByteArrayAsHex(plainData,
					"SymmetricCipherBase.encryptData- org data");
		
		byte[] enData = encryptWithMac(key, plainData);

		return useBase64 ? base64Encode(enData) : enData;
	}

	/**
	 * Computes an HMAC of the plaintext with the key's MAC key, using HmacSHA1 for AES keys and
	 * HmacMD5 otherwise. It then encrypts the plaintext and the MAC with one cipher instance and
	 * returns the two ciphertexts joined.
	 */
	protected byte[] encryptWithMac(ARDataKey key, byte[] data)
			throws AREncryptionException {

		ARDataKey macKey = new ARDataKey();
		macKey.setKeyIndex(Cipher.ENCRYPT_MODE);
		macKey.setAlgorithmName(key.usesAesAlgorithm() ? "HmacSHA1"
				: "HmacMD5");
		macKey.setKeyName("MacGen");
		macKey.setMacKey(key.getMacKey());

		if ( key.isValidAlgorithm(key.getAlgorithmId()) ) {
			// algorithmId is 1-based, hence the -1 column index. An invalid id leaves the MAC
			// provider null, so the default providers are used.
			macKey.setProvider( ARCryptoConstants.PROVIDER_TABLE[ARCryptoConstants.PROVIDER_INDEX][key.getAlgorithmId() - 1] );
		}
		
		byte[] macVerifier = computeMac(macKey, data);
		if (debug)
			LogBytes.printByteArrayAsHex(macVerifier,
					"SymmetricCipherBase.EncryptData- macVerifier");

		// initEngine reads the cipher mode from keyIndex, so this changes the caller's key before
		// the engine is built.
		key.setKeyIndex(Cipher.ENCRYPT_MODE);
		Cipher engEnc = (Cipher) EngineFactory.getInstance().getEngine(
				key.getKeyName(), key);
		byte[] encryptedData = null, enMacVerifier = null;

		try {
			EngineFactory.getInstance().initEngine(engEnc, key.getKeyName(),
					key);
			encryptedData = runCipher(engEnc, data);

			// Re-initialize the cipher before encrypting the MAC for this provider and algorithm
			if (ARCryptoConstants.PROVIDER_NAMES[ARCryptoConstants.JSAFE_PROVIDER_INDEX]
					.equals(key.provider)
					&& key.getAlgorithmId() == 3) {
				EngineFactory.getInstance().initEngine(engEnc, key.getKeyName(),
						key);
			}

			enMacVerifier = runCipher(engEnc, macVerifier);
		} finally {
			EngineFactory.getInstance().releaseEngine(key, engEnc);
		}

		// The layout is encrypted data followed by the encrypted MAC. decryptAndVerify splits the
		// two at a MAC region whose size it derives from the block size.
		byte[] enData = StringByteUtil.concatenateByteArrays(encryptedData,
				enMacVerifier);

		if (debug) {
			LogBytes.printByteArrayAsHex(encryptedData,
					"SymmetricCipherBase.EncryptData- encryptedCiper");
			LogBytes.printByteArrayAsHex(enMacVerifier,
					"SymmetricCipherBase.EncryptData- encryptedMacVerifier");
			LogBytes.printByteArrayAsHex(enData,
					"SymmetricCipherBase.EncryptData- encryptedData");
		}

		return enData;
	}

	/**
	 * Reverses encryptWithMac. It splits off the encrypted MAC at the end, decrypts both parts and
	 * recomputes the HMAC over the decrypted data, throwing 9004 unless the two MACs match. Null
	 * input returns an empty array without any check.
	 */
	protected byte[] decryptAndVerify(ARDataKey key, byte[] encryptedData)
			throws AREncryptionException {
		byte[] decrypted = new byte[0];
		if (encryptedData == null)
			return decrypted;

		int macSize = key.getEncBlockInfoSize();
		key.setKeyIndex(Cipher.DECRYPT_MODE);

		ARDataKey macKey = null;
		byte[] enData = null;
		byte[] enMacVerifier = null;
		byte[] localMacVerifier = null;
		byte[] macVerifier = null;
		Cipher engDec = (Cipher) EngineFactory.getInstance().getEngine(
				key.getKeyName(), key);
		try {
			EngineFactory.getInstance().initEngine(engDec, key.getKeyName(),
					key);

			int blockSize = engDec.getBlockSize();
			// The encrypted MAC takes the MAC size rounded down to whole blocks, plus one padding
			// block. For a macSize of 20 and 16-byte blocks that is 20/16*16+16 = 32; for 16 and
			// 8-byte blocks it is 16/8*8+8 = 24. A stream cipher reports a block size of 0 or 1
			// and uses macSize as is.
			int macDataSize = (blockSize > 1 ? macSize / blockSize * blockSize
					+ blockSize : macSize);

			// The input must hold at least one byte of encrypted data beyond the MAC region.
			if (encryptedData.length - macDataSize <= 0)
				throw new AREncryptionException(
						new InvalidParameterException("Wrong encrypted data bytes to decrypt."), 9004);

			enData = StringByteUtil.getByteArrays(encryptedData, 0,
					encryptedData.length - macDataSize);
			enMacVerifier = StringByteUtil.getByteArrays(encryptedData,
					encryptedData.length - macDataSize, macDataSize);
			
			decrypted = runCipher(engDec, enData);

			// Re-initialize the cipher before decrypting the MAC for this provider and algorithm
			if (ARCryptoConstants.PROVIDER_NAMES[ARCryptoConstants.JSAFE_PROVIDER_INDEX]
					.equals(key.provider)
					&& key.getAlgorithmId() == 3) {
				EngineFactory.getInstance().initEngine(engDec, key.getKeyName(),
						key);
			}
			macVerifier = runCipher(engDec, enMacVerifier);

			macKey = new ARDataKey();
			macKey.setKeyIndex(Cipher.DECRYPT_MODE);
			macKey.setAlgorithmName(key.usesAesAlgorithm() ? "HmacSHA1"
					: "HmacMD5");
			macKey.setKeyName("MacGen");
			macKey.setMacKey(key.getMacKey());

			if ( key.isValidAlgorithm(key.getAlgorithmId()) )
				macKey.setProvider( ARCryptoConstants.PROVIDER_TABLE[ARCryptoConstants.PROVIDER_INDEX][key.getAlgorithmId() - 1] );

			localMacVerifier = computeMac(macKey, decrypted);
		} finally {
			EngineFactory.getInstance().releaseEngine(key, engDec);
		}
		
		if (debug) {
			LogBytes.printByteArrayAsHex(enData,
					"SymmetricCipherBase.DecryptData- encryptedText-ToDecrypt");
			LogBytes.printByteArrayAsHex(enMacVerifier,
					"SymmetricCipherBase.DecryptData- encryptedVerifier-ToDecrypt");
			LogBytes.printByteArrayAsHex(decrypted,
					"SymmetricCipherBase.DecryptText before unxdr len : "
							+ decrypted.length);
			LogBytes.printByteArrayAsHex(macVerifier, "remote macVerifier len : "
					+ macVerifier.length);
			LogBytes.printByteArrayAsHex(localMacVerifier,
					"local macVerifier len : " + localMacVerifier.length);

			// This comparison only feeds the debug log; the check below decides.
			boolean same = Arrays.equals(localMacVerifier, macVerifier);

			logger.debug("Decrypted and regenerate local MacVerifier compare with remote one for alg="
				+ key.getAlgorithmId() + " " + (same ? "SUCCEEDED!" : "FAILED!"));
		}

		// A missing or different MAC rejects the data with 9004, the same code used for input that
		// is too short.
		if (localMacVerifier == null || macVerifier == null
				|| !MessageDigest.isEqual(localMacVerifier, macVerifier))
			throw new AREncryptionException(
					new InvalidParameterException("Wrong encrypted data bytes to decrypt."), 9004);
		
		return decrypted;
	}
	
	/**
	 * Builds the random salt, then plainData, then plainData's length as a 4-byte little-endian
	 * trailer; a maxSaltLength of 0 or less omits the salt. For 5 data bytes and maxSaltLength 3
	 * the result is 3+5+4 = 12 bytes ending in 05 00 00 00.
	 */
	protected byte[] saltData2(byte[] plainData, int maxSaltLength) {

		byte[] tmp = null;

		if (maxSaltLength > 0)
			tmp = StringByteUtil.concatenateByteArrays(StringByteUtil
					.generateRandomBytes(maxSaltLength), plainData,
					encodeLength(plainData));
		else
			tmp = StringByteUtil.concatenateByteArrays(plainData,
					encodeLength(plainData));

		return tmp;
	}

	/**
	 * Reads the trailer length and takes that many bytes just before the trailer, so the salt
	 * length never needs to be known. For the 12-byte example, length 5 gives the bytes starting
	 * at offset 12-5-4 = 3.
	 */
	protected byte[] unsaltData2(byte[] tmpData) throws AREncryptionException {
		byte[] dataToDecrypt = null;
		int saltLength = readTrailerLength(tmpData);

		// A trailer claiming more data than the buffer holds is rejected with 9014.
		if ((saltLength + 4) > tmpData.length) // +4 is the length of buffer size being put at end
			throw new AREncryptionException(new InvalidParameterException(
					"Encoded buffer size wrong"), 9014);

		dataToDecrypt = StringByteUtil.getByteArrays(tmpData, tmpData.length
				- saltLength - 4, saltLength);
		
		if (debug)
			LogBytes.printByteArrayAsHex(dataToDecrypt,
					"SymmetricCipherBase.unsaltData org data");

		return dataToDecrypt;
	}

	/**
	 * Encrypts with DES/CBC/PKCS5Padding under a newly generated random 8-byte key and the IV from
	 * getFixedKey. It then appends the raw key so that decryptWithSaltKey can recover it, giving
	 * the ciphertext followed by 8 key bytes.
	 */
	protected byte[] encryptWithSaltKey(byte[] tmp) throws AREncryptionException {

		AREncKeyBase key = new AREncKeyBase();
		key.setKeyIndex(Cipher.ENCRYPT_MODE);
		key.setAlgorithmName("DES");
		key.setKeyName("Salt");
		key.setTransform("DES/CBC/PKCS5Padding");
		key.setKey(generateSaltKey());
		// Mode 56 would matter only if createSecretKey generated a key; the 8-byte key here is
		// wrapped directly.
		key.setMode(56);
		key.setIv(getFixedKey());

		byte[] encryptedData = new byte[0];
		Cipher engEnc = (Cipher) EngineFactory.getInstance().getEngine(
				key.getKeyName(), key);

		try {
			EngineFactory.getInstance().initEngine(engEnc, key.getKeyName(),
					key);
			encryptedData = runCipher(engEnc, tmp);
		} finally {
			EngineFactory.getInstance().releaseEngine(key, engEnc);
		}

		byte[] data = StringByteUtil.concatenateByteArrays(encryptedData, key
				.getKey());

		return data;
	}

	/**
	 * Inverse of encryptWithSaltKey: the last 8 bytes are the DES key, and the rest is ciphertext
	 * decrypted with the same IV from getFixedKey. Null input throws 9015.
	 */
	protected byte[] decryptWithSaltKey(byte[] tmp) throws AREncryptionException {

		if (tmp == null)
			throw new AREncryptionException( 9015 );
		
		int cipherSize = tmp.length - 8;
		byte[] dataToDecrypt = StringByteUtil.getByteArrays(tmp, 0, cipherSize);
		byte[] saltKey = StringByteUtil.getByteArrays(tmp, cipherSize,
				8);
		
		AREncKeyBase key = new AREncKeyBase();
		key.setKeyIndex(Cipher.DECRYPT_MODE);
		key.setAlgorithmName("DES");
		key.setKeyName("Salt");
		key.setTransform("DES/CBC/PKCS5Padding");
		key.setKey(saltKey);
		key.setMode(56);
		key.setIv(getFixedKey());

		if (debug)
			LogBytes.printByteArrayAsHex(dataToDecrypt,
					"SymmetricCipherBase.unsaltData buffer to decrypt using saltKey");

		byte[] recover = null;
		Cipher engDec = (Cipher) EngineFactory.getInstance().getEngine(
				key.getKeyName(), key);

		try {
			EngineFactory.getInstance().initEngine(engDec, key.getKeyName(),
					key);
			recover = runCipher(engDec, dataToDecrypt);
		} finally {
			EngineFactory.getInstance().releaseEngine(key, engDec);
		}

		if (debug)
			LogBytes.printByteArrayAsHex(recover,
					"SymmetricCipherBase.unsaltData decrypted unsaltedBuffer with padding");

		return recover;
	}
	
	/**
	 * Supplies the IV for both salt-key methods, so encryption and decryption must see the same
	 * bytes from it.
	 */
	protected byte[] getFixedKey() {		
		return ARCryptoConstants.SEED_DATA_DEFAULT;
	}	

	/**
	 * Runs the HMAC through a pooled or fresh Mac engine and releases the engine even on failure.
	 * AREncryptionExceptions pass through unchanged; any other exception, such as a failed cast,
	 * becomes 9007.
	 */
	private byte[] computeMac(ARDataKey key, byte[] data)
			throws AREncryptionException {
		byte[] macVerifier = new byte[0];
		try {
			Mac engDec = (Mac) EngineFactory.getInstance().getEngine("MacGen",
					key);
			try {
				EngineFactory.getInstance().initEngine(engDec, "MacGen", key);
				macVerifier = engDec.doFinal(data);
			} finally {
				EngineFactory.getInstance().releaseEngine(key, engDec);
			}		

		} catch (Exception e) {
			if (e instanceof AREncryptionException)
				throw (AREncryptionException) e;
			else
				throw new AREncryptionException(e, 9007);
		}
		return macVerifier;
	}

	private byte[] generateSaltKey() {
		return StringByteUtil.generateRandomBytes(8);
	}

	/**
	 * Ignores its argument and returns 0 for any input.
	 */
	protected int getOffset(int offset) {
		return 0;
	}
	
	/**
	 * Decodes the last 4 bytes as a little-endian int; trailer bytes 05 00 00 00 give 5 + 0*256 +
	 * 0*65536 + 0*16777216 = 5.
	 */
	private int readTrailerLength(byte[] src) {
		byte[] macLength = StringByteUtil.getByteArrays(src, src.length - 4, 4);
		int length = (macLength[0] & 0xFF) + (macLength[1] & 0xFF)
				* 256 + (macLength[2] & 0xFF) * 65536
				+ (macLength[3] & 0xFF) * 16777216;

		return length;
	}

	// encode the size in the last four bytes of buffer (little-endian)
	private byte[] encodeLength(byte[] src) {
		byte[] info = new byte[4];
		info[0] = (byte) (src.length & 0x000000FF);
		info[1] = (byte) ((src.length & 0x0000FF00) >> 8);
		info[2] = (byte) ((src.length & 0x00FF0000) >> 16);
		// The byte cast keeps only the low 8 bits, so the sign-extending shift of the top byte
		// still yields the right value.
		info[3] = (byte) ((src.length & 0xFF000000) >> 24);

		return info;
	}

	/**
	 * Null input yields an empty array rather than null, and base64Decode does the same.
	 */
	private byte[] base64Encode(byte[] src) {
		byte[] encodedBytes = new byte[0];
		if (src != null)
			encodedBytes = base64.encode(src);

		return encodedBytes;
	}

	private byte[] base64Decode(byte[] src) {
		byte[] decodedBytes = new byte[0];
		if (src != null)
			decodedBytes = base64.decode(src);

		return decodedBytes;

	}
}
