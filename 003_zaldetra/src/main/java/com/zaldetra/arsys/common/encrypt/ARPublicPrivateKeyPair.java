/*
 * Holds an RSA key pair that is generated on demand and replaced once its age passes a configured
 * expiry. The constructor records the expiry and runs setAlgorithmParam, which fills the base
 * settings and picks a key-pair-generator provider. generateKeyPair takes a generator from a
 * static cache shared by all instances, keyed by algorithm and provider. The key getters are
 * synchronized on the instance, so only one thread at a time creates or swaps the pair.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;

public class ARPublicPrivateKeyPair extends ARPPKey{

	private static final Logger logger = PlatformLogFactory.getLogger(ARPublicPrivateKeyPair.class);
	private transient KeyPair key_pair;
	private String keyPairProvider;
	private Date mLastCreateTime;
	private final int mKeyExpiry;
	private static transient Map<String, KeyPairGenerator> keyPairGeneratorMap = new ConcurrentHashMap<String, KeyPairGenerator>();

	public ARPublicPrivateKeyPair(int algorithm, int expiry) throws AREncryptionException{
		this.mKeyExpiry = expiry;
		setAlgorithmParam(algorithm);
	}

	/**
	 	For the public private key pair, also sets the key pair generator provider.
	 */
	@Override
	public void setAlgorithmParam(int encAlgorithm) throws AREncryptionException {
		super.setAlgorithmParam(encAlgorithm);
		setEncType(getKeyID());
		setKeyPairProvider(ARCryptoConstants.KEYPAIRGENERATOR_PROVIDERS[getJCEProviderIdx()][encAlgorithm -4 ]);
	}

	@Override
	protected Key getRsaKey() throws AREncryptionException {
		throw new AREncryptionException(9006);
	}
	
	protected void generateKeyPair() throws AREncryptionException{

		try {
			KeyPairGenerator key_gen = getGenerator();
			// The generator can be shared with instances using another modulus size, so initialize
			// and generate run under one lock; otherwise another thread could reinitialize it
			// between the two calls.
			synchronized (key_gen) {
				// Uses the modulus bit size set by setAlgorithmParam and the public exponent F4,
				// which is 65537.
				AlgorithmParameterSpec spec = new RSAKeyGenParameterSpec(this.getModulusBitSize(),
						RSAKeyGenParameterSpec.F4);
				key_gen.initialize(spec);
				key_pair = key_gen.generateKeyPair();
			}
		} catch (GeneralSecurityException ge) {
			throw new AREncryptionException(ge, 9006);
		}
		// Set only after a successful generation, so a failed attempt leaves the old pair and
		// timestamp in place.
		mLastCreateTime = new Date(System.currentTimeMillis());
	}
	
	public synchronized PublicKey getPublicKey() throws AREncryptionException  {
		// Example: with an expiry of 60000 and a pair created at 1,000,000 ms, the first call
		// after 1,060,000 ms gets a new pair. The null check comes first, so mLastCreateTime is
		// not read before a pair exists.
		if (key_pair == null || System.currentTimeMillis() > (mLastCreateTime.getTime() + mKeyExpiry) ) {
			generateKeyPair();
		}
		return key_pair.getPublic();
	}

	public synchronized PrivateKey getPrivateKey() throws AREncryptionException  {
		// Creates a pair only when none exists, and otherwise returns the private half of whatever
		// pair getPublicKey last produced, so the two halves still match after a rotation.
		if (key_pair == null){
			generateKeyPair();
		}
		return key_pair.getPrivate();
	}

	public Date getLastCreateTime()
	{
		return mLastCreateTime;
	}
	
	public byte[] getPublicKeyBytes() throws AREncryptionException  {
		// BigInteger.toByteArray is two's complement, so a 2048-bit modulus, whose top bit is set,
		// comes out as 257 bytes with a leading zero. Only the modulus is returned, not the
		// exponent.
		return ((RSAPublicKey)this.getPublicKey()).getModulus().toByteArray();
	}
	
	private KeyPairGenerator getGenerator() throws AREncryptionException {
		KeyPairGenerator keyGen;
		// The cache key is the algorithm and key pair provider, which alone determine the generator.
		String instStr = getEncAlgorithmStr() + "_" + getKeyPairProvider();
		synchronized(keyPairGeneratorMap){
			// Lookup and insert share one lock, so one cache key maps to one generator.
			if (keyPairGeneratorMap.containsKey(instStr)) {
				keyGen = keyPairGeneratorMap.get(instStr);
			} else {
				try {
					if (getKeyPairProvider() != null) {
						keyGen = KeyPairGenerator.getInstance(getEncAlgorithmStr(), getKeyPairProvider());
					} else {
						keyGen = KeyPairGenerator.getInstance(getEncAlgorithmStr());
					}
					PlatformLogFactory.printConsoleMsg(String.format("Created KeyPairGenerator with algorithm:%s and provider:%s",keyGen.getAlgorithm(),keyGen.getProvider()),false,true);
				} catch (NoSuchAlgorithmException e) {
					// An unknown algorithm maps to 9006 and an unknown provider to 9010; in either
					// case nothing is cached.
					throw new AREncryptionException(9006);
				} catch (NoSuchProviderException e) {
					throw new AREncryptionException(9010);
				}
				keyPairGeneratorMap.put(instStr, keyGen);
			}
		}
		return keyGen;
	}
	@Override
	protected void setKeyID(){
		keyID="PPKey";
	}
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(key_pair);
		if(getProvider() != null)
			sb.append("_").append(getProvider());
		if (keyPairProvider != null)
			sb.append("_").append(keyPairProvider);
		return sb.toString();

	}

	@Override
	public int hashCode() {
		// Covers the current pair and its creation time, so an instance's hash changes each time a
		// new pair is generated.
		return new HashCodeBuilder(17, 37).
				appendSuper(super.hashCode()).
				append(key_pair).
				append(provider).
				append(keyPairProvider).
				append(mLastCreateTime).
				append(mKeyExpiry).
				append(keyID).
				toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ARPublicPrivateKeyPair)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ARPublicPrivateKeyPair rhs = (ARPublicPrivateKeyPair) obj;
		return new EqualsBuilder().
				appendSuper(super.equals(obj)).
				append(key_pair, rhs.key_pair).
				append(provider, rhs.provider).
				append(keyPairProvider, rhs.keyPairProvider).
				append(mLastCreateTime, rhs.mLastCreateTime).
				append(mKeyExpiry, rhs.mKeyExpiry).
				append(keyID, rhs.keyID).
				isEquals();
	}
	/**
	  	Getter Method for KeyPairProvider
	 */
	private String getKeyPairProvider() {
		return keyPairProvider;
	}
	/**
	  	Setter Method for KeyPairProvider
	 */
	private void setKeyPairProvider(String keyPairProvider) {
		this.keyPairProvider = keyPairProvider;
	}
}
