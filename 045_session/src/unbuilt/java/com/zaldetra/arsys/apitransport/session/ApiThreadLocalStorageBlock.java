package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiProxyType;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import com.zaldetra.arsys.apitransport.chunking.IARChunkable;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalHandler;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorable;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Thread Local Storage manager for public api usage
 * 
 * Instances are created and registered through createTLB()/getTLB().
 * If needed, use getArThreadLocalHandler() to get access to the base
 * storage block.
 */
public class ApiThreadLocalStorageBlock implements
        ARThreadLocalStorable {

    private static Logger logger = Logger
            .getLogger(ApiThreadLocalStorageBlock.class);

    /**
     * One handler is shared by every instance. Blocks are only ever looked up and registered
     * through its getTLB/setTLB.
     */
    private final static ARThreadLocalHandler threadLocalHandler = new ARThreadLocalHandler();

    private Object internalChunkingObj;
    private IARChunkable chunkProcessor;
    
    // The operation and object needed for chunking when the error occurs.
    private String currentOp;
    private int currentObj;

    /**
     * Keeps track of transactions in a bulk-entry operation.
     * Instance is not null if a valid bulk-entry operation is in place, and
     * each argument of transactions added to it.
     */
    private ArrayList<Object> bulkEntryTxnArgs;
    private int rpcType;
    private String rpcClazzName;
    private Class<? extends ApiProxyI> rpcClazz;

    /**
     * Default of 120. ArRpcCallContext uses this value for the connect timeout only when it is
     * above 120.
     */
    private int initConnectTimeout = 120;

    /**
     * @return the ArThreadLocalHandler
     */
    protected static ARThreadLocalHandler getArThreadLocalHandler() {
        return threadLocalHandler;
    }

    /**
     * Check if the ApiThreadLocalStorageBlock exist in the dispensable storage
     * of the ArThreadLocalHandler
     * 
     * @return true if ApiThreadLocalStorageBlock exists, false if not
     */
    public static boolean isTLBExist() {
        boolean isBlockFound = true;
        
        // check if a block exists
        if (getArThreadLocalHandler().getTLB() == null) {
            isBlockFound = false;
        }

        return isBlockFound;
    }

    /**
     * Create a new Api thread local storage block and register it to
     * ARThreadLocalHandler.
     */
    public static void createTLB() {
        // Does nothing if a block already exists, so the state of an existing block is kept rather
        // than replaced.
        if (!isTLBExist()) {
            ApiThreadLocalStorageBlock smb = new ApiThreadLocalStorageBlock();
            smb.init(Thread.currentThread());
            registerTLB(smb);
        }
    }

    /**
     * To get the ApiThreadLocalStorageBlock associated with the current thread,
     * create a new one automatically on absence.
     * 
     * @return the instance of ApiThreadLocalStorageBlock
     */
    public static ApiThreadLocalStorageBlock getTLB() {
        // Creates and registers a block first when none is found, then reads it back from the
        // handler. The cast fails if the handler holds a different ARThreadLocalStorable type.
        if (!isTLBExist()) {
            createTLB();
        }

        return (ApiThreadLocalStorageBlock) getArThreadLocalHandler().getTLB();
    }

    public static void registerTLB(ApiThreadLocalStorageBlock smb) {

        getArThreadLocalHandler().setTLB(smb);
    }

    /**
     * The token is ignored; only the chunking state is initialised.
     */
    public void init(Object token) {
        initChunkingVariables();
    }

    public void cleanUp() {
        resetChunkingVariables();
    }

    /**
     * Drops the processor without calling end() on it. Use resetChunkingVariables when a running
     * processor must be ended.
     */
    public void initChunkingVariables() {
        setInternalChunkingObj(null);
        setChunkProcessor(null);
    }

    public void resetChunkingVariables() {
        setInternalChunkingObj(null);
        resetChunkingProcessor();
    }
    
    /**
     * end() is called before the reference is dropped. Clearing it first would lose the processor
     * without ending it.
     */
    public void resetChunkingProcessor()
    {
        IARChunkable cp = getChunkProcessor();
        if (cp != null) cp.end();
        setChunkProcessor(null);
    }
    
    public Object getInternalChunkingObj() {
        return internalChunkingObj;
    }

    public void setInternalChunkingObj(Object internalChunkingObj) {
        this.internalChunkingObj = internalChunkingObj;
    }
    
    public IARChunkable getChunkProcessor() {
        return chunkProcessor;
    }

    public void setChunkProcessor(IARChunkable chunkProcessor) {
        this.chunkProcessor = chunkProcessor;
    }
    
    /**
     * The operation and object needed for chunking
     */
    public String getCurrentOp() {
        return currentOp;
    }
    public void setCurrentOp(String currentOp) {
        this.currentOp = currentOp;
    }
    public int getCurrentObj() {
        return currentObj;
    }
    public void setCurrentObj(int currentObj) {
        this.currentObj = currentObj;
    }
    
    public int getRpcType() {
        return rpcType;
    }
    public String getRpcClazzName() {
        return rpcClazzName;
    }
    /**
     * Clears rpcClazz so that dispatch goes by class name. The JRpc check runs first, then CMDB,
     * then JNI. An unknown name is logged and falls back to type 1 with the JRpc class name. Only
     * type 3 makes isCMDBCall true.
     */
    public void setRpcType(ApiUserContextBase ctx, String clientCallContext, String clazzName) {
        rpcClazz = null;
        if (clazzName != null)
        {
            if (ApiProxyType.isARJRpcProxyName(ctx, clazzName))
            {
                rpcType = 1;
                rpcClazzName = clazzName;
            }
            else if (ApiProxyType.isCMDBProxyName(ctx, clazzName))
            {
                rpcType = 3;
                rpcClazzName = clazzName;
            }
            else if (ApiProxyType.isARJniProxyName(ctx, clazzName))
            {
                rpcType = 2;
                rpcClazzName = clazzName;
            }
            else
            {
                rpcType = 1;
                rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
                logger.error("call " + clientCallContext 
                        + " passed in unknow proxy class name " + clazzName + ". Use AR JRpc instead.");
            }
        }
        else
        {
            // no proxy name set to null (change back to default)
            rpcType = 1;
            rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";            
        }
    }
    
    /**
     * inType is read only when proxyClazz is non-null. A proxy type of 0 becomes 3, so isCMDBCall
     * is then true. In this mode getRpcClazzName returns null and getRpcClazz carries the proxy.
     */
    public void setRpcTypeWithProxyClass(ApiUserContextBase ctx, String callName, Class<? extends ApiProxyI> proxyClazz, ApiProxyType inType) {
        if (proxyClazz != null)
        {
            rpcType = inType.getProxyType();
            // fall back to the CMDB type if ApiProxyType returns no type.
            if (rpcType == 0) {
                rpcType = 3;
            }
            rpcClazz = proxyClazz;
            // set class name to null and switch to look at class for
            // process flow handling
            rpcClazzName = null;
        }
        else
        {
            rpcClazz = null;
            // no proxy class set (change back to default)
            rpcType = 1;
            rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";            
        }
    }
    public Class<? extends ApiProxyI> getRpcClazz() {
        return rpcClazz;
    }

    public boolean isCMDBCall() {
        return 3 == rpcType;
    }
    
    /**
     * Tells if a bulk-entry operation is in place.
     * @return true if a valid bulk-entry operation is in place.
     */
    public boolean isBulkEntryTxnActive() {
        return this.bulkEntryTxnArgs != null;
    }
    
    /**
     * Activates or deactivates the state of having a valid bulk-entry transaction ongoing.
     * If true, a new list is created that collects the argument passed to each
     * later call to {@link #addBulkEntryTxnArgs(Object)}. Otherwise the list is
     * dropped; while active it can be retrieved by {@link #getBulkEntryTxnArgs()}.
     * @param inActivate true if a bulk-entry transaction is initiated, or false if ended.
     */
    public void activateBulkEntryTxn(boolean inActivate) {
        // Activating while already active replaces the list, so any arguments collected so far are
        // discarded.
        if (inActivate) {
            this.bulkEntryTxnArgs = new ArrayList<Object>();
        } else {
            this.bulkEntryTxnArgs = null;
        }
    }

    /**
     * Appends a value. Ignored unless a bulk-entry transaction is active.
     */
    public void addBulkEntryTxnArgs(Object inCreateTxnArgs) {
        // Null arguments are appended as they are; only an inactive transaction drops the value.
        if (this.bulkEntryTxnArgs != null)
            this.bulkEntryTxnArgs.add(inCreateTxnArgs);
    }

    /**
     * Returns the live list, not a copy, or null when no bulk-entry transaction is active.
     */
    public List<Object> getBulkEntryTxnArgs() {
        return bulkEntryTxnArgs;
    }
    
    public int getInitConnectTimeout() {
        return initConnectTimeout;
    }

    public void setInitConnectTimeout(int initConnectTimeout) {
        this.initConnectTimeout = initConnectTimeout;
    }
}
