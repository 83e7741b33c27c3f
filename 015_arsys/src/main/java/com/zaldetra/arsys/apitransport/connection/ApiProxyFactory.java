package com.zaldetra.arsys.apitransport.connection;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiProxyJRpcBase;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.session.ApiThreadLocalStorageBlock;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds ApiProxyI instances by reflection. Proxy classes are cached by name in a static Hashtable
 * shared by all threads, so each class name is loaded only once.
 */
public class ApiProxyFactory {
    private static Logger logger = Logger.getLogger(ApiProxyFactory.class);

    // this is for storing Proxy class to avoid class loading for each init call
    static Map<String, Class<? extends ApiProxyI>> apiProxyClazzCache = new Hashtable<String, Class<? extends ApiProxyI>>();
    
    /**
     * Create the Proxy instance based on class name
     * 
     * @param rpcClassName
     * @param context
     * @return
     * @throws InvocationTargetException 
     * @throws ARException 
     */
    private ApiProxyI createProxyFromClassName(String rpcClassName, ApiUserContextI context) throws InvocationTargetException, ARException 
    {
        StringBuilder sBuf = new StringBuilder();
        sBuf.append("Connects to ").append(context.getServerInfoStr()).append(" through ");
        
        // Precondition: either a class name is passed or the thread block already holds a class.
        // Without either, nothing can be instantiated.
        if (null == rpcClassName && ApiThreadLocalStorageBlock.getTLB().getRpcClazz() == null)
        {
            sBuf.append("Proxy/ProxyJRpc class name should be provided.");
            logger.error(sBuf);
            throw new IllegalArgumentException(sBuf.toString());
        }
        
        try {
            ApiProxyI proxy = null;
            Class<? extends ApiProxyI> rpcClazz = null ;
            if (rpcClassName != null)
            {
                logger.trace("Will " + sBuf.toString() + rpcClassName);
                // The cache is keyed by name only. Once a class is cached, later calls reuse it
                // whichever class loader is current at that time.
                if (apiProxyClazzCache.containsKey(rpcClassName))
                {
                    logger.trace("apiProxyClazzCache found cache for class " + rpcClassName);
                    rpcClazz = apiProxyClazzCache.get(rpcClassName);
                }
                else
                {
                    // CMDB calls load through the thread's context class loader when one is set
                    // and fall back to the default loader otherwise. Other calls always use the
                    // default loader.
                    if (ApiThreadLocalStorageBlock.getTLB().isCMDBCall()){
                        ClassLoader loader = Thread.currentThread()
                                .getContextClassLoader();
                        if (loader != null) {
                            rpcClazz = (Class<? extends ApiProxyI>)Class.forName(rpcClassName, true,
                                    loader);
                            logger.trace("ContextClassLoader load class " + rpcClassName);
                        }else{
                            rpcClazz = (Class<? extends ApiProxyI>) Class.forName(rpcClassName);
                            logger.trace("load class " + rpcClassName);
                        }
                    }else{
                        rpcClazz = (Class<? extends ApiProxyI>) Class.forName(rpcClassName);
                        logger.trace("load class " + rpcClassName);
                    }
                    
                    apiProxyClazzCache.put(rpcClassName, rpcClazz);
                    logger.trace("apiProxyClazzCache put in loaded class " + rpcClassName);
                }
            }
            else // no class name given, use the class stored for this thread
            {
                // The class stored in the thread block is used as it is and is not put in the
                // cache.
                rpcClazz = ApiThreadLocalStorageBlock.getTLB().getRpcClazz();
            }
            // JRpc subclasses, and any class on a CMDB call, need a declared constructor taking
            // ApiUserContextI. Other ApiProxyI classes need a declared boolean constructor and get
            // true.
            if (ApiProxyJRpcBase.class.isAssignableFrom(rpcClazz) || ApiThreadLocalStorageBlock.getTLB().isCMDBCall()) {
                // create proxy via ApiUserContextI constructor
                Constructor<? extends ApiProxyI> c = rpcClazz.getDeclaredConstructor(ApiUserContextI.class);
                logger.trace("will call newInstance(context) for " + rpcClassName);
                proxy = c.newInstance(context);
            } else if(ApiProxyI.class.isAssignableFrom(rpcClazz)){
                // create proxy via boolean constructor
                Constructor<? extends ApiProxyI> c = rpcClazz.getDeclaredConstructor(boolean.class);
                logger.trace("will call newInstance(true) for " + rpcClassName);
                proxy = c.newInstance(true);
            } else{
                // This exception is thrown inside the try, so the IllegalArgumentException handler
                // below catches it and rethrows it as a RuntimeException with its own message.
                sBuf.append(rpcClassName).append(" is not valid Proxy/ProxyJRpc class.");
                logger.error(sBuf);
                throw new IllegalArgumentException(sBuf.toString());
            }
            
            if (proxy != null)
            {
                sBuf.append(proxy);
            }
            else
            {
                sBuf.append(" proxy not created ");
            }
            logger.info(sBuf.toString());
            return proxy;
        } catch (ClassNotFoundException ex) {
            sBuf.append("RPC call failed. Cause : Class '")
                .append(rpcClassName)
                .append("' not found.");
                
            logger.error(sBuf.toString());
            throw new RuntimeException(sBuf.toString());
        } catch (SecurityException ex) {
            sBuf.append("RPC call failed. Cause : '")
                .append(ex);
                
            logger.error(sBuf.toString());
            throw new RuntimeException(sBuf.toString());
        } catch (NoSuchMethodException ex) {
            sBuf.append("RPC call failed. Cause : '")
                .append(rpcClassName)
                .append("' is not a valid ApiProxyI class.");
                
            logger.error(sBuf.toString());
            throw new RuntimeException(sBuf.toString());
        } catch (IllegalArgumentException ex) {
            sBuf.append("RPC call failed. Cause : '")
                .append(rpcClassName)
                .append("' is not a valid ApiProxyI class.");
                
            logger.error(sBuf.toString());
            throw new RuntimeException(sBuf.toString());
        } catch (InstantiationException ex) {
            sBuf.append("RPC call failed. Cause : '")
            .append(rpcClassName)
            .append("' is not a valid ApiProxyI class.");
            
            logger.error(sBuf.toString());
            throw new RuntimeException(sBuf.toString());
        } catch (IllegalAccessException ex) {
            sBuf.append("RPC call failed. Cause : '")
            .append(ex);
            
            logger.error(sBuf.toString());
            throw new RuntimeException(sBuf.toString());
        }
    }
    
    
    /**
     * Create a proxy for the requested server/port
     * Try Java-RPC first when JRPC mode is on. If it failed with ARERR 8203,
     * try again with a second proxy unless this is a CMDB call.
     *
     * @param context user context of the connection
     * @return Api Proxy instance, or null if none was created
     * @throws ARException
     */
    public ApiProxyI createProxy(ApiUserContextI context) throws ARException
    {
        StringBuilder sBuf = new StringBuilder();
        sBuf.append("Connects to ").append(context.getServerInfoStr()).append(" through ");
        
        ApiProxyI proxy = null;
        
        // Port 0 passes, as does any port in 1..65535. Negative values or values above 65535 raise
        // ARERR 8202.
        if(!isValidPort(context.getPort()))
        {
        	throw new ARException(2, 8202, " server : " + context.getServer() + "; port : " + context.getPort()); 
        }

		boolean setSpecifiedInitConTimeout;
		// Only a normal timeout above 120 overrides the initial connect timeout. A value of
		// exactly 120 or less leaves it untouched.
		setSpecifiedInitConTimeout = context.getTimeoutNormal() > 120;
		
        try {
            
            // With JRPC mode off this block is skipped, proxy stays null, and only the second
            // attempt below can create one.
            if(context.getApiConfig().getJrpcMode()) {
            	
	            	// A normal timeout above the default of 120 seconds replaces the initial
	            	// connect timeout for this thread; it is set back to 120 in finally.
	            	if(setSpecifiedInitConTimeout)
	            	{
	            		ApiThreadLocalStorageBlock.getTLB().setInitConnectTimeout(context.getTimeoutNormal());
	            		if (logger.isTraceEnabled())
	                		logger.trace("createProxy using user timeout value of " + context.getTimeoutNormal());
	            	}
	                if (logger.isDebugEnabled())
	                    logger.debug(sBuf.toString());
	
	                // This attempt uses the class name stored in the thread block; the second one below
	                // uses the context's proxy class.
	                proxy = this.createProxyFromClassName(ApiThreadLocalStorageBlock.getTLB().getRpcClazzName(), context);
	
	                // if here we have now successfully connected via Java-RPC
	            }
        	} catch (InvocationTargetException e) {
            if (e.getCause() instanceof ARException) {
                ARException ex = (ARException) e.getCause();
                sBuf.append("Java Rpc failed with: ").append(ex);
                logger.error(sBuf.toString());

                List<StatusInfo> statusList = ex.getLastStatus();

                // Only ARERR 8203 as the first status leads to a second attempt.
                // ApiRpcClientStubBase.handShake raises 8203 when the server RPC version is below
                // the supported minimum.
                if (statusList != null && statusList.size() > 0
                        && statusList.get(0).getMessageNum() == 8203L) {
                    logger.error("Will retry Jni");
                    proxy = null;
                } else {
                    // throw the original ARException if it is not ARERR 8203
                    context.setLastStatus(statusList);
                    throw ex;
                }
            } else {
                // This logs the current thread's stack, not the stack of the wrapped exception.
                if (logger.isDebugEnabled()) {
                    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
                    for (StackTraceElement elem : trace) {
                        logger.debug(elem + "\n");
                    }
                }
                throw new RuntimeException(e);
            }
        } finally {
			// The timeout is reset to 120 even when the try fails, and not to whatever value the
			// thread held before.
			if (setSpecifiedInitConTimeout) {
				// set the initial connect timeout back to the default
				ApiThreadLocalStorageBlock.getTLB().setInitConnectTimeout(120);
			}
		}

        // Try to create JNI API proxy if JRPC proxy is not set up
        try {
            // With no proxy yet on a CMDB call, no second attempt is made and null is returned.
            if ((null == proxy) && !ApiThreadLocalStorageBlock.getTLB().isCMDBCall()) // CMDB calls use only the JRpc proxy
            {
                proxy = this.createProxyFromClassName(context.getProxyClazzName(), context);
                logger.debug("established a jni proxy for server : " + context.getServer() + "; port : " + context.getPort());
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof ARException) {
                ARException ex = (ARException) e.getCause();
                sBuf.append("Java Rpc failed with: ").append(ex);
                logger.error(sBuf.toString());
                context.setLastStatus(ex.getLastStatus());
                throw ex;
            } else {
                throw new RuntimeException(e);
            }
        }
        
        // Can be null, for example on a CMDB call when JRPC mode is off.
        return proxy;
    }

	/**
	 * Checks that the port is 0 or within 1..65535
	 * 
	 * @param port
	 * @return
	 */
    private boolean isValidPort(int port) {
    	// Example: 0 and 8080 are accepted; -1 and 70000 are rejected.
    	if(port == 0 || (port >= 1 && port <= 65535))
    		return true;
		return false;
	}
}
