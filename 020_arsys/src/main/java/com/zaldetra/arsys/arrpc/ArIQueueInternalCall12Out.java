/*
 * Carries the reply of the queue-internal-call request: a control block followed by a status list.
 * The no-arg, value and stream constructors each leave both references set, and encoding and
 * decoding handle control before status.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIQueueInternalCall12Out implements XdrAble, Serializable {
  public void setControl(ArControlStruct12 val) { control = val; }
  public ArControlStruct12 getControl() { return control; }
  public void setStatus(ArStatusList6 val) { status = val; }
  public ArStatusList6 getStatus() { return status; }

  public ArIQueueInternalCall12Out () {
    setControl(new ArControlStruct12());
    setStatus(new ArStatusList6());
  }
  /**
   * Null for either argument yields a fresh empty object, matching what the no-arg constructor
   * builds.
   */
  public ArIQueueInternalCall12Out (ArControlStruct12 control, ArStatusList6 status) {
    this.control = (control == null) ? new ArControlStruct12() : control;
    this.status = (status == null) ? new ArStatusList6() : status;
  }
  public ArIQueueInternalCall12Out (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    control.xdrEncode(xdr);
    status.xdrEncode(xdr);
  }
  /**
   * Decoding allocates new members and drops whatever objects the instance held before.
   */
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    control = new ArControlStruct12(xdr);
    status = new ArStatusList6(xdr);
  }
  /**
   * Fixed identifier for Java serialization, independent of the XDR format.
   */
  private static final long serialVersionUID = 1519294614926338363L;
  public ArControlStruct12 control;
  public ArStatusList6 status;
}
// End of ArIQueueInternalCall12Out.java
