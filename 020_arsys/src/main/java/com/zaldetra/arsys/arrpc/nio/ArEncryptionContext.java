package com.zaldetra.arsys.arrpc.nio;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

/**
 * Indicates whether encryption of RPC calls is enabled and the current session id
 *
 */
public interface ArEncryptionContext {
  
  /**
   * Indicates whether encryption of RPC calls is enabled 
   * 
   * @return True if encryption of RPC calls is enabled
   */
  public boolean isCurrentCallEncrypted();
  
  /**
   * Set whether encryption of RPC calls is enabled 
   * 
   * @param isEncrypted True if encryption of RPC calls is enabled
   */
  public void setCurrentCallEncryption(boolean isEncrypted);

  /**
   * Returns the current session id
   * 
   * @return The current session id
   */
  public int getCurrentSessionId() throws OncRpcException;
  
  /**
   * Set the current session id
   * 
   * @param new_searilizedSessionId The current session id
   */
  public void setCurrentSessionId(int new_searilizedSessionId);

}
