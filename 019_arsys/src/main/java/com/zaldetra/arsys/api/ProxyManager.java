/*
 * Supplies the process-wide proxy manager and the shared logic for building proxies.
 * getProxyManager lazily builds a single instance, choosing the pooling or default manager from a
 * static flag. setUseConnectionPooling swaps that instance under the same lock after clearing the
 * old one. Subclasses call createProxy, which validates the port and tries the JRPC proxy class
 * when the config enables JRPC mode, falling back to the other proxy class. Classes are loaded
 * reflectively and cached by name. PoolInfo carries per-server counts for getPoolInformation.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiProxyJRpcBase;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.session.ARServerContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public abstract class ProxyManager {
    
    /**
     * Double-checked creation: the volatile instance is read once without locking, and the lock is
     * taken only when it is null, with a second check inside so concurrent first callers build
     * exactly one manager.
     */
    public static ProxyManager getProxyManager() {
        
        ProxyManager result = instance;
        if (result == null) {
            lock.lock();
            try{
                if (instance == null) {
                    if (isUseConnectionPooling()) {
                        instance = new PoolingProxyManager(maxProxiesPerServer);
                    } else {
                        instance = new DefaultProxyManager();
                    }
                }
                result = instance;
            }finally{
                lock.unlock();    
            }
        }
        
        return result;
    }
    
    /**
     * Only affects managers built afterwards, since PoolingProxyManager copies the limit when
     * constructed; an existing pooling manager keeps its old limit.
     */
    public static void setConnectionLimits(int maxProxiesPerServer) {
        ProxyManager.maxProxiesPerServer = maxProxiesPerServer;
        logger.info("Client sets connection limits per server to :"+maxProxiesPerServer);
    }
    
    public static void setUseConnectionPooling(boolean useConnectionPooling) {        
        logger.info("Client sets useConnectionPooling to : "+useConnectionPooling);
        // Setting the current value is a no-op, so the existing manager and its pooled proxies
        // survive.
        if(ProxyManager.useConnectionPooling == useConnectionPooling){
            return;
        }
        
        if(ProxyManager.instance != null){
            logger.debug("ProxyManager before lock for setUseConnectionPooling usePooling = "+useConnectionPooling + 
                    "; current thread = "+Thread.currentThread() + 
                    "; total activeThread = "+Thread.activeCount());
            ProxyManager.lock.lock();

            logger.debug("ProxyManager setUseConnectionPooling usePooling = "+useConnectionPooling + 
                    "; current thread = "+Thread.currentThread() + 
                    "; total activeThread = "+Thread.activeCount());
            try {
                ProxyManager.useConnectionPooling = useConnectionPooling;
                // The old manager is cleared first, so its idle pooled proxies are terminated
                // before it is dropped.
                ProxyManager.instance.clear();
                ProxyManager.instance = null;
                // Nulling instance forces getProxyManager to build a manager for the new flag;
                // that call takes the lock again, which works because a ReentrantLock lets the
                // holding thread re-enter.
                ProxyManager.instance = getProxyManager();
            } finally {
                ProxyManager.lock.unlock();
            }
        }else {
            logger.debug("ProxyManager directly setUseConnectionPooling usePooling = "+useConnectionPooling + 
                    "; current thread = "+Thread.currentThread() + 
                    "; total activeThread = "+Thread.activeCount());
            // With no manager yet, the flag is only stored and is read by the first
            // getProxyManager call.
            ProxyManager.useConnectionPooling = useConnectionPooling;
        }
    }
    
    public static boolean isUseConnectionPooling() {
        return useConnectionPooling;
    }
    
    /**
     * Goes through getProxyManager, so a manager is created if none exists yet.
     */
    public static PoolInfo[] getPoolInformation() {
        return getProxyManager().getInfo();
    }    
    
    /**
     * The base result is an empty array; PoolingProxyManager overrides it with one entry per
     * server pool.
     */
    synchronized ProxyManager.PoolInfo[] getInfo() {
        return new ProxyManager.PoolInfo[0];        
    }
    
    public abstract ApiProxyI getProxy(ApiUserContextI user) throws ARException;    
    public abstract void releaseProxy(ApiProxyI proxy, ApiUserContextI user);    
    
    // Overridden methods
    synchronized void clear() {        
    }
    
    // Protected Methods
    /**
     * If the JRPC connection fails with message 8203, falls back to the JNI proxy class.
     */
    protected ApiProxyI createProxy(ApiUserContextI context) throws ARException{
        StringBuilder info = new StringBuilder();
        info.append("Connects to ARServer ").append(context.getServer()).append(" through ");
            
        ApiProxyI proxy = null;
        
        // Port 0 passes as an unspecified port; anything else outside 1..65535, such as 70000 or
        // -1, fails with ARException(2, 8202) before any class is loaded.
        if(!isValidPort(context.getPort())){
        	throw new ARException(2, 8202,
        			" server : "+ context.getServer()+"; port : "+context.getPort());
        }

	    try {
	        // JRPC is tried only when the config enables it; exceptions thrown by the proxy
	        // constructor arrive wrapped in InvocationTargetException.
	        if (context.getApiConfig().getJrpcMode()) {
	            proxy = instantiateProxy(context.getProxyJrpcClazzName(), context);
	        }
	    } catch (InvocationTargetException ex) {
	        // Causes other than ARException are not handled here and are rethrown unchecked.
	        if (!(ex.getCause() instanceof ARException)) {
	            throw new RuntimeException(ex);
	        }
	        ARException e = (ARException) ex.getCause();
	        info.append("Java Rpc failed with: ").append(e);
	        logger.error(info.toString());
	        List statuses = e.getLastStatus();
	        // Only message 8203 in the first status allows the fallback: proxy stays null and the
	        // next block builds the other class. An empty status list or any other message is
	        // recorded on the context and rethrown.
	        if (statuses.size() > 0 && ((StatusInfo) statuses.get(0)).getMessageNum() == 8203L) {
	            logger.error("Will retry Jni");
	        } else {
	            context.setLastStatus(statuses);
	            throw e;
	        }
	    }
	    
	    try {
	        // Proxy is null here when JRPC mode is off or after the 8203 fallback; otherwise the
	        // JRPC proxy is returned as is.
	        if (null == proxy) {
	            proxy = instantiateProxy(context.getProxyClazzName(), context);
	        }
	        return proxy;
	    } 
	    catch (InvocationTargetException ex) {
	    	// Same handling as the JRPC attempt but with no further fallback: the status is stored
	    	// on the context before rethrowing.
	    	if (ex.getCause() instanceof ARException) {
		        ARException e = (ARException) ex.getCause();
		        info.append("Java Rpc failed with: ").append(e);
	            logger.error(info.toString());
	            context.setLastStatus(e.getLastStatus());
	            throw e;
	    	}
	    	throw new RuntimeException(ex);
	    }
    }
    
    private boolean isValidPort(int port){
        if (port != 0 && (port < 1 || port > 65535 )) {
           return false;
        }
        return true;
    }
	    
    /**
     * Returns the shared map itself, so changes made through it are seen by getARServerContext.
     */
    public static Map<String, ARServerContext> getServerContextMap() {
        return serverContextMap;
    }

    public static ARServerContext getARServerContext(String server, int port) {
        // The key always includes the port, so srv with port 0 is looked up as srv:0, unlike the
        // pool key in PoolingProxyManager, which drops a zero port.
        String key = server + ":" + port;
        return serverContextMap.get(key);
    }
    
    // Private methods    
    private ApiProxyI instantiateProxy(String clazzName, ApiUserContextI context) throws java.lang.reflect.InvocationTargetException,
	    ARException {
	    	
	    StringBuilder info = new StringBuilder();	    
	    info.append("Connects to ARServer ").append(context.getServer()).append(" through ");
	    
	    Class clazz = null;
		
	    // A missing class name is rejected before the try, so it reaches the caller as
	    // IllegalArgumentException.
	    if (null == clazzName) {
	    	info.append("Proxy/ProxyJRpc class name should be provided.");
	    	logger.error(info);
	        throw new IllegalArgumentException(info.toString());
	    }
	    	    
	    try {	    
	    	
	        Constructor ctor = null;
	        
	        // Classes are cached by name, so Class.forName normally runs once per proxy class
	        // name.
	        if (proxyClassCache.containsKey(clazzName)) {
	            clazz = proxyClassCache.get(clazzName);
	        } else {
		        clazz = Class.forName(clazzName);
		        proxyClassCache.put(clazzName, clazz);
	        }

	        // JRPC classes need a one-argument constructor taking the context, typed ARServerUser
	        // for ProxyJRpcBase subclasses and ApiUserContextI for ApiProxyJRpcBase ones. For the
	        // former, a context that is not an ARServerUser makes newInstance throw
	        // IllegalArgumentException.
	        if (ApiProxyJRpcBase.class.isAssignableFrom(clazz) || ProxyJRpcBase.class.isAssignableFrom(clazz)) {
	            ctor = clazz.getDeclaredConstructor(new Class[]{ProxyJRpcBase.class.isAssignableFrom(clazz) ? ARServerUser.class : ApiUserContextI.class });
	            ApiProxyI instance = (ApiProxyI) ctor.newInstance(new Object[] { context });
	            info.append(instance);	        
		        logger.info(info.toString());	        
		        return instance;
	        }
	        else if (ApiProxyI.class.isAssignableFrom(clazz)) {
	            // Any other ApiProxyI class must declare a boolean constructor and is built with
	            // true; the context is not passed to it.
	            ctor = clazz.getDeclaredConstructor(new Class[]{boolean.class});
	            ApiProxyI instance = (ApiProxyI) ctor.newInstance(new Object[] { true });
	            info.append(instance);	        
		        logger.info(info.toString());	        
		        return instance;
	        }	        
	        else {
	            // This exception is thrown inside the try, so the IllegalArgumentException handler
	            // below turns it into a RuntimeException.
	            info.append(clazzName).append(" is not valid Proxy/ProxyJRpc class.");
	            logger.error(info);
	            throw new IllegalArgumentException(info.toString());
	        }
	    } 
	    catch (ClassNotFoundException ex) {
	        // Each reflection failure becomes a logged RuntimeException; only
	        // InvocationTargetException reaches createProxy, which inspects its cause.
	        info.append("RPC call failed. Cause : Class '").append(clazzName).append("' not found.");
	        logger.error(info.toString());
	        throw new RuntimeException(info.toString());
	    } 
	    catch (SecurityException ex) {
	        info.append("RPC call failed. Cause : '").append(ex);
	        logger.error(info.toString());
	        throw new RuntimeException(info.toString());
	    } 
	    catch (NoSuchMethodException ex) {            
	        info.append("RPC call failed. Cause : '").append(clazzName).append("' is not a valid ApiProxyI class.");
	        logger.error(info.toString());
	        throw new RuntimeException(info.toString());
	    }
	    catch (IllegalArgumentException ex) {            
	        info.append("RPC call failed. Cause : '").append(clazzName).append("' is not a valid ApiProxyI class.");
	        logger.error(info.toString());
	        throw new RuntimeException(info.toString());
	    } 
        catch (InstantiationException ex) {
	        info.append("RPC call failed. Cause : '").append(clazzName).append("' is not a valid ApiProxyI class.");
	        logger.error(info.toString());
	        throw new RuntimeException(info.toString());
        } 
        catch (IllegalAccessException ex) {
	        info.append("RPC call failed. Cause : '").append(ex);
	        logger.error(info.toString());
	        throw new RuntimeException(info.toString());
        }
    }
    
    
    // Inner Class
    public static class PoolInfo {
        protected String mServerKey;
        protected int mFree;
        protected int mInUse;
        protected int mNotCreated;
        
        PoolInfo (String key,
                int inUse, 
                int freeConnections, 
                int notCreated) {
            this.mServerKey = key;
            this.mInUse = inUse;
            this.mFree = freeConnections;
            this.mNotCreated = notCreated;
        }
        
        public String getServerName() {
            return mServerKey;
        }
        
        public int getInUse() {
            return mInUse;
        }
        
        public int getFree() {
            return mFree;
        }
        
        public int getNotCreated() {
            return mNotCreated;
        }
    }
    
    // Members
    private static int maxProxiesPerServer = Config.getInstance().getMaxProxiesPerServer();
    /**
     * Pooling is the default, so the first getProxyManager builds a PoolingProxyManager unless the
     * flag was turned off beforehand.
     */
    private static boolean useConnectionPooling = true;
    
    // ARServerContext objects keyed by "server:port"
    private static Map<String, ARServerContext> serverContextMap = new Hashtable<String, ARServerContext>();
    
    // Cache the proxy Class
    private static Map<String, Class<? extends ApiProxyI>> proxyClassCache = new Hashtable<String, Class<? extends ApiProxyI>>();
    
    /**
     * Volatile so the unlocked first read in getProxyManager sees a fully built manager.
     */
    private static volatile ProxyManager instance = null;
    /**
     * Guards creation and replacement of instance in getProxyManager and setUseConnectionPooling.
     */
    protected static final ReentrantLock lock = new ReentrantLock();    
    
    private static Logger logger = Logger.getLogger(ProxyManager.class);
}
