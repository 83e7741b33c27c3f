package com.zaldetra.arsys.arthreadlocal;

import com.zaldetra.arsys.logger.ARLoggingThreadLocalStorage;

/**
 * Thread local storage class concrete implementation.
 */
public class ARThreadLocalStorageBlock implements ARThreadLocalStorable {
    /**
     * Every static accessor goes through this one handler, so all registrations and lookups share
     * it across instances.
     */
    private static final ARThreadLocalHandler arThreadLocal = new ARThreadLocalHandler();
    private String                            currentRemoteHostKey;
    /**
     * init and cleanUp both restore this default.
     */
    private String                            remoteHostCharSet            = "utf-8";
    
    private long                              pluginRpcCallStartTime;
    
    private long                              pluginRpcTimeSpentInQueueInMillis;
    
    /**
     * Whether ARLogger prefixes this thread's messages with the API trace id (its default: on).
     */
    private boolean                           apiLoggingTraceId            = true;
    
    public ARThreadLocalStorageBlock() {}
    
    @Override
    public void init(Object t) {
        // Only the remote host charset is reset to its default.
        this.remoteHostCharSet = "utf-8";
    }
    
    @Override
    public void cleanUp() {
        // The host key and plugin timing fields are left as they are, so a block that is reused
        // still carries their earlier values.
        this.remoteHostCharSet = "utf-8";
    }
    
    /**
     * Gets the current ThreadLocalHandler
     * @return ARThreadLocalHandler
     */
    protected static ARThreadLocalHandler getArThreadLocalHandler() {
        return arThreadLocal;
    }
    
    /**
     * Checks whether current threadlocal exist or not
     * @return boolean
     */
    public static boolean isTLBExist() {
        // Lets callers check before getTLB, whose result may be null.
        ARThreadLocalStorable tl = getArThreadLocalHandler().getTLB();
        if (tl == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Gets the current threadlocal
     * @return ARThreadLocalStorageBlock
     */
    public static ARThreadLocalStorageBlock getTLB() {
        // Throws ClassCastException if a different ARThreadLocalStorable implementation was
        // registered through the handler, and returns null when none is registered.
        return (ARThreadLocalStorageBlock) getArThreadLocalHandler().getTLB();
    }
    
    /**
     * Gets the current threadlocal, creating, initializing and registering a plain block for the
     * current thread when none is registered and create is true.
     * @param create whether to create a block when the thread has none
     * @return ARThreadLocalStorageBlock, null when none is registered and create is false
     */
    public static ARThreadLocalStorageBlock getTLB(boolean create) {
        ARThreadLocalStorageBlock tlb = getTLB();
        if (tlb == null && create) {
            tlb = new ARThreadLocalStorageBlock();
            tlb.init(Thread.currentThread());
            registerTLB(tlb);
        }
        return tlb;
    }
    
    /**
     * Registers the current threadlocal to the current ThreadLocalHandler instance.
     * @param tlb the storage block to register
     */
    public static void registerTLB(ARThreadLocalStorable tlb) {
        getArThreadLocalHandler().setTLB(tlb);
    }
    
    public String getCurrentRemoteHostKey() {
        return currentRemoteHostKey;
    }
    
    public void setCurrentRemoteHostKey(String currentRemoteHostKey) {
        this.currentRemoteHostKey = currentRemoteHostKey;
    }
    
    public String getRemoteHostCharSet() {
        return remoteHostCharSet;
    }
    
    public void setRemoteHostCharSet(String remoteHostCharSet) {
        this.remoteHostCharSet = remoteHostCharSet;
    }
    
    public long getPluginRpcCallStartTime() {
        return pluginRpcCallStartTime;
    }
    
    public void setPluginRpcCallStartTime(long pluginRpcCallStartTime) {
        this.pluginRpcCallStartTime = pluginRpcCallStartTime;
    }
    
    public long getPluginRpcTimeSpentInQueueInMillis() {
        return pluginRpcTimeSpentInQueueInMillis;
    }
    
    public void setPluginRpcTimeSpentInQueueInMillis(long pluginRpcTimeSpentInQueueInMillis) {
        this.pluginRpcTimeSpentInQueueInMillis = pluginRpcTimeSpentInQueueInMillis;
    }
    
    public boolean isAPILoggingTraceId() {
        return apiLoggingTraceId;
    }
    
    /**
     * Turns the API trace id prefix of the current thread's log messages on or off. The switch is
     * the one ARLogger reads, the thread's ARLoggingThreadLocalStorage, which is bound to the
     * current thread first if it has none; so call this on the thread the block belongs to.
     * @param apiLoggingTraceId true to prefix messages with the trace id
     */
    public void setAPILoggingTraceId(boolean apiLoggingTraceId) {
        this.apiLoggingTraceId = apiLoggingTraceId;
        ARLoggingThreadLocalStorage loggingTls = ARLoggingThreadLocalStorage.getLoggingTLS();
        if (loggingTls == null) {
            loggingTls = new ARLoggingThreadLocalStorage();
            ARLoggingThreadLocalStorage.setLoggingTLS(loggingTls);
        }
        loggingTls.setAPILoggingTraceId(apiLoggingTraceId);
    }
}
