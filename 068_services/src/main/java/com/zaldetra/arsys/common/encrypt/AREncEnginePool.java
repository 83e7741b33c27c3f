package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.util.Stack;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;

/** pool for the engine by inst Entry.
*/
class AREncEnginePool {

	/* maximum number of engines created and kept by the pool */
	private static int maxPoolSize = 20;
	// number of engines created by this pool
	private  int numberOfActiveEngines;
	private final String instEntry;
	private final String instEntryLogging; // for logging
	private final Stack<Object> pool;
	private static Logger logger = PlatformLogFactory.getCommonLogger(AREncEnginePool.class);

	/*
	 * when set, only the first characters of the entry are logged
	 */
	protected boolean obfuscated = !"AREncEngineFactory".equals(AREncEnginePool.class.getSimpleName());
	private static int  maxLoggingEngStr = 5;
	 /**
	 * One argument constructor
	 * @param theInstEntry - the engine instance type
	 * 
	 */
	AREncEnginePool(String theInstEntry){
		this.instEntry = theInstEntry;
		if (obfuscated  && theInstEntry.length() > maxLoggingEngStr) {
			instEntryLogging = theInstEntry.substring(0, maxLoggingEngStr);
		}else {
			instEntryLogging = new String (this.instEntry);
		}
		numberOfActiveEngines = 0;
		pool = new Stack<Object>();
	}	

	/**
	* gets an instance of the engine from the pool, it always return an idle one.
	* @param encType the String type to indicate what type of encryption
	* @param encKey the Encryption key
	* @return Object - the engine instance
	* 
	*/
	synchronized Object borrowEngine(String encType, AREncKeyBase encKey,AREncEngineFactory engineFactoryInst) throws AREncryptionException {
		Object engine = null;
		if (!pool.empty()) {
			engine = pool.pop();
			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread() + " got engInstance " + instEntryLogging + " " + engine);
			}
			return engine;
		}
		
		if (numberOfActiveEngines < maxPoolSize) {
			try {
                if (logger.isDebugEnabled()) {
                    logger.debug (Thread.currentThread() + " generating new engInstance " + numberOfActiveEngines + " " + instEntryLogging);
                }
				engine =engineFactoryInst.generateEngineInstance(encType, encKey);
				numberOfActiveEngines ++;
				if (logger.isDebugEnabled()) {
					logger.debug (Thread.currentThread() + " generated new engInstance " + numberOfActiveEngines + " " + instEntryLogging + " " + engine);
				}
				return engine;
			}catch (Throwable e){
				if (numberOfActiveEngines == 0) {
					//fail to get the first one 
					logger.error("Can not get the first crypto.*.getInstance() from JCE " + (instEntryLogging) +  " " + e) ;
					if ( e instanceof AREncryptionException) {
						throw (AREncryptionException)e ;
					}else {
						throw new AREncryptionException (e, 9010);
					}
				}else {
					//fail to get one more instance
					logger.error("Can not get another cipher instance for " + (instEntryLogging) +  " " + e);
				}
			}
		}
		
		while(true)
		{
           try
           {
        	   if (logger.isDebugEnabled()) {
                   logger.debug("Pool is empty. wait for one to become available for " + (instEntryLogging));
        	   }
               wait();
           } catch(java.lang.InterruptedException ie) {
        	   if (logger.isDebugEnabled()) {
        		   logger.debug((instEntryLogging) + " awakes");
        	   }
                 
           }
           if (!pool.empty()) break;
		}
		engine = pool.pop();
		if (logger.isDebugEnabled()) {
			logger.debug (Thread.currentThread() + " waited available " + (instEntryLogging) + " " + engine);
		}
		return engine;
	}

	/**
	 * return the engine back to the pool.
	 * @param engine - the engine instance
	 * 
	 */
	synchronized  void returnEngine(Object engine) {
		if (pool.size() < maxPoolSize) {
			pool.push(engine);			
			notifyAll();			
			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread() + " put back engInstance " + (instEntryLogging) + " " + engine);
			}
		}else {
			if (logger.isInfoEnabled()) {
				logger.info((instEntryLogging) + " " + engine + " pool overflow! Size = " + pool.size() + ", max = " + maxPoolSize + "; current thread = " + Thread.currentThread() + "; total activeThread = " + Thread.activeCount());
			}
		}
	}

	@Override
	public String toString() {
		return  new StringBuilder().append(this.instEntry).toString() ;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
				.append(instEntry)
				.append(pool)
				.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof AREncEnginePool) ){
			return false;
		}
		if (this == obj) {
		    return true;
		}
		AREncEnginePool rhs = (AREncEnginePool)obj;
		return new EqualsBuilder()
				.append(this.instEntry, rhs.instEntry)
				.append(this.pool, rhs.pool)
				.isEquals();
	}

	synchronized static void setMaxPoolSize(int newMaxPoolSize) {
		AREncEnginePool.maxPoolSize = newMaxPoolSize;
	}

}
