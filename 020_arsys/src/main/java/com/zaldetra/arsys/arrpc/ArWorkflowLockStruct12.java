package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Workflow lock of an export: the lock type and the lock key.
 */
public class ArWorkflowLockStruct12 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 4468167406800744606L;
  public int lockType;
  public ArPasswordType lockKey;

  public void setLockType(int lockType)
  {
    this.lockType = lockType;
  }

  public int getLockType()
  {
    return this.lockType;
  }

  public void setLockKey(ArPasswordType lockKey)
  {
    this.lockKey = lockKey;
  }

  public ArPasswordType getLockKey()
  {
    return this.lockKey;
  }

  public ArWorkflowLockStruct12()
  {
    this.lockKey = new ArPasswordType();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWorkflowLockStruct12(int lockType, ArPasswordType lockKey)
  {
    this.lockType = lockType;
    this.lockKey = (lockKey == null ? new ArPasswordType() : lockKey);
  }

  public ArWorkflowLockStruct12(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.lockType);
    this.lockKey.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.lockType = xdr.xdrDecodeInt();
    this.lockKey = new ArPasswordType(xdr);
  }
}
