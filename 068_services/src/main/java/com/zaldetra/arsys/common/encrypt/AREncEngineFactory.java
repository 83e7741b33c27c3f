package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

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
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

import org.slf4j.Logger;

/**
 * AREncEngineFactory - the factory class of the engine.
 * 
 */
class AREncEngineFactory {

	private transient static Map<String, AREncEnginePool> engineInstanceMap;
	private final transient ARSecretKeyFactory secretKeyFactory; 

	/**
	 * 
	 * Returns the instance of the AREncEngineFactory class.
	 * Follows the singleton pattern.
	 * @return AREncEngineFactoryInstance - the static instance of the factory
	 * 
	 */
    static AREncEngineFactory getInstance() {
        return instance;
    }
    private static final transient AREncEngineFactory instance = new AREncEngineFactory();   
    private static Logger logger = PlatformLogFactory.getCommonLogger(AREncEngineFactory.class);

    /*
     * true when the class name has been obfuscated
     */
    protected boolean obfuscated = !"AREncEngineFactory".equals(AREncEngineFactory.class.getSimpleName());

    /**
	 * Private Constructor 
	 * creates the map of engine pools
	 * 
	 */
	private AREncEngineFactory() {
        engineInstanceMap = new ConcurrentHashMap<String, AREncEnginePool>();
        secretKeyFactory = ARSecretKeyFactory.getInstance();
    }
    
    /**
     * gets an instance of the engine from the pool, it always return an idle one.
     * @param encType the String type to indicate what type of encryption
     * @param encKey the Encryption key
     * @return Object - the engine instance wrapped as an Object.
     * 
     */
	Object getEncEngineInstance(String encType, AREncKeyBase encKey) throws AREncryptionException {
    	String instEntry = encKey.toString();
    	Object engine ;
    	if (encKey.isEngineCacheable()) {
	        AREncEnginePool enginePool = getEnginePool(instEntry);        
	        engine = enginePool.borrowEngine(encType, encKey, this);
    	}else {
    		engine = generateEngineInstance(encType, encKey) ;
    	}
        return engine;
    }

    
    private AREncEnginePool  getEnginePool(String  instEntry) {
    	AREncEnginePool enginePool ;
        synchronized(engineInstanceMap) {
        	enginePool = engineInstanceMap.get(instEntry); 	
            //if we haven't seen this type of engine, dynamically add it.
	        if (enginePool == null) {
	        	enginePool = new AREncEnginePool(instEntry);
	        	engineInstanceMap.put(instEntry,enginePool);
	        }
        }
        return  enginePool ;
    }
    
    /**
     * returns the engine to the pool that matches the encKey
     * @param encKey the Encryption key
     * @param engine the engine instance
     * 
     */
    void releaseEncEngineInstance(AREncKeyBase encKey, Object engine) {
    	String InstEntry = encKey.toString();
    	 if (engine != null && encKey.isEngineCacheable() ) {
    		 //note: by default  engineInstanceMap  is empty
    		 if (AREncEngineFactory.engineInstanceMap.containsKey(InstEntry)) {
    			 AREncEngineFactory.engineInstanceMap.get(InstEntry).returnEngine(engine);
    		 	}
    	 	}
    }
    
	/**
	 * 
	 * Creates an instance of the symmetric Engine depending on the key type
	 * @param encType the String type to indicate what type of encryption
     * @param encKey the Encryption key
	 * @return Object - the engine instance
	 * 
	 */
	Object generateEngineInstance(String encType, AREncKeyBase encKey) throws AREncryptionException {
        Object result = null;
        String encAlg = encKey.getEncAlgorithmStr();
        String provider = encKey.getProvider(); 
        if(!obfuscated && logger.isDebugEnabled() ){
   		 StringBuilder strB = new StringBuilder();
   		 strB.append( "will call jdk calling for encType = " ) ;
   		 if ( encKey.getEncXForm() != null ){
   			 strB.append( encType + ", encXForm = \"" + encKey.getEncXForm() + "\"") ;
   		 }
   		 strB.append( ", provider = "+(provider) );
   		 logger.debug( strB.toString() );
   	 }
   		try{
            if(encType.equals("Salt")){
                if (provider != null) {
                    logDebug("calling JDK javax.crypto.Cipher.getInstance(\"{}\", {})", encKey.getEncXForm(), provider);
                    result = Cipher.getInstance(encKey.getEncXForm(), provider);
                } else {
                    logDebug("calling JDK javax.crypto.Cipher.getInstance(\"{}\")", encKey.getEncXForm());
                    result = Cipher.getInstance(encKey.getEncXForm());
                }
            }
            else if(encType.equals("MacGen")){
                if (provider != null && ! provider.equalsIgnoreCase("JsafeJCE")) {
                    logDebug("calling JDK javax.crypto.Mac.getInstance(\"{}\", {})", encAlg, provider);
                    result = Mac.getInstance(encAlg, provider);
                } else {
                    logDebug("calling JDK javax.crypto.Mac.getInstance(\"{}\")", encAlg);
                    result = Mac.getInstance(encAlg);
                }
            }
            else if(encType.equals("MD")){
                if (provider != null && ! provider.equalsIgnoreCase("JsafeJCE")) {
                    logDebug("calling JDK java.security.MessageDigest.getInstance(\"{}\", {})", encKey, provider);
                    result = MessageDigest.getInstance(encKey.getEncAlgorithmStr(), provider);
                } else {
                    logDebug("calling JDK java.security.MessageDigest.getInstance(\"{}\")", encKey.getEncAlgorithmStr());
                    result = MessageDigest.getInstance(encKey.getEncAlgorithmStr());
                }
            }
            else if(encType.equals("Enc") || encType.equals("PPKey") || encType.equals("PubKey") || encType.equals("PriKey")) {
                if (provider != null && ! provider.equalsIgnoreCase("JsafeJCE")) {
                    logDebug("calling JDK javax.crypto.Cipher.getInstance(\"{}\", {})", encKey.getEncXForm(), provider);
                    result = Cipher.getInstance(encKey.getEncXForm(), provider);
                } else {
                    logDebug("calling JDK javax.crypto.Cipher.getInstance(\"{}\")", encKey.getEncXForm());
                    result = Cipher.getInstance(encKey.getEncXForm());
                } 
            }
            else{
                throw new AREncryptionException(9007,"Engine for " + encType + " is not been supported by AR.");
            }
   		}catch(NoSuchAlgorithmException e){
            throw new AREncryptionException(e, 9007);
        }
        catch(NoSuchPaddingException e){
            throw new AREncryptionException(e, 9005);
        }
   		catch(NoSuchProviderException e){
            throw new AREncryptionException(9010, "Need to install the encryption on the client");
   		}   		
   		catch(Throwable e){
   			 StringBuilder strB = new StringBuilder();
   			 strB.append( "error on "  ) ;
   			 if ( encKey.getEncXForm() != null ){
   				 strB.append( encType + ", encXForm = \"" + encKey.getEncXForm() + "\"") ;
   			 }
   			 strB.append( ", provider = "+(provider) );
   			 logger.error( strB.toString() );
   			logger.error("gets cipher error : {}", e.getLocalizedMessage() );
            throw new AREncryptionException(e, 9010);
        }
   		if(!obfuscated && logger.isDebugEnabled() ){
   		 StringBuilder strB = new StringBuilder();
   		 strB.append( "finished jdk calling for encType = " ) ;
   		 if ( encKey.getEncXForm() != null ){
   			 strB.append( encType + ", encXForm = \"" + encKey.getEncXForm() + "\"") ;
   		 }
   		 strB.append( ", provider = "+(provider) );
   		 logger.debug( strB.toString() );
   	 }
		return result;
  }
	
    /**
     * Initialize the {@link Cipher}, {@link Mac}, or {@link MessageDigest} engine instance.
     * 
     * @param engine
     * @param encType
     * @param encKey
     * @throws AREncryptionException
     */
    void initEngine(Object engine, String encType, AREncKeyBase encKey) throws AREncryptionException {
        
        int cipherMode = encKey.getEncMode();
        SecretKey key = secretKeyFactory.getSecretKeyInstance(encType,encKey);
        try {
            if(encType.equals("Salt")&& engine instanceof Cipher){
                AlgorithmParameterSpec ips = createAlgorithmParameterSpec(encKey);
                ((Cipher)engine).init(cipherMode, key, ips);
            }
            else if(encType.equals("MacGen")&& engine instanceof Mac) {
                ((Mac)engine).init(key);
            }
            else if(encType.equals("Enc")&& engine instanceof Cipher){
                byte[] ivb = encKey.getIv();
                if(ivb != null && key != null && !encKey.getEncAlgorithmStr().equals("RC4")){
                    AlgorithmParameterSpec ips = createAlgorithmParameterSpec(encKey);
                    ((Cipher)engine).init(cipherMode, key, ips, null);
                }else if(key != null){
                    ((Cipher)engine).init(cipherMode, key);
                }
            }
            else if(encType.equals("MD")&& engine instanceof MessageDigest ){
                //do nothing, message digest has nothing to init.
            }else{
                throw new AREncryptionException(new NoSuchAlgorithmException("Engine for " + encType + " not been supported by AR."), 9007);
            }
        }catch (InvalidKeyException|InvalidAlgorithmParameterException e) {
            throw new AREncryptionException(e, 9005);
        }
    }
    
    /**
     * return true if the provider is available.
     * @param provider 
     * @return boolean - true if provider id available, false otherwise
     * 
     */
    static boolean isProviderRegistered(String provider){
    	boolean flag = false ;
    	if (provider == null) return true ;
    	try {
    		Provider theProvider = Security.getProvider(provider);
    		flag = null != theProvider;
    	}catch (Throwable e) {
    		flag = false;
    		if (logger.isInfoEnabled() ) {
    			logger.info("provider {} is not registered.", provider);	
    		}
    	}
    	return flag ;
    }       

    /*
     * create {@link AlgorithmParameterSpec} based on settings.
     */
    private AlgorithmParameterSpec createAlgorithmParameterSpec(AREncKeyBase encKey) {
    	AlgorithmParameterSpec ips = null ;
        if ("AES/GCM/NoPadding".equals(encKey.getEncXForm())) {
             ips = new GCMParameterSpec(encKey.getKeySize(), encKey.getIv());
        }else {
        	ips = new IvParameterSpec(encKey.getIv());	
        }
        return ips;
    }
    
    
    private void logDebug(String message, Object... messageParams) {
        if(!obfuscated && logger.isDebugEnabled() ){
            logger.debug(message, messageParams);
        }
    }
}
