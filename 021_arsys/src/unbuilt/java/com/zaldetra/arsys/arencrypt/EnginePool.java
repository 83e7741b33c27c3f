/*
 * Keeps a bounded pool of crypto engine objects under one name and shares it between threads.
 * getInstance2 hands out an idle object if there is one; otherwise it asks the EngineCreator for a
 * new one while fewer than maxPoolSize exist, and otherwise it blocks until returnInstance puts
 * one back. Both methods synchronize on the pool, and the notifyAll in returnInstance wakes the
 * waiting threads. The size limit is static, so setMaxPoolSize applies to every pool.
 */
package com.zaldetra.arsys.arencrypt;

import java.util.Stack;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

class EnginePool {

    private final String name;
    private Stack<Object> idleInstances;
    /**
     * Shared by all pools, it caps how many objects each pool creates and how many idle ones it
     * keeps.
     */
    private static int maxPoolSize = 20;
    private int instanceCount; 
    private final String shortName;
    private static Logger logger = Logger.getLogger(EnginePool.class);
    /**
     * The literal is compared with "EnginePool", so this is always true and the short name is cut
     * for longer names.
     */
    protected boolean subclassed = !("AREncEngineFactory".equals(EnginePool.class.getSimpleName()));
    private static int shortNameLength = 5;
    
    /**
     * @param name
     */
    EnginePool(String name) {
      this.name = name;
      if(subclassed && name.length() > shortNameLength){
    	  // For example the name "AES/CBC/PKCS5Padding" is logged as "AES/C".
    	  shortName = name.substring(0, shortNameLength);
      } else {
    	  shortName = new String(this.name);
      }
      instanceCount = 0;
      idleInstances  = new Stack<Object>();
     }
    
    /**
     * @return A Cipher/SecretKeyFactory instance that is yours
     * until you return it or exit the vm
     * @throws com.zaldetra.arsys.arencrypt.AREncryptionException
     */
    synchronized Object getInstance2(String transformation, AREncKeyBase ardKey, EngineCreator creator) throws AREncryptionException {
    	Object for_return;
    	
        if (!idleInstances.empty()) {
        	for_return = idleInstances.pop();
			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread() + " got engInstance " + shortName + " " + for_return);
			}
            return for_return;
        }

        if (instanceCount < maxPoolSize) {
            try {
				logger.debug(Thread.currentThread() + " generating new engInstance " + instanceCount + " " + shortName);
                Object n = creator.create(transformation, ardKey);
                // The count rises only after create succeeds, so a failed attempt does not use up
                // a slot.
                instanceCount++;
				logger.debug(Thread.currentThread() + " generated new engInstance " + instanceCount + " " + shortName + " " + n);
                return n;
            } catch (Throwable e) {
            	// A failure reaches the caller only when the pool has no objects yet, either
            	// rethrown as is or wrapped with code 9010; otherwise the caller falls through and
            	// waits for a returned object.
            	if (instanceCount == 0) {
            		logger.error("Can not get the first crypto.*.getInstance() from JCE " + shortName + " " + e);
            		if(e instanceof AREncryptionException){
            			throw (AREncryptionException) e;
            		} else {
            			throw new AREncryptionException(e, 9010);
            		}
            	}
            	logger.error("Can not get another cipher instance for " + shortName + " " + e);
            }
        }

        while (true) {
        	try {
				logger.debug("Pool is empty. wait for one to become available for " + shortName);
				// Releases the pool lock until returnInstance calls notifyAll; an interrupt is
				// only logged, and a wake-up that finds the stack empty waits again.
				wait();
            } catch (InterruptedException ignored) {
                logger.debug(shortName + " awakes");
            }
            if (!idleInstances.empty()) {
            	for_return = idleInstances.pop();
				logger.debug(Thread.currentThread() + " waited available " + shortName + " " + for_return);
                return for_return;
            }
        }
    }
    
    /**
     * @param n
     */
    synchronized void returnInstance(Object n) {
        // When the stack already holds maxPoolSize objects the returned object is dropped after
        // logging, and instanceCount stays the same.
        if(idleInstances.size() < maxPoolSize) {
            idleInstances.push(n);
            notifyAll();
			logger.debug(Thread.currentThread() + " put back engInstance " + shortName + " " + n);
        }
        else{
        	logger.error(shortName + " " + n + " pool overflow! Size = " + idleInstances.size() 
    				+ ", max = " + maxPoolSize + "; current thread = " 
        			+ Thread.currentThread() + "; total activeThread = " + Thread.activeCount());
        }
    }
    
    public String toString(){
        return new StringBuilder().append(this.name).toString();
    }
    
    public int hashCode(){
        // This depends on the current idle stack, so the hash changes whenever objects are
        // borrowed or returned.
        return new HashCodeBuilder(17, 37).
            append(this.name).
            append(this.idleInstances).toHashCode();
 
    }
    
    public boolean equals (Object obj) {
        if  (!(obj instanceof EnginePool)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        EnginePool pool = (EnginePool) obj;
        return new EqualsBuilder().
                append(this.name,pool.name).
                append(this.idleInstances, pool.idleInstances).
                isEquals();
    }

	/**
	 * @param MaxPoolSize the MaxPoolSize to set
	 */
	static synchronized void setMaxPoolSize(int MaxPoolSize) {
		// Each later check reads the new limit, and objects that already exist are not removed
		// when the limit is lowered.
		EnginePool.maxPoolSize = MaxPoolSize;
	}

}
