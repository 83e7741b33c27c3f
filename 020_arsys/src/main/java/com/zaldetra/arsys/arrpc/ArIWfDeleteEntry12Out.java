/*
 * Carries the reply of the workflow delete-entry request, which holds only a status list written
 * and read through that list's own XDR methods.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfDeleteEntry12Out implements XdrAble, Serializable {
  public void setStatus(ArStatusList6 val) { status = val; }
  public ArStatusList6 getStatus() { return status; }

  /**
   * The status list starts empty, so a reply can be encoded before any status is added.
   */
  public ArIWfDeleteEntry12Out () {
    setStatus(new ArStatusList6());
  }
  /**
   * A null argument becomes a new empty status list.
   */
  public ArIWfDeleteEntry12Out (ArStatusList6 status) {
    this.status = (status == null) ? new ArStatusList6() : status;
  }
  public ArIWfDeleteEntry12Out (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    status.xdrEncode(xdr);
  }
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    // Replaces the held list with a new one built from the stream.
    status = new ArStatusList6(xdr);
  }
  private static final long serialVersionUID = -512843139160595138L;
  public ArStatusList6 status;
}
// End of ArIWfDeleteEntry12Out.java
