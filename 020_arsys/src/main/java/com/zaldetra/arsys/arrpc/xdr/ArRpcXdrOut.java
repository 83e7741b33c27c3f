/*
 * Abstract XDR-capable base for outbound messages; getControl and getStatus each build a new,
 * default-constructed control struct or status list on every call.
 */
package com.zaldetra.arsys.arrpc.xdr;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public abstract class ArRpcXdrOut
  implements XdrAble
{
  public ArRpcControlStruct getControl()
  {
    return new ArRpcControlStruct();
  }

  public ArRpcStatusList getStatus()
  {
    return new ArRpcStatusList();
  }
}
