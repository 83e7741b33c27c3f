/*
 * Lazily generates an RSA key pair and replaces it once it is older than the validity period. Both
 * key getters run the same synchronized check: if no pair exists, or the current time is past the
 * creation time plus validityMillis, regenerate builds a new pair. It does so through a
 * KeyPairGenerator cached per algorithm in a static map, using the vendor-specific provider from
 * ARCryptoConstants when one is set.
 */
package com.zaldetra.arsys.arencrypt;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ARPublicPrivateKeyPair extends ARPPKey {

	private transient KeyPair keyPair;

	private Date lastCreateTime;

	// how long key keyPair valid
	private int validityMillis;

	private static transient Map<String, KeyPairGenerator> generators = new HashMap<String, KeyPairGenerator>();

	public ARPublicPrivateKeyPair(int mode, int validityMillis)
			throws AREncryptionException {

		this.validityMillis = validityMillis;
		setAlgorithmParam(mode);
	}

	@Override
	protected Key getRsaKey() {
		// we have public private
		return null;
	}

	protected void regenerate() throws AREncryptionException {

		try {
			KeyPairGenerator gen = getGenerator(getAlgorithm());
			// the generator is shared, initialize and generate under its lock
			synchronized (gen) {
				// The generator is shared across instances, so initialising and generating under
				// one lock keeps another caller from re-initialising it between the two calls.
				// Public exponent F0 is 3.
				gen.initialize(new RSAKeyGenParameterSpec(getModulusBitSize(),
						RSAKeyGenParameterSpec.F0));
				keyPair = gen.generateKeyPair();
			}
		} catch (GeneralSecurityException gse) {
			throw new AREncryptionException(gse, 9006);
		}
		// keyPair generated, store time
		lastCreateTime = new Date(System.currentTimeMillis());
	}

	public synchronized PublicKey getPublicKey() throws AREncryptionException {

		// With validityMillis 60000 and a pair created at time T, a call at T+60001 regenerates,
		// while a call at exactly T+60000 returns the old pair. lastCreateTime is read only when a
		// pair already exists.
		if (keyPair == null
				|| System.currentTimeMillis() > (lastCreateTime.getTime() + validityMillis)) {
			regenerate();
		}
		return keyPair.getPublic();
	}

	public synchronized PrivateKey getPrivateKey() throws AREncryptionException {

		if (keyPair == null
				|| System.currentTimeMillis() > (lastCreateTime.getTime() + validityMillis)) {
			regenerate();
		}
		return keyPair.getPrivate();
	}

	/**
	 * Time last key keyPair created
	 * 
	 * @return
	 */
	// getPrivateKey and getPublicKey generate new generation each time when out
	// of validity
	public synchronized Date getLastCreateTime() {
		return lastCreateTime;
	}

	public byte[] getPublicKeyBytes() throws AREncryptionException {
		// Returns only the modulus as BigInteger two's-complement bytes, which may begin with an
		// extra zero byte; the exponent is not included.
		return ((RSAPublicKey) getPublicKey()).getModulus().toByteArray();
	}

	private KeyPairGenerator getGenerator(String algorithm)
			throws AREncryptionException {

		KeyPairGenerator gen = null;
		// On a miss, the new generator is stored under the algorithm name, so later calls for the
		// same algorithm reuse it. A missing provider maps to error number 9010, and a missing
		// algorithm maps to 9006.
		if (generators.containsKey(algorithm)) {
			gen = generators.get(algorithm);
		} else {
			try {
				if (ARCryptoConstants.KEY_PAIR_PROVIDERS[ARCryptoConstants.VENDOR_INDEX] != null) {
					gen = KeyPairGenerator
							.getInstance(
									algorithm,
									ARCryptoConstants.KEY_PAIR_PROVIDERS[ARCryptoConstants.VENDOR_INDEX]);
				} else {
					gen = KeyPairGenerator.getInstance(algorithm);
				}

			} catch (NoSuchAlgorithmException e) {
				throw new AREncryptionException(e, 9006);
			} catch (NoSuchProviderException e) {
				throw new AREncryptionException(e, 9010);
			}
			generators.put(algorithm, gen);
		}
		return gen;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(super.toString());
		// Appends the provider name only when the vendor index selects one, for example "_BC" for
		// index 1.
		if (ARCryptoConstants.KEY_PAIR_PROVIDERS[ARCryptoConstants.VENDOR_INDEX] != null) {
			s.append("_").append(
					ARCryptoConstants.KEY_PAIR_PROVIDERS[ARCryptoConstants.VENDOR_INDEX]);
		}
		return s.toString();
	}

}
