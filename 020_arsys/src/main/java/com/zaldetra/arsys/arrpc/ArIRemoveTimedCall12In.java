/*
 * Carries the arguments of the request that removes a timed call: a control block and one int
 * naming the procedure. On the XDR stream the int follows the control block, both when written and
 * when read.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIRemoveTimedCall12In implements XdrAble, Serializable {
  public void setControl(ArControlStruct12 val) { control = val; }
  public ArControlStruct12 getControl() { return control; }
  public void setProcId(int val) { procId = val; }
  public int getProcId() { return procId; }

  /**
   * procId stays at 0 until it is set.
   */
  public ArIRemoveTimedCall12In () {
    setControl(new ArControlStruct12());
  }
  /**
   * procId is taken as given; a null control becomes a new empty one.
   */
  public ArIRemoveTimedCall12In (ArControlStruct12 control, int procId) {
    this.control = (control == null) ? new ArControlStruct12() : control;
    this.procId = procId;
  }
  public ArIRemoveTimedCall12In (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    control.xdrEncode(xdr);
    // Written as a single 4-byte XDR integer directly after the control block's own encoding.
    xdr.xdrEncodeInt(procId);
  }
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    control = new ArControlStruct12(xdr);
    procId = xdr.xdrDecodeInt();
  }
  private static final long serialVersionUID = 6915117756057136378L;
  public ArControlStruct12 control;
  public int procId;
}
// End of ArIRemoveTimedCall12In.java
