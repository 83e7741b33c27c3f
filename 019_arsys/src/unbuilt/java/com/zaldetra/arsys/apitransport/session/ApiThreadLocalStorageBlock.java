/*
 * Holds per-thread state for API calls: a chunking object and its processor, the current operation
 * and object, the RPC proxy type code and class, and arguments gathered for a bulk entry
 * transaction. The static methods find the block for the calling thread through one shared
 * handler, and getTLB creates and registers a block first when none exists. cleanUp ends any chunk
 * processor before clearing it. The two setRpcType methods pick the proxy type code and either a
 * class name or a class. Bulk arguments are kept only between activateBulkEntryTxn(true) and
 * activateBulkEntryTxn(false).
 */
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

public class ApiThreadLocalStorageBlock
  implements ARThreadLocalStorable
{
  private static Logger logger = Logger.getLogger(ApiThreadLocalStorageBlock.class);
  
 



  /**
   * A single static handler serves every block; each thread's block is stored and fetched through
   * it.
   */
  private static final ARThreadLocalHandler threadLocalHandler = new ARThreadLocalHandler();
  private Object chunkingObj;
  private IARChunkable chunkProcessor;
  private int currentObj;
  private String currentOp;
  /**
   * Null means no bulk entry transaction is active, while a non-null list, even an empty one,
   * means one is.
   */
  private ArrayList<Object> bulkEntryTxnArgs;
  /**
   * Codes set in this class are 1 for AR JRpc, 2 for AR JNI and 3 for CMDB.
   */
  private int rpcType;
  private String rpcClazzName;
  private Class<? extends ApiProxyI> rpcClazz;
  
  protected static ARThreadLocalHandler getArThreadLocalHandler()
  {
    return threadLocalHandler;
  }
  
  public static boolean isTLBExist()
  {
    if (getArThreadLocalHandler().getTLB() == null) {
      return false;
    }
    return true;
  }
  
  public static void createTLB()
  {
    if (!isTLBExist())
    {
      ApiThreadLocalStorageBlock tlb = new ApiThreadLocalStorageBlock();
      // init ignores the thread it is given and only clears the chunking fields.
      tlb.init(Thread.currentThread());
      
      registerTLB(tlb);
    }
  }
  
  public static ApiThreadLocalStorageBlock getTLB()
  {
    if (!isTLBExist()) {
      createTLB();
    }
    return (ApiThreadLocalStorageBlock)getArThreadLocalHandler().getTLB();
  }
  
  public static void registerTLB(ApiThreadLocalStorageBlock tlb)
  {
    getArThreadLocalHandler().setTLB(tlb);
  }
  
  public void init(Object threadHandler)
  {
    initChunkingVariables();
  }
  
  public void cleanUp()
  {
    resetChunkingVariables();
  }
  
  public void initChunkingVariables()
  {
    setInternalChunkingObj(null);
    setChunkProcessor(null);
  }
  
  public void resetChunkingVariables()
  {
    setInternalChunkingObj(null);
    resetChunkingProcessor();
  }
  
  public void resetChunkingProcessor()
  {
    // An existing processor has end() called before the reference is dropped, whereas
    // initChunkingVariables clears it without calling end().
    IARChunkable localChunkingProcessor = getChunkProcessor();
    if (localChunkingProcessor != null) {
      localChunkingProcessor.end();
    }
    setChunkProcessor(null);
  }
  
  public Object getInternalChunkingObj()
  {
    return this.chunkingObj;
  }
  
  public void setInternalChunkingObj(Object proxy)
  {
    this.chunkingObj = proxy;
  }
  
  public IARChunkable getChunkProcessor()
  {
    return this.chunkProcessor;
  }
  
  public void setChunkProcessor(IARChunkable chunkProcessor)
  {
    this.chunkProcessor = chunkProcessor;
  }
  
  public String getCurrentOp()
  {
    return this.currentOp;
  }
  
  public void setCurrentOp(String currentOp)
  {
    this.currentOp = currentOp;
  }
  
  public int getCurrentObj()
  {
    return this.currentObj;
  }
  
  public void setCurrentObj(int currentObj)
  {
    this.currentObj = currentObj;
  }
  
  public int getRpcType()
  {
    return this.rpcType;
  }
  
  public String getRpcClazzName()
  {
    return this.rpcClazzName;
  }
  
  public void setRpcType(ApiUserContextBase apiUserCtx, String op, String rpcClazzName)
  {
    // Any class set by setRpcTypeWithProxyClass is cleared so that only the name-based choice
    // applies. Names are tested as JRpc, then CMDB, then JNI. An unknown name falls back to type 1
    // with the default JRpc class name and logs an error, and a null name falls back the same way
    // without logging.
    this.rpcClazz = null;
    if (rpcClazzName != null) {
      if (ApiProxyType.isARJRpcProxyName(apiUserCtx, rpcClazzName))
      {
        this.rpcType = 1;
        this.rpcClazzName = rpcClazzName;
      }
      else if (ApiProxyType.isCMDBProxyName(apiUserCtx, rpcClazzName))
      {
        this.rpcType = 3;
        this.rpcClazzName = rpcClazzName;
      }
      else if (ApiProxyType.isARJniProxyName(apiUserCtx, rpcClazzName))
      {
        this.rpcType = 2;
        this.rpcClazzName = rpcClazzName;
      }
      else
      {
        this.rpcType = 1;
        this.rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
        logger.error("call " + op + " passed in unknow proxy class name " + rpcClazzName + ". Use AR JRpc instead.");
      }
    }
    else
    {
      this.rpcType = 1;
      this.rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
    }
  }
  
  public void setRpcTypeWithProxyClass(ApiUserContextBase apiUserCtx, String op, Class<? extends ApiProxyI> proxyClazz, ApiProxyType proxyType)
  {
    if (proxyClazz != null)
    {
      this.rpcType = proxyType.getProxyType();
      // A proxy type code of 0 is stored as 3, so isCMDBCall then returns true. For example,
      // getProxyType() returning 0 gives rpcType 3.
      if (this.rpcType == 0) {
        this.rpcType = 3;
      }
      this.rpcClazz = proxyClazz;
      // The name is cleared, so this call's proxy is reachable only through getRpcClazz.
      this.rpcClazzName = null;
    }
    else
    {
      // A null class gives the same default as setRpcType does with a null name.
      this.rpcClazz = null;
      this.rpcType = 1;
      this.rpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
    }
  }
  
  public Class<? extends ApiProxyI> getRpcClazz()
  {
    return this.rpcClazz;
  }
  
  public boolean isCMDBCall()
  {
    return 3 == this.rpcType;
  }
  
  public boolean isBulkEntryTxnActive()
  {
    return this.bulkEntryTxnArgs != null;
  }
  
  public void activateBulkEntryTxn(boolean start)
  {
    if (start) {
      // Starting again replaces any gathered arguments with a new empty list.
      this.bulkEntryTxnArgs = new ArrayList();
    } else {
      this.bulkEntryTxnArgs = null;
    }
  }
  
  public void addBulkEntryTxnArgs(Object arg)
  {
    // Arguments added while no transaction is active are dropped without notice.
    if (this.bulkEntryTxnArgs != null) {
      this.bulkEntryTxnArgs.add(arg);
    }
  }
  
  public List<Object> getBulkEntryTxnArgs()
  {
    // Returns the list itself, not a copy, or null when no transaction is active.
    return this.bulkEntryTxnArgs;
  }
}
