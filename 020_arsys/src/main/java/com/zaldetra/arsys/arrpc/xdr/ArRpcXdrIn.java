/*
 * Abstract XDR-capable base for inbound messages; getControl builds a new, default-constructed
 * ArRpcControlStruct on every call.
 */
package com.zaldetra.arsys.arrpc.xdr;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public abstract class ArRpcXdrIn
  implements XdrAble
{
  public ArRpcControlStruct getControl()
  {
    return new ArRpcControlStruct();
  }
}
