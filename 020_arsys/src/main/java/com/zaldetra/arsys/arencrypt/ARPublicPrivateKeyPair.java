/*
 * Keeps a generated RSA key pair and replaces it on demand once lifetime milliseconds have passed
 * since it was made. Construction fills the algorithm fields through setAlgorithmParam and also
 * picks a variant name from the MAC provider table, which becomes the JCA provider for key
 * generation. Key pair generators are cached statically under the key's toString label and shared
 * by all pairs with the same label, so each use of a generator is locked on it. The public and
 * private getters regenerate lazily and synchronize on the instance.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RSA key pair that is regenerated once its lifetime has passed.
 */

public class ARPublicPrivateKeyPair extends ARPPKey {

	private transient KeyPair keyPair;
	// key pair lifetime in milliseconds
	private int lifetime;
	private Date createTime;

	/**
	 * Keyed by toString, which includes the provider and variant, so pairs with the same
	 * algorithm, index, provider, variant and size label reuse one generator.
	 */
	private static transient Map<String, KeyPairGenerator> generatorCache = new ConcurrentHashMap<String, KeyPairGenerator>();

	/**
	 * lifetime is stored before setAlgorithmParam runs, which throws 9006 for an ID it does not
	 * accept.
	 */
	public ARPublicPrivateKeyPair (int algorithmId, int lifetime) throws AREncryptionException {
		super();
		this.lifetime = lifetime;
		setAlgorithmParam (algorithmId);		
	}

	@Override
	public void setAlgorithmParam (int algorithmId) throws AREncryptionException {
		super.setAlgorithmParam(algorithmId);
		setKeyName(getKeyID());
		setVariant(ARCryptoConstants.PROVIDER_TABLE_MAC[this.getJCEProviderIdx()][algorithmId-4]);		
	}

	/**
	 * Always throws 9006; this class hands out its keys through getPublicKey and getPrivateKey
	 * instead.
	 */
	@Override
	protected Key getRsaKey()  throws AREncryptionException{
		throw new AREncryptionException(9006);
	}

	protected void regenerateKeys() throws AREncryptionException {
		try {
			KeyPairGenerator kpg = getKeyPairGenerator();
			// generators are shared through the cache, so guard their use
			synchronized (kpg) {		
				// F0 is the public exponent 3, the same as the base class default exponent string;
				// the modulus size comes from the ID's KEY_SIZES entry.
				kpg.initialize(new RSAKeyGenParameterSpec(getModulusBitSize(),
						RSAKeyGenParameterSpec.F0));
				keyPair = kpg.generateKeyPair();
			}
		} catch (GeneralSecurityException e) {

			throw new AREncryptionException(e,9006);
		}
		// Reached only after a successful generation, so a failure leaves the previous pair and
		// its time in place.
		createTime = new Date(System.currentTimeMillis());
	}

	public synchronized PublicKey getPublicKey () throws AREncryptionException{
		// The null test comes first, so createTime is never read before the first generation. With
		// lifetime 60000 and a pair made at t=1000 ms, a call at t=61001 regenerates. Since
		// lifetime is an int, it cannot exceed about 24.8 days.
		if (keyPair == null || 
				System.currentTimeMillis() > (createTime.getTime() + lifetime)) {
			regenerateKeys();
		}

		return keyPair.getPublic();
	}

	public synchronized PrivateKey getPrivateKey() throws AREncryptionException{
		if (keyPair == null || 
				System.currentTimeMillis() > (createTime.getTime()  + lifetime)) {
			regenerateKeys();
		}

		return keyPair.getPrivate();
	}

	public Date getLastCreateTime () {
		return createTime;
	}

	/**
	 * Returns only the modulus, as BigInteger two's-complement bytes: a 1024-bit modulus with its
	 * top bit set comes out as 129 bytes with a leading zero.
	 */
	public byte[] getPublicKeyBytes () throws AREncryptionException{
		PublicKey pk = getPublicKey();
		byte [] modulus = ((RSAPublicKey)pk).getModulus().toByteArray();
		return modulus;
	}

	private KeyPairGenerator getKeyPairGenerator () throws AREncryptionException{
		String kpKey = this.toString();
		KeyPairGenerator kpg;
		// The lookup and the insert happen under one lock, so two threads cannot create separate
		// generators for the same label.
		synchronized (generatorCache) {
			if (generatorCache.containsKey (kpKey)) {
				kpg =  generatorCache.get(kpKey);
			}
			else {
				try {

					if (this.getVariant() != null) {

						kpg = KeyPairGenerator.getInstance(getAlgorithmName(), 
							getVariant());

					}
					else {
						kpg = KeyPairGenerator.getInstance(getAlgorithmName());

					} }catch (NoSuchAlgorithmException e){
						// A missing algorithm maps to 9006 and a missing provider maps to 9010.
						throw new AREncryptionException (9006);
					} 	catch (NoSuchProviderException e) {
						throw new AREncryptionException (9010);	
					}

				generatorCache.put(kpKey, kpg);
			}
		}

		return kpg;
	}


	@Override
	protected void setKeyID (){
		keyID = "PPKey";
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder(super.toString());

		if (this.getProvider() != null)
			ret.append ("_").append(this.getProvider());
		if (variant != null)
			ret.append ("_").append(variant);

		return ret.toString();
	}

	/**
	 * Includes the key pair and creation time, so the hash and equality of one instance change
	 * each time its keys are regenerated.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(keyPair).append(provider).append(variant).append(createTime).append(lifetime).append(keyID).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ARPublicPrivateKeyPair))
			return false;
		if (this == obj)
			return true;
		ARPublicPrivateKeyPair rhs = (ARPublicPrivateKeyPair) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(keyPair, rhs.keyPair).append(provider, rhs.provider).append(this.variant, rhs.variant).append(createTime, rhs.createTime).append(lifetime, rhs.lifetime).append(keyID, rhs.keyID).isEquals();
	}

	private String variant;

	private String getVariant() {
		return variant;
	}

	private void setVariant(String variant) {
		this.variant = variant;
	}


}
