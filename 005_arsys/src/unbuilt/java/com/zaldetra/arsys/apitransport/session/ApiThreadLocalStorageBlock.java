/*
 * Holds one thread's API call state: the chunking object and processor, the current operation and
 * object, the chosen proxy (a type number plus a class or class name), the bulk entry transaction
 * arguments, the connect timeout, the locale and a lazily built info map. The static methods reach
 * the block through one static ARThreadLocalHandler. getTLB creates, initialises and registers a
 * block when the handler holds none, so callers need not call createTLB first. cleanUp ends any
 * chunk processor and drops the chunking state and the info map, while the other fields keep their
 * values.
 */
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

public class ApiThreadLocalStorageBlock
	implements ARThreadLocalStorable
{
    private static Logger logger = Logger.getLogger( ApiThreadLocalStorageBlock.class);
    
    /**
     * One handler is shared by every instance and by the static methods, and the block is stored
     * in and read back from it.
     */
    private static final ARThreadLocalHandler threadLocalHandler = new ARThreadLocalHandler();
    private Object chunkingObj;
    private IARChunkable chunkProcessor;
    private int currentObj;
    private String currentOp;
    /**
     * Null means no bulk entry transaction is active, and any non-null list, even an empty one,
     * means one is.
     */
    private ArrayList<Object> bulkEntryTxnArgs;
    // 1 = AR JRpc, 2 = AR JNI, 3 = CMDB
    private int rpcType;
    private String rpcClazzName;
    private Class<? extends ApiProxyI> rpcClazz;
    /**
     * Starts at 120 until setInitConnectTimeout changes it.
     */
    private int initConnectTimeout = 120;
    private LocaleInfo localeInfo;
    private Map<Object, Object> apiThreadInfo;
  
    protected static ARThreadLocalHandler getArThreadLocalHandler() {
		return threadLocalHandler;
	}
    
    public static boolean isTLBExist() {
        if(getArThreadLocalHandler().getTLB() == null) {
        	return false;
        } else {
        	return true;
        }        
    }
    
    public static void createTLB() {
        // Does nothing when a block is already stored, so repeated calls keep the first block.
        if(!isTLBExist()) {
        	ApiThreadLocalStorageBlock threadLocalStorageBlock = new ApiThreadLocalStorageBlock();
        	threadLocalStorageBlock.init(Thread.currentThread());
        	registerTLB(threadLocalStorageBlock);
    	}
    }
   
    public static ApiThreadLocalStorageBlock getTLB() {
        if(!isTLBExist()) {
        	createTLB();
        }        
    	// Returns whatever the handler holds after the possible creation, cast to this class.
    	return (ApiThreadLocalStorageBlock) getArThreadLocalHandler().getTLB();
    }  
    
    public static void registerTLB(ApiThreadLocalStorageBlock threadLocalStorageBlock) {
    	getArThreadLocalHandler().setTLB(threadLocalStorageBlock);
    }
    
    /* Implements ARThreadLocalStorable */
    @Override
	public void init(Object obj) {
    	// The argument is not used, and only the chunking object and processor are cleared.
    	initChunkingVariables();
    }

    @Override
	public void cleanUp() {
    	// Ends the chunk processor before dropping it, whereas init drops it without calling end.
    	resetChunkingVariables();
    	// The next getApiThreadInfo call then builds a fresh empty map.
    	setApiThreadInfo(null);
    }
    
    public void initChunkingVariables() {
    	setInternalChunkingObj(null);
    	setChunkProcessor(null);
    }
    
    public void resetChunkingVariables() {
    	setInternalChunkingObj(null);
    	resetChunkingProcessor();
    }
    
    public void resetChunkingProcessor() {
        IARChunkable p = getChunkProcessor();
        
        if (p != null) {
        	// end runs at most once per processor here, because the reference is cleared right
        	// after.
        	p.end(); 
        }
        
        setChunkProcessor(null);    
    }
   
  
    public Object getInternalChunkingObj() {
    	return chunkingObj;
    }
    
    public void setInternalChunkingObj(Object obj) {
    	chunkingObj = obj;
    }

    public IARChunkable getChunkProcessor() {
    	return chunkProcessor;
    }
    
    public void setChunkProcessor(IARChunkable chunkProcessor) {
    	this.chunkProcessor = chunkProcessor;
    }

    public String getCurrentOp() {
		return currentOp;
	}
    
    public void setCurrentOp(String op) {
		currentOp = op;
	}
    
    public int getCurrentObj() {
		return currentObj;
	}

    public void setCurrentObj(int obj) {
		currentObj = obj;
	}

    public int getRpcType() {
    	return rpcType;
	}

    public String getRpcClazzName() {
    	return rpcClazzName;
    }
    
    public void setRpcType(ApiUserContextBase userCtx, String op, String proxyClass) {
    	// The class object is cleared on every path, so callers identify the proxy by rpcClazzName
    	// here.
    	rpcClazz = null;
    	if(proxyClass != null) {
    		// Checks run in the order JRpc, CMDB, JNI, so a name accepted by more than one check
    		// takes the first match. An unknown name falls back to ProxyJRpc and logs the
    		// operation.
    		if( ApiProxyType.isARJRpcProxyName(userCtx, proxyClass) ) {
    			rpcType = 1;
    			rpcClazzName = proxyClass;
    		} else if( ApiProxyType.isCMDBProxyName(userCtx, proxyClass) ) {
    			rpcType = 3;
    			rpcClazzName = proxyClass;
    		} else if( ApiProxyType.isARJniProxyName(userCtx, proxyClass) ) {
    			rpcType = 2;
    			rpcClazzName = proxyClass;
    		} else {
    			rpcType = 1;
    			rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
    			logger.error("call "+op+" passed in unknow proxy class name "+proxyClass+". Use AR JRpc instead.");
    		}
    	} else {
    		rpcType = 1;
    		rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
    	}
    }
    
    public void setRpcTypeWithProxyClass(ApiUserContextBase userCtx, String op, Class<? extends ApiProxyI> proxyClazz, ApiProxyType proxyType) {
    	if(proxyClazz != null) {
    		// A proxy type of 0 is stored as 3, so isCMDBCall returns true. The name is cleared,
    		// which leaves getRpcClazz as the way to identify the proxy.
    		rpcType = proxyType.getProxyType();
    		if(rpcType == 0) rpcType = 3;    		
    		rpcClazz = proxyClazz;
    		rpcClazzName = null;
    	} else {
    		rpcClazz = null;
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
    
    public boolean isBulkEntryTxnActive() {
    	return bulkEntryTxnArgs != null;
    }
    
    public void activateBulkEntryTxn(boolean enable) {
    	// Enabling always replaces any existing list, so arguments already collected are
    	// discarded.
    	if(enable)
    		bulkEntryTxnArgs = new java.util.ArrayList<Object>();
    	else
    		bulkEntryTxnArgs = null;
    }
    
    public void addBulkEntryTxnArgs(Object arg) {
    	// While no transaction is active, the argument is dropped without any error.
    	if(bulkEntryTxnArgs != null) {
    		bulkEntryTxnArgs.add( arg );
    	}
    }
    
    public java.util.List<Object> getBulkEntryTxnArgs() {
    	// Returns the live list, or null when no transaction is active.
    	return bulkEntryTxnArgs;
    }

    public int getInitConnectTimeout() {
        return initConnectTimeout;
    }

    public void setInitConnectTimeout(int initConnectTimeout) {
        this.initConnectTimeout = initConnectTimeout;
    }

	public LocaleInfo getLocaleInfo() {
		return localeInfo;
	}

	public void setLocaleInfo(LocaleInfo localeInfo) {
		this.localeInfo = localeInfo;
	}
	
	public void setApiThreadInfo(Map<Object, Object> apiThreadInfo) {
		this.apiThreadInfo = apiThreadInfo;
	}

	public Map<Object, Object> getApiThreadInfo() {
		// The map is built on first use, so this never returns null, even after cleanUp or
		// setApiThreadInfo(null).
		if(apiThreadInfo == null)
			apiThreadInfo = new HashMap<Object, Object>();
		return apiThreadInfo;
	}
}
