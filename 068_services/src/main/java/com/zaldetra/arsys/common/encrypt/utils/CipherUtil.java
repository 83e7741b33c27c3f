package com.zaldetra.arsys.common.encrypt.utils;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * Provides utility methods to get AES Encryption and Decryption ciphers
 *
 */
public class CipherUtil {

	private CipherUtil() {
		// to avoid instantiation as this is a utility class
	}
	
	/**
	 * <p>Create the new Secret Key</p>
	 * 
	 * @param provider
	 * @param encAlgorithm
	 * @param seedAlgorithm
	 * @param seed
	 * @param keySize
	 * @return the generated secret key
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public static SecretKey createSecretKey(String provider, String encAlgorithm, String seedAlgorithm, int seed,
		int keySize) throws NoSuchAlgorithmException, NoSuchProviderException {
		SecureRandom random = SecureRandom.getInstance(seedAlgorithm, provider);
		random.setSeed(seed);
		KeyGenerator keyGen = KeyGenerator.getInstance(encAlgorithm);
		keyGen.init(keySize, random);
		return keyGen.generateKey();
	}

	/**
	 * <p>Create the new Secret Key</p>
	 * 
	 * @param rawEncryptionKey
	 * @param encAlgorithm
	 * @return the secret key wrapping the raw key bytes
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public static SecretKey createSecretKey(byte[] rawEncryptionKey, String encAlgorithm) throws NoSuchAlgorithmException, NoSuchProviderException {			
		
		return new SecretKeySpec(rawEncryptionKey, encAlgorithm);
	}

	/**
	 * <p>Get cipher instance.</p>
	 * 
	 * @param algorithm Algorithm
	 * @param mode Mode
	 * @param secretKey The secret key
	 * @param salt Salt in bytes, used as additional authenticated data
	 * @param parameterSpec GCM parameter spec
	 * @return Cipher
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 */
	public static Cipher getCipher(String algorithm, int mode, Key secretKey, byte[] salt, GCMParameterSpec parameterSpec)
		throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(mode, secretKey, parameterSpec);
		if(salt!= null && salt.length > 0)
		{
			cipher.updateAAD(salt);
		}

		return cipher;
	}

	/**
	 * <p>Creates a GCM parameter spec with an IV generated from the seed</p>
	 * 
	 * @param seed to create salt in bytes
	 * @param seedAlgorithm Seed Algorithm
	 * @param srcIvLength
	 * @param tagLength tag length in bytes
	 * @param provider
	 * @return the GCM parameter spec
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public static GCMParameterSpec createGCMParameterSpec(byte[] seed, String seedAlgorithm, int srcIvLength,
		int tagLength, String provider)
		throws NoSuchAlgorithmException, NoSuchProviderException {
		byte[] iv = generateSalt(provider, seedAlgorithm, seed, srcIvLength);
		return new GCMParameterSpec(tagLength * 8, iv);
	}

	/**
	 *<p>Creates a GCM parameter spec with an IV generated from the seed</p> 
	 * 
	 * @param seed to create salt in bytes
	 * @param seedAlgorithm Seed Algorithm
	 * @param srcIvLength
	 * @param tagLength tag length in bytes
	 * @param initialOffset
	 * @param provider
	 * @return the GCM parameter spec
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public static GCMParameterSpec createGCMParameterSpec(byte[] seed, String seedAlgorithm, int srcIvLength,
		int tagLength, int initialOffset, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
		byte[] iv = generateSalt(provider, seedAlgorithm, seed, initialOffset + srcIvLength);
		return new GCMParameterSpec(tagLength * 8, iv, initialOffset, srcIvLength);
	}

	public static byte[] generateSalt(String provider, String algorithm, byte[] seed, int saltLength)
		throws NoSuchAlgorithmException, NoSuchProviderException {
		SecureRandom random = SecureRandom.getInstance(algorithm, provider);
		byte salt[] = new byte[saltLength];
		random.setSeed(seed);
		random.nextBytes(salt);
		return salt;
	}
	
	public static byte[] generateSalt(String algorithm, int seed, int saltLength)
			throws NoSuchAlgorithmException {
			SecureRandom random = SecureRandom.getInstance(algorithm);
			byte salt[] = new byte[saltLength];
			random.setSeed(seed);
			random.nextBytes(salt);
			return salt;
		}

	/**
	 * <p>Get the byte array containing initialization vector + cipher text.</p>
	 * 
	 * @param iv Initialization vector
	 * @param cipherText Cipher message
	 * @return Byte array containing IV length, IV + cipher text.
	 */
	public static byte[] getBytes(byte[] iv, byte[] cipherText) {

		ByteBuffer byteBuffer = ByteBuffer.allocate(4 + iv.length

				+ cipherText.length);
		byteBuffer.putInt(iv.length);
		byteBuffer.put(iv);
		byteBuffer.put(cipherText);
		return byteBuffer.array();
	}

	/**
	 * <p>Get the byte array containing initialization vector + salt + cipher text.</p>
	 * 
	 * @param iv Initialization vector
	 * @param salt
	 * @param cipherText Cipher message
	 * @return Byte array containing IV length, IV, salt length, salt + cipher text.
	 */
	public static byte[] getBytes(byte[] iv, byte[] salt, byte[] cipherText) {

		ByteBuffer byteBuffer = ByteBuffer.allocate(4 + iv.length + (4 + salt.length)

				+ cipherText.length);
		byteBuffer.putInt(iv.length);
		byteBuffer.put(iv);
		byteBuffer.putInt(salt.length);
		byteBuffer.put(salt);
		byteBuffer.put(cipherText);
		return byteBuffer.array();
	}
	
	public static byte[] getRandomBytes(int size) {
		byte[] randomBytes = new byte[size];
		SecureRandom random = new SecureRandom();

		random.nextBytes(randomBytes);
		return randomBytes;	
	}
	
	/**
	 * <p>Get cipher instance.</p>
	 * 
	 * @param transformation Algorithm
	 * @param encryptMode Mode
	 * @param keyFromScrt The secret key
	 * @param gcmParameterSpec parameter spec
	 * @return Cipher
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 */
	public static Cipher getCipher(String transformation, int encryptMode, SecretKey keyFromScrt, GCMParameterSpec gcmParameterSpec)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(encryptMode, keyFromScrt, gcmParameterSpec);
		return cipher;
	}
}
