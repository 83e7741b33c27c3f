/*
 * Carries the reply of the remove-timed-call request, a control block then a status list. The byte
 * layout of each part comes from its own type; this class only fixes their order for both writing
 * and reading.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIRemoveTimedCall12Out implements XdrAble, Serializable {
  public void setControl(ArControlStruct12 val) { control = val; }
  public ArControlStruct12 getControl() { return control; }
  public void setStatus(ArStatusList6 val) { status = val; }
  public ArStatusList6 getStatus() { return status; }

  /**
   * Both members start as empty objects, so the reply can be encoded straight away.
   */
  public ArIRemoveTimedCall12Out () {
    setControl(new ArControlStruct12());
    setStatus(new ArStatusList6());
  }
  /**
   * A null argument is replaced by a new empty object rather than stored.
   */
  public ArIRemoveTimedCall12Out (ArControlStruct12 control, ArStatusList6 status) {
    this.control = (control == null) ? new ArControlStruct12() : control;
    this.status = (status == null) ? new ArStatusList6() : status;
  }
  public ArIRemoveTimedCall12Out (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    control.xdrEncode(xdr);
    status.xdrEncode(xdr);
  }
  /**
   * The stream constructor runs this method, so an exception thrown while reading either member
   * propagates out of that constructor.
   */
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    control = new ArControlStruct12(xdr);
    status = new ArStatusList6(xdr);
  }
  private static final long serialVersionUID = -5585793950292437328L;
  public ArControlStruct12 control;
  public ArStatusList6 status;
}
// End of ArIRemoveTimedCall12Out.java
