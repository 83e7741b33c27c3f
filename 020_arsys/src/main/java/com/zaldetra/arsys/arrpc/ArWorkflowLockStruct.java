package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Workflow lock of an export: the lock type and the lock key in the pre-12 password form.
 */
public class ArWorkflowLockStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5650297340688604844L;
  public int lockType;
  public ArPasswordTypePre12 lockKey;

  public void setLockType(int lockType)
  {
    this.lockType = lockType;
  }

  public int getLockType()
  {
    return this.lockType;
  }

  public void setLockKey(ArPasswordTypePre12 lockKey)
  {
    this.lockKey = lockKey;
  }

  public ArPasswordTypePre12 getLockKey()
  {
    return this.lockKey;
  }

  public ArWorkflowLockStruct()
  {
    this.lockKey = new ArPasswordTypePre12();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWorkflowLockStruct(int lockType, ArPasswordTypePre12 lockKey)
  {
    this.lockType = lockType;
    this.lockKey = (lockKey == null ? new ArPasswordTypePre12() : lockKey);
  }

  public ArWorkflowLockStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    this.lockKey = new ArPasswordTypePre12(xdr);
  }
}
