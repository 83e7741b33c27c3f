package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiProxyType;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import com.zaldetra.arsys.apitransport.chunking.IARChunkable;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalHandler;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorable;
import com.zaldetra.arsys.utils.LocaleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
* Thread local storage block is used to keep some of variables related to RPC calls.
* <p>This class is also used to cache some of API local variable for internal usage.</p>
* <p>ApiThreadLocalStorageBlock is a key utility to RPC invocations.</p>
* <p>Following are members in the TLB block which are used in different API calls.</p>
* <ul><li>internalChunkingObj - used for chunking purpose</li>
*     <li>currentObj - store current object type. </li>
*     <li>bulkEntryTxnArgs - arguments for a bulk entry transaction</li>
*     <li>rpcType - current RPC call transport type</li>
*     <li>rpcClazzName - current outgoing proxy class name</li>
*     <li>localeInfo - the current log in user's locale information.</li>
* </ul>
*/
public class ApiThreadLocalStorageBlock implements ARThreadLocalStorable {

    private static Logger logger = Logger.getLogger(ApiThreadLocalStorageBlock.class);

    private static final ARThreadLocalHandler threadLocalHandler = new ARThreadLocalHandler();

    /**
     * Captured once, when the class is loaded, from the loading thread's context class loader.
     * setRpcTypeWithProxyClass compares the current thread's loader against it.
     */
    private static ClassLoader initialClassLoader = Thread.currentThread().getContextClassLoader();
    /**
     * internal object holder for chunking purpose.
     */
    private Object internalChunkingObj;

    /**
     * reference to  the processor which is used to chunk Multi-part response in Chunking calls.
     */
    private IARChunkable chunkProcessor;

    /**
     * Back-compatible check for current object type.
     */
    private int currentObj;

    private String currentOp;

    /**
     * Bulk entry transaction arguments. Not null while a bulk entry transaction is active.
     */
    private ArrayList<Object> bulkEntryTxnArgs;

    private int rpcType;

    private String rpcClazzName;

    private Class<? extends ApiProxyI> rpcClazz;

    private int initConnectTimeout = 120;

    private boolean ignoreCMTHandle;

    private LocaleInfo localeInfo;

    private Map<Object, Object> apiThreadInfo;

    protected static ARThreadLocalHandler getArThreadLocalHandler() {
        return threadLocalHandler;
    }

    /**
     * True only if the shared handler already holds a block for the current thread.
     */
    public static boolean isTLBExist() {
        ARThreadLocalHandler aRThreadLocalHandler = getArThreadLocalHandler();
        if (aRThreadLocalHandler.getTLB() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing when a block exists, so an existing block and its state are never replaced
     * here. init runs before registration, so the block is initialized before any getTLB call can
     * return it.
     */
    public static void createTLB() {
        if (isTLBExist() == false) {
            ApiThreadLocalStorageBlock tlb = new ApiThreadLocalStorageBlock();
            tlb.init(Thread.currentThread());
            registerTLB(tlb);
        }
    }

    /**
     * Creates and registers a block on first use in a thread, then reads it back from the handler.
     */
    public static ApiThreadLocalStorageBlock getTLB() {
        if (isTLBExist() == false) {
            createTLB();
        }
        ARThreadLocalHandler aRThreadLocalHandler = getArThreadLocalHandler();
        return (ApiThreadLocalStorageBlock)aRThreadLocalHandler.getTLB();
    }

    /**
     * Replaces whatever block the handler holds for the current thread. No init is done here.
     */
    public static void registerTLB(ApiThreadLocalStorageBlock tlb) {
        ARThreadLocalHandler aRThreadLocalHandler = getArThreadLocalHandler();
        aRThreadLocalHandler.setTLB(tlb);
    }

    /**
     * Initialize TLB local variables while allocating.
     * 
     * @param obj Object that holds Thread instance to which the TLB is attached, not necessary must be
     *            Thread.
     */
    @Override
    public void init(Object obj) {
        initChunkingVariables();
    }

    /**
     * Clean TLB local variables when the owner object of TLB is going to be destroyed.
     */
    @Override
    public void cleanUp() {
        // Ends any active chunk processor before dropping it. The thread info map is cleared, and
        // getApiThreadInfo creates a fresh empty map on next use.
        resetChunkingVariables();
        setApiThreadInfo(null);
    }

    /**
     * Init chunking related variables when owner is initialized.
     */
    public void initChunkingVariables() {
        // Unlike resetChunkingVariables, this never calls end on a processor; it only drops
        // references.
        setInternalChunkingObj(null);
        setChunkProcessor(null);
    }

    /**
     * Reset chunking related variables when a chunking call is completed or need to be flushed due to some
     * reason.
     */
    public void resetChunkingVariables() {
        setInternalChunkingObj(null);
        resetChunkingProcessor();
    }

    /**
     * End current working chunk processor and reset related variables.
     */
    public void resetChunkingProcessor() {
        // end is called before the reference is cleared. With no processor set, only the field is
        // cleared.
        IARChunkable tmpchunkProcessor = getChunkProcessor();
        if (tmpchunkProcessor != null) {
            tmpchunkProcessor.end();
        }
        setChunkProcessor(null);
    }

    /**
     * @return Returns the internalChunkingObj.
     */
    public Object getInternalChunkingObj() {
        return internalChunkingObj;
    }

    /**
     * @param internalChunkingObj The internalChunkingObj to set.
     */
    public void setInternalChunkingObj(Object internalChunkingObj) {
        this.internalChunkingObj = internalChunkingObj;
    }

    /**
     * @return Returns current working chunk processor.
     */
    public IARChunkable getChunkProcessor() {
        return chunkProcessor;
    }

    /**
     * @param chunkProcessor current working chunk processor to set.
     */
    public void setChunkProcessor(IARChunkable chunkProcessor) {
        this.chunkProcessor = chunkProcessor;
    }

    /**
     * getter and setter for current Operation op.
     * @return current op instance.
     */
    public String getCurrentOp() {
        return currentOp;
    }

    public void setCurrentOp(String op) {
        this.currentOp = op;
    }

    /**
     * Get current Object being operated on (Permissions, Users, etc).
     * 
     * @return current object.
     */
    public int getCurrentObj() {
        return currentObj;
    }

    /**
     * The current object being operated on (Permissions, Users, etc).
     * 
     * @param currentObj The current object being operated on.
     */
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
	 * Always clears rpcClazz, so after this call getRpcClazz returns null and the class name
	 * selects the proxy. The checks run JRPC, CMDB, then ARJNI. A null or unrecognized name falls
	 * back to type 1 with ProxyJRpc, and only the unrecognized case logs an error.
	 */
	public void setRpcType(ApiUserContextBase context, String opCode, String rpcClassName){
		rpcClazz=null;
		if(rpcClassName != null){
			if(ApiProxyType.isARJRpcProxyName(context, rpcClassName)){
				rpcType = 1; // JRPC
				rpcClazzName = rpcClassName;
			}else if(ApiProxyType.isCMDBProxyName(context, rpcClassName)){
				rpcType = 3; // CMDB
				rpcClazzName = rpcClassName;
			}else if(ApiProxyType.isARJniProxyName(context, rpcClassName)){
				rpcType = 2; // ARJNI
				rpcClazzName = rpcClassName;
			}else{
				//default to use AR rpc class which is NOT expected to happen.
				rpcType = 1;
				rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
				logger.error("call " + opCode + " passed in unknow proxy class name "
				        + rpcClassName + ". Use AR JRpc instead.");
			}
		}else{
			rpcType = 1;
			rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
		}
	}

	/**
	 * With a class, rpcClazzName is set to null so the class is used rather than a name, and a
	 * proxy type of 0 is stored as 3. The class loader comparison only logs at debug level and
	 * changes nothing. A null class falls back to type 1 with ProxyJRpc.
	 */
	public void setRpcTypeWithProxyClass(ApiUserContextBase context, String opCode, Class<? extends ApiProxyI> clazz, ApiProxyType type){
		if(clazz != null){
			rpcType = type.getProxyType();
			if (rpcType == 0) {
				rpcType = 3; // unknown type falls back to CMDB
			}
			rpcClazz = clazz;
			rpcClazzName = null;
            if(!initialClassLoader.equals(Thread.currentThread().getContextClassLoader()) ){
            	if(logger.isDebugEnabled()){
        			logger.debug("CMDB load in a child class loader. set rpcClassName = null to avoid invocation conflict.");
            	}
            }
		}else{
			//default to AR JRpc client
			rpcClazz=null;
    		rpcType= 1;
    		rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
		}
	}

	/**
	 * invoke form internal code to get current outgoing proxy class 
	 * @return outgoing proxy class
	 */
	public Class<? extends ApiProxyI> getRpcClazz() {
		return rpcClazz;
	}

    /**
     * Also true for the type 0 fallback in setRpcTypeWithProxyClass.
     */
    public boolean isCMDBCall(){
    	return 3 == rpcType;
    }

    /**
     * 
     * @return true if Bulk Entry Transaction has begun.
     */
    public boolean isBulkEntryTxnActive() {
        return this.bulkEntryTxnArgs != null;
    }

    /**
     * 
     * @param activate - if true, then a new argument list is created otherwise it is just set to null.
     */
    public void activateBulkEntryTxn(boolean activate) {
        // Activating always starts a new empty list, discarding any arguments already collected.
        if (activate == true) {
            this.bulkEntryTxnArgs = new ArrayList<Object>();
        } else {
            bulkEntryTxnArgs = null;
        }
    }

    /**
     * Ignored when no transaction is active.
     */
    public void addBulkEntryTxnArgs(Object value) {
        if (this.bulkEntryTxnArgs != null) {
            this.bulkEntryTxnArgs.add(value);
        }
    }

    /**
     * 
     * @return the internal collection of arguments for a Bulk Entry Transaction.
     */
    public List<Object> getBulkEntryTxnArgs() {
        // Returns the live list, not a copy, or null when no transaction is active.
        return this.bulkEntryTxnArgs;
    }

	public int getInitConnectTimeout() {
		return initConnectTimeout;
	}
	
	public void setInitConnectTimeout(int timeout){
		this.initConnectTimeout = timeout;
	}

	public void setIgnoreCMTHandle(boolean flag) {
		this.ignoreCMTHandle = flag;
	}

	public boolean isIgnoreCMTHandle() {
		return this.ignoreCMTHandle;
	}

	public LocaleInfo getLocaleInfo() {
		return localeInfo;
	}

	public void setLocaleInfo(LocaleInfo localeInfo) {
		this.localeInfo = localeInfo;
	}

	public void setApiThreadInfo(Map<Object, Object> threadInfo) {
		this.apiThreadInfo = threadInfo;
	}

	/**
	 * Never returns null. An empty map is created on demand, including after cleanUp or
	 * setApiThreadInfo(null).
	 */
	public Map<Object, Object> getApiThreadInfo() {
		if(this.apiThreadInfo == null){
			this.apiThreadInfo = new HashMap<Object, Object>();
		}
		return this.apiThreadInfo;
	}
}
