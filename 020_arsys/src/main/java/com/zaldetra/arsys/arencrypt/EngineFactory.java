/*
 * Hands out JCA engines (Cipher, Mac, MessageDigest) for a key and initializes them. Callers use
 * getEngine, then initEngine, then releaseEngine in a finally block. getEngine returns an
 * uninitialized engine: from a per-key pool when the key reports ready, and freshly built by
 * createJdkEngine otherwise. initEngine gets the SecretKey from SecretKeyCache and chooses the
 * init form from the type string and the engine class. Shared state is the single instance and the
 * static pool map, keyed by each key's string form.
 */
package com.zaldetra.arsys.arencrypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Logger;

class EngineFactory {

	/**
	 * Filled by getEnginePool and read by releaseEngine. Although static, it is created in the
	 * private constructor, which runs once when instance is built.
	 */
	private transient static Map<String, AREncEnginePool> enginePools;
	private transient SecretKeyCache secretKeyCache;
	private final static transient EngineFactory instance = new EngineFactory();
	private static Logger logger = Logger.getLogger(EngineFactory.class);
	
	// Debug logging is only active when this class is named AREncEngineFactory.
	protected boolean logDisabled = !"AREncEngineFactory".equals( EngineFactory.class.getSimpleName() );

	private EngineFactory() {
		enginePools = new ConcurrentHashMap<String, AREncEnginePool>();
		secretKeyCache = SecretKeyCache.getInstance();
	}

	static EngineFactory getInstance() {
		return instance;
	}

	// Returns an uninitialized engine, taken from a pool when the key is ready
	Object getEngine(String type, AREncKeyBase key) throws AREncryptionException {
		// The key's toString value names its pool, so keys with equal strings share engines. A key
		// that is not ready skips pooling and gets a fresh engine; releaseEngine later drops that
		// engine instead of pooling it.
		String keyID = key.toString();
		
		if (key.isReady()) {
			AREncKey pool = getEnginePool(keyID);
			return pool.getEngine(type, key, this);
		} else {
			return createJdkEngine(type, key);
		}
	}

	private AREncKey getEnginePool(String keyID) {
		AREncKey pool;

		// Locking the map makes the get and the put one step. Two threads asking for a new keyID
		// therefore end with the same pool, and neither overwrites the other.
		synchronized (enginePools) {
			pool = (AREncKey) enginePools.get(keyID);
			if (pool == null) {
				pool = new AREncKey(keyID);
				((Map) enginePools).put(keyID, pool);
			}
		}

		return pool;
	}

	/**
	 * Returns an engine to its key's pool. Nothing happens for a null engine, for a key that is
	 * not ready, or for a key with no pool yet; such engines are simply left for garbage
	 * collection.
	 */
	void releaseEngine(AREncKeyBase key, Object engine) {
		String keyID = key.toString();
		
		if (engine != null && key.isReady() && enginePools.containsKey(keyID)) {
				AREncKey pool = (AREncKey) enginePools.get(keyID);
				pool.releaseEngine(engine);
		}
	}
	
	/**
	 * Builds a new engine through the JCA getInstance calls. It names the key's provider when
	 * there is one and uses the default provider order when it is null. Salt and the Enc family
	 * use the full transformation from getTransform, while MacGen and MD use only
	 * getAlgorithmName.
	 */
	Object createJdkEngine(String type, AREncKeyBase key)
			throws AREncryptionException {
		Object engine;
		String provider = key.getProvider();
		String algName = key.getAlgorithmName();

		if (!logDisabled && logger.isDebugEnabled()) {
			StringBuilder s = new StringBuilder();
			s.append("will call jdk calling for encType = ");
			if (key.getTransform() != null) {
				s.append(type + ", encXForm = \"" + key.getTransform() + "\"");			
			}
			s.append(", provider = " + provider);
			logger.debug(s.toString());
		}

		try {
			if (type.equals("Salt")) {
				if (provider != null) {
					if (!logDisabled && logger.isDebugEnabled())
						logger.debug("calling JDK javax.crypto.Cipher.getInstance(\"" + key.getTransform() + "\", " + provider + ")");
					engine = Cipher.getInstance(key.getTransform(), provider);
				} else {
					if (!logDisabled && logger.isDebugEnabled())
						logger.debug("calling JDK javax.crypto.Cipher.getInstance(\"" + key.getTransform() + "\")");
					engine = Cipher.getInstance(key.getTransform());
				}
			} else if (type.equals("MacGen")) {
				if (provider != null) {
					if (!logDisabled && logger.isDebugEnabled())
						logger.debug("calling JDK javax.crypto.Mac.getInstance(\"" + algName + "\", " + provider + ")");
					engine = Mac.getInstance(algName, provider);
				} else {
					if (!logDisabled && logger.isDebugEnabled())
						logger.debug("calling JDK javax.crypto.Mac.getInstance(\"" + algName + "\")");
					engine = Mac.getInstance(algName);
				}
			} else if (type.equals("MD")) {
				if (provider != null) {
					if (!logDisabled && logger.isDebugEnabled())
						logger.debug("calling JDK java.security.MessageDigest.getInstance(\"" + key.getAlgorithmName() + "\", " + provider + ")");
					engine = MessageDigest.getInstance(key
							.getAlgorithmName(), provider);
				} else {
					if (!logDisabled && logger.isDebugEnabled())
						logger.debug("calling JDK java.security.MessageDigest.getInstance(\"" + key.getAlgorithmName() + "\")");
					engine = MessageDigest.getInstance(key
							.getAlgorithmName());
				}
			} else if (type.equals("Enc")
					|| type.equals("PPKey")
					|| type.equals("PubKey")
					|| type.equals("PriKey")) {
				// PPKey, PubKey and PriKey engines are built exactly like Enc, but initEngine
				// accepts only Enc among these types.
				if (provider != null) {
					if (!logDisabled && logger.isDebugEnabled())
						logger.debug("calling JDK javax.crypto.Cipher.getInstance(\"" + key.getTransform() + "\", " + provider + ")");
					engine = Cipher.getInstance(key.getTransform(),
							provider);
				} else {
					if (!logDisabled && logger.isDebugEnabled())
						logger.debug("calling JDK javax.crypto.Cipher.getInstance(\"" + key.getTransform() + "\")");
					engine = Cipher.getInstance(key.getTransform());
				}
			} else {
				// This throw sits inside the try, so the final Throwable handler catches it, logs
				// it and rethrows it as a 9010 exception built from it.
				throw new AREncryptionException(9007,
						"Engine for " + type + " is not been supported by AR.");
			}
		} catch (NoSuchAlgorithmException e) {
			// Lookup failures map to codes: an unknown algorithm gives 9007 and an unknown padding
			// 9005. A missing provider gives 9010 with a message to install it, and anything else
			// gives 9010 after logging.
			throw new AREncryptionException(e, 9007);
		} catch (NoSuchPaddingException e) {
			throw new AREncryptionException(e, 9005);
		} catch (NoSuchProviderException e) {
			throw new AREncryptionException( 9010, "Need to install the encryption on the client" );
		} catch (Throwable th) {
			StringBuilder s = new StringBuilder();
			s.append("error on ");
			if (key.getTransform() != null) {
				s.append(type + ", encXForm = \"" + key.getTransform() + "\"");			
			}
			s.append(", provider = " + provider);
			logger.error( s.toString() );
			logger.error("gets cipher error : " + th.getLocalizedMessage() );
			throw new AREncryptionException(th, 9010);					
		}

		if (!logDisabled && logger.isDebugEnabled()) {
			StringBuilder s = new StringBuilder();
			s.append("finished jdk calling for encType = ");
			if (key.getTransform() != null) {
				s.append(type + ", encXForm = \"" + key.getTransform() + "\"");			
			}
			s.append(", provider = " + provider);
			logger.debug(s.toString());
		}
		
		return engine;
	}

	/**
	 * Initializes an engine from getEngine for the given type and key. The operation mode is read
	 * from the key's keyIndex, so callers must set Cipher.ENCRYPT_MODE or DECRYPT_MODE on the key
	 * first. Only Salt, MacGen, Enc and MD are handled, each only with its matching engine class.
	 * Anything else, such as a MacGen type paired with a Cipher, ends in error 9007.
	 */
	void initEngine(Object engine, String type, AREncKeyBase key) throws AREncryptionException {
		int mode = key.getKeyIndex();
		SecretKey secretKey = secretKeyCache.getSecretKey(type, key);
		AlgorithmParameterSpec spec;

		try {
			if (type.equals("Salt")
					&& engine instanceof Cipher) {
				// Salt ciphers are always initialized with the key's IV.
				spec = new IvParameterSpec(key.getIv());
				((Cipher) engine).init(mode, secretKey, spec);
			} else if (type.equals("MacGen")
					&& engine instanceof Mac) {
				((Mac) engine).init(secretKey);
			} else if (type.equals("Enc")
					&& engine instanceof Cipher) {
				byte[] iv = key.getIv();
			
				// An Enc cipher is initialized without parameters when it has no IV or is RC4, a
				// stream cipher that takes none. When the SecretKey is null it is not initialized
				// here at all.
				if ((iv == null) || (secretKey == null) || key.getAlgorithmName().equals("RC4")) {	
					if ( secretKey != null )
						((Cipher) engine).init(mode, secretKey);
				} else {
					spec = new IvParameterSpec(iv);
					((Cipher) engine).init(mode, secretKey, spec, null);
				}
			} else if (type.equals("MD")
					&& engine instanceof MessageDigest) {
				// message digests need no initialization
			} else {
				throw new AREncryptionException(new NoSuchAlgorithmException(
						"Engine for " + type + " not been supported by AR."),
						9007);
			}
		} catch (InvalidKeyException e) {
			throw new AREncryptionException(e, 9005);
		} catch (InvalidAlgorithmParameterException e) {
			throw new AREncryptionException(e, 9005);
		}
	}
	
    /**
     * Reports whether a provider of that name is registered with java.security.Security. A null
     * name counts as available, which matches createJdkEngine falling back to the default
     * providers. Any Throwable from the lookup is logged at info level and reported as
     * unavailable.
     */
    static boolean isProviderAvailable(final String providerName) {
        boolean isAvailabe=false;
        if (providerName==null) {
            return true;
        }
        try {
            Provider provider = Security.getProvider(providerName);
            if (provider!=null) {
            	isAvailabe = true;
            }
        } catch (Throwable t) {
            isAvailabe = false;
            logger.info("provider "+providerName+" is not registered.");
        }
        return isAvailabe;
    }
}
