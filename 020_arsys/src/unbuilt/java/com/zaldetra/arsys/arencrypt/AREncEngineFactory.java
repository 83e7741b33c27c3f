/*
 * Hands out JCA engines (Cipher, Mac or MessageDigest) for a key descriptor and an operation type
 * string. getEngine either asks a per-descriptor pool for an engine or builds a new one with
 * createJdkEngine. createJdkEngine maps the type string to a getInstance call, naming the
 * descriptor's provider when one is given. initEngine then prepares an engine with a SecretKey
 * from SecretKeyProvider and, for ciphers, an IV from ARKeyMask. returnEngine hands an engine back
 * to its pool. Pools live in a static map shared by the single instance.
 */
package com.zaldetra.arsys.arencrypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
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

/**
 * 
 * Methods in this class return an encryption engine of type given by encType. If
 * the underlying <code>AREncKeyBase</code> is one of the default types, then
 * the engine will be created from a pool of previously returned engines so as
 * to improve performance. Otherwise, it will be created using JDK calls.
 * 
 */
class AREncEngineFactory {
    private static transient Map<String, AREncEnginePool> engineCache;
    private static final transient AREncEngineFactory INSTANCE = new AREncEngineFactory();
    private transient SecretKeyProvider keyProvider;
    /**
     * LOG is assigned after INSTANCE, so the constructor runs while LOG is still null and must not
     * log.
     */
    private static Logger LOG = Logger.getLogger(AREncEngineFactory.class);
    /**
     * This is false while the class's simple name equals that literal, and then debug output
     * depends only on the logger level. Any other simple name turns every debug message in this
     * class off.
     */
    protected boolean suppressDebug = !AREncEngineFactory.class.getSimpleName().equals(
                                                                                       "AREncEngineFactory");
    
    private AREncEngineFactory() {
        engineCache = new ConcurrentHashMap<String, AREncEnginePool>();
        keyProvider = SecretKeyProvider.getInstance();
    }
    
    static AREncEngineFactory getInstance() {
        return AREncEngineFactory.INSTANCE;
    }
    
    /**
     * Retrieve engine either from cache or create a new one
     */
    Object getEngine(String encType, AREncKeyBase ed) throws AREncryptionException {
        Object result;
        // The descriptor's string form is the pool key, so descriptors with equal strings share
        // one pool.
        String key = ed.toString();
        // When ed.a() is true, the engine comes from the pool for that key, which is passed this
        // factory. Otherwise a new JDK engine is built on every call and nothing is pooled.
        if (ed.a()) {
            result = getEnginePool(key).a(encType, ed, this);
        } else {
            // Get the default provider engines instead of this in the pool.
            result = createJdkEngine(encType, ed);
        }
        return result;
    }
    
    private b getEnginePool(String key) {
        b pool;
        // The lookup and the insert happen under one lock, so two threads asking for a new key end
        // up with the same pool instead of each creating one.
        synchronized (engineCache) {
            pool = (b) engineCache.get(key);
            if (pool == null) {
                pool = new b(key);
                ((Map) engineCache).put(key, pool);
            }
        }
        return pool;
    }
    
    void returnEngine(AREncKeyBase ed, Object o) {
        String key = ed.toString();
        // A returned engine is dropped when it is null, when ed.a() is false, or when no pool
        // exists yet for its key.
        if (o != null && ed.a() && engineCache.containsKey(key)) {
            ((b) engineCache.get(key)).a(o);
        }
    }
    
    /**
     * "Salt", "Enc", "PPKey", "PubKey" and "PriKey" give a Cipher for the transformation
     * ed.int_(). "MacGen" gives a Mac, and "MD" gives a MessageDigest, both for the algorithm
     * ed.byte_(). A non-null provider name is passed as the second getInstance argument.
     */
    Object createJdkEngine(String encType, AREncKeyBase ed) throws AREncryptionException {
        Object engine;
        final String producer = ed.case_();
        final String algorithm = ed.byte_();
        // The check keeps the strings from being built when debug output is off.
        if (suppressDebug == false && LOG.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("will call jdk calling for encType = ");
            if (ed.int_() != null) {
                builder.append(encType + ", encXForm" + " = " + "\""
                        + ed.int_() + "\"");
            }
            builder.append(", provider = " + producer);
            LOG.debug(builder.toString());
        }
        try {
            if (encType.equals("Salt")) {
                final String encXForm = ed.int_();
                if (producer != null) {
                    if (suppressDebug == false && LOG.isDebugEnabled()) {
                        LOG.debug("calling JDK javax.crypto.Cipher.getInstance(\""
                                + encXForm + "\", " + producer + ")");
                    }
                    engine = Cipher.getInstance(encXForm, producer);
                } else {
                    if (suppressDebug == false && LOG.isDebugEnabled()) {
                        LOG.debug("calling JDK javax.crypto.Cipher.getInstance(\""
                                + encXForm + "\")");
                    }
                    engine = Cipher.getInstance(encXForm);
                }
            } else if (encType.equals("MacGen")) {
                if (producer != null) {
                    if (suppressDebug == false && LOG.isDebugEnabled()) {
                        LOG.debug("calling JDK javax.crypto.Mac.getInstance(\""
                                + algorithm + "\"" + ", " + producer + ")");
                    }
                    engine = Mac.getInstance(algorithm, producer);
                } else {
                    if (suppressDebug == false && LOG.isDebugEnabled()) {
                        LOG.debug("calling JDK javax.crypto.Mac.getInstance(\""
                                + algorithm + "\")");
                    }
                    engine = Mac.getInstance(algorithm);
                }
                
            } else if (encType.equals("MD")) {
                if (producer != null) {
                    if (suppressDebug == false && LOG.isDebugEnabled()) {
                        LOG.debug("calling JDK java.security.MessageDigest.getInstance(\""
                                + ed.byte_() + "\", " + producer + ")");
                    }
                    engine = MessageDigest.getInstance(ed.byte_(), producer);
                    
                } else {
                    if (suppressDebug == false && LOG.isDebugEnabled()) {
                        LOG.debug("calling JDK java.security.MessageDigest.getInstance(\""
                                + ed.byte_() + "\")");
                    }
                    engine = MessageDigest.getInstance(ed.byte_());
                }
            } else if (encType.equals("Enc") || encType.equals("PPKey")
                    || encType.equals("PubKey") || encType.equals("PriKey")) {
                final String encXForm = ed.int_();
                if (producer != null) {
                    if (suppressDebug == false && LOG.isDebugEnabled()) {
                        LOG.debug("calling JDK javax.crypto.Cipher.getInstance(\""
                                + encXForm + "\", " + producer + ")");
                    }
                    engine = Cipher.getInstance(encXForm, producer);
                } else {
                    if (suppressDebug == false && LOG.isDebugEnabled()) {
                        LOG.debug("calling JDK javax.crypto.Cipher.getInstance(\""
                                + encXForm + "\")");
                    }
                    engine = Cipher.getInstance(encXForm);
                }
            } else {
                throw new AREncryptionException(9007, "Engine for " + encType
                        + " is not been supported by AR.");
            }
        } catch (NoSuchAlgorithmException e) {
            // Error codes: 9007 for an unknown algorithm, 9005 for an unknown padding, and 9010
            // for an unknown provider or any other failure. Any other failure is also logged with
            // its transformation and provider.
            throw new AREncryptionException(e, 9007);
        } catch (NoSuchPaddingException e) {
            throw new AREncryptionException(e, 9005);
        } catch (NoSuchProviderException e) {
            throw new AREncryptionException(9010,
                    "Need to install the encryption on the client");
        } catch (final Throwable e) {
            StringBuilder builder = new StringBuilder();
            builder.append("error on ");
            if (ed.int_() != null) {
                builder.append(encType + ", encXForm" + " = " + "\""
                        + ed.int_() + "\"");
            }
            builder.append(", provider = " + producer);
            LOG.error(builder.toString());
            LOG.error("gets cipher error : " + e.getLocalizedMessage());
            throw new AREncryptionException(e, 9010);
        }
        if (suppressDebug == false && LOG.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("finished jdk calling for encType = ");
            if (ed.int_() != null) {
                builder.append(encType + ", encXForm" + " = " + "\""
                        + ed.int_() + "\"");
            }
            builder.append(", provider = " + producer);
            LOG.debug(builder.toString());
        }
        return engine;
    }
    
    /**
     * The engine must be the type that encType implies. For example, "Salt" needs a Cipher, which
     * is initialized with the key and an IV from ARKeyMask. "MacGen" needs a Mac, which gets only
     * the key. "MD" needs no initialization.
     */
    void initEngine(Object engine, String encType, AREncKeyBase ed)
    throws AREncryptionException {
        AlgorithmParameterSpec ivParamSpec;
        // Construct key and ivSpec
        int mode = ed.do_();
        // For "MD" the provider returns a null key, and the MessageDigest branch below never uses
        // it.
        SecretKey sk = keyProvider.getSecretKey(encType, ed);
        
        try {
            if (encType.equals("Salt") && engine instanceof Cipher) {
                ivParamSpec = new IvParameterSpec(ARKeyMask.a(ed, ARKeyMask.a.S));
                ((Cipher) engine).init(mode, sk, ivParamSpec);
            } else if (encType.equals("MacGen") && engine instanceof Mac) {
                ((Mac) engine).init(sk);
                
            } else if (encType.equals("Enc") && engine instanceof Cipher) {
                // For symmetric block ciphers running in some modes - like CTR,
                // CBC, CFB, OFB etc, an "initialization vector" is required.
                byte[] iVector = ARKeyMask.a(ed, ARKeyMask.a.I);
                // The IV is used only when both the IV and the key exist and the algorithm is not
                // "RC4". For example, an "RC4" descriptor with an IV goes to init(mode, sk). With
                // a null key the cipher is left uninitialized.
                if (iVector != null && sk != null && !ed.byte_().equals("RC4")) {
                    ivParamSpec = new IvParameterSpec(iVector);
                    ((Cipher) engine).init(mode, sk, ivParamSpec, null);
                } else if (sk != null) {
                    ((Cipher) engine).init(mode, sk);
                }
                
            } else if (encType.equals("MD") && engine instanceof MessageDigest) {
                // Do nothing
            } else {
                
                // This is reached when the type string and the engine disagree, for example "Salt"
                // with a Mac, or when the type is not handled here.
                throw new AREncryptionException(new NoSuchAlgorithmException(
                        "Engine for " + encType
                        + " not been supported by AR."), 9007);
                
            }
        } catch (final java.security.InvalidKeyException e) {
            throw new AREncryptionException(e, 9005);
        } catch (final InvalidAlgorithmParameterException e) {
            throw new AREncryptionException(e, 9005);
        }
    }
    
    static boolean isProviderAvailable(String provider) {
        boolean result;
        
        // A null provider means the default providers, so it counts as available.
        if (provider == null) {
            return true;
        }
        
        try {
            // Security.getProvider returns null for a name that is not installed, and a lookup
            // that throws is also reported as unavailable.
            result = (Security.getProvider(provider) != null);
        } catch (Throwable e) {
            // A failing provider lookup is treated as an unavailable provider.
            result = false;
            LOG.info("provider " + provider + " is not registered.");
        }
        
        return result;
    }
    
}
