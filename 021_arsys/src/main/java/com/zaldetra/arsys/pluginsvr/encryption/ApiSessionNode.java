/*
 * Represents one encrypted API session. Each constructor hands the algorithm, and any random bytes
 * and pre-master key it is given, to the base class, then stamps a random positive session id, the
 * creation time and the algorithm. The key getters read from the base class's key info object. The
 * random-byte and pre-master-key accessors read and write its transfer object.
 */
package com.zaldetra.arsys.pluginsvr.encryption;

import com.zaldetra.arsys.apitransport.session.AREncryptAPISessionNodeBase;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetWorkDateEncTransferObject;

import java.security.SecureRandom;

public class ApiSessionNode extends AREncryptAPISessionNodeBase
{
  /**
   * Shared by every node; nextSessionId is synchronized, so concurrent constructors draw from it
   * one at a time.
   */
  private static final SecureRandom sessionIdRandom = new SecureRandom();
  /**
   * Milliseconds from System.currentTimeMillis at construction; cleanUpTimedoutSessions in
   * ServerEncryptionInfo compares it against the data key expiry.
   */
  long createTime;
  int algorithm;
  
  public ApiSessionNode(int algorithm)
  {
    super(algorithm);
    setSessionId(nextSessionId());
    this.createTime = System.currentTimeMillis();
    this.algorithm = algorithm;
  }
  
  public ApiSessionNode(int algorithm, byte[] serverRandomBytes, byte[] clientRandomBytes)
  {
    super(algorithm, serverRandomBytes, clientRandomBytes);
    setSessionId(nextSessionId());
    this.createTime = System.currentTimeMillis();
    this.algorithm = algorithm;
  }
  
  public ApiSessionNode(int algorithm, byte[] serverRandomBytes, byte[] clientRandomBytes, byte[] preMasterKey)
  {
    super(algorithm, serverRandomBytes, clientRandomBytes, preMasterKey);
    
    setSessionId(nextSessionId());
    this.createTime = System.currentTimeMillis();
    this.algorithm = algorithm;
  }
  
  public long getCreateTime()
  {
    return this.createTime;
  }
  
  public int getAlgorithm()
  {
    return this.algorithm;
  }
  
  private static synchronized int nextSessionId()
  {
    // nextInt(Integer.MAX_VALUE - 1) yields 0 to MAX_VALUE - 2, so adding 1 gives 1 to MAX_VALUE -
    // 1. The id is never zero or negative, but it is not unique, so createSessionNode retries when
    // the id is already taken.
    int retValue = sessionIdRandom.nextInt(Integer.MAX_VALUE - 1) + 1;
    return retValue;
  }
  
  public ARDataKey getServerDataKey()
  {
    // Null when the base class holds no key info, so callers of either key getter must handle a
    // missing key.
    NetWorkDataKeyInfo infokey = getClintKeyInfo();
    if (infokey != null) {
      return infokey.getSvrDataKey();
    }
    return null;
  }
  
  public ARDataKey getClientDataKey()
  {
    NetWorkDataKeyInfo infoKey = getClintKeyInfo();
    if (infoKey != null) {
      return infoKey.getCntDataKey();
    }
    return null;
  }
  
  public void setRandomBytes(byte[] serverRandomBytes, byte[] clientRandomBytes, byte[] preMasterKey)
  {
    getDataEncRandomBytesObj().setClntRandBytes(clientRandomBytes);
    getDataEncRandomBytesObj().setServerRandBytes(serverRandomBytes);
    getDataEncRandomBytesObj().setPreMasterKey(preMasterKey);
  }
  
  public byte[] getServerRandomBytes()
  {
    return getDataEncRandomBytesObj().getServerRandBytes();
  }
  
  public byte[] getClientRandomBytes()
  {
    return getDataEncRandomBytesObj().getClntRandBytes();
  }
  
  @Override
  public byte[] getPreMasterKey()
  {
    return getDataEncRandomBytesObj().getPreMasterKey();
  }
  
  public NetWorkDateEncTransferObject getRandomBytesObject()
  {
    return getDataEncRandomBytesObj();
  }
  
  @Override
  public void setPreMasterKey(byte[] preMasterKey)
  {
    getDataEncRandomBytesObj().setPreMasterKey(preMasterKey);
  }
}
