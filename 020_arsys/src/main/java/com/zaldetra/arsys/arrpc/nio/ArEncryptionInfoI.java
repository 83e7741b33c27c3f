/*
 * Pairs an encrypt step that wraps data as an XDR object with the reverse unwrap-and-decrypt step.
 */
package com.zaldetra.arsys.arrpc.nio;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public interface ArEncryptionInfoI {
  
  public abstract XdrAble encryptAndXdrData(int encryptLevel,byte[] data) throws OncRpcException, OncRpcAuthenticationException;
  
  /**
   * Decryption receives the context that holds the session id and encryption flag.
   */
  public abstract byte[] unXdrAndDecryptData(final byte[] inEnc,final ArEncryptionContext encryptionContext) throws OncRpcException,OncRpcAuthenticationException;

}
