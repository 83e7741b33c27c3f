/*
 * Carries the arguments for queuing an internal call: a control block and three ints for an RPC
 * program, a procedure and an originating program. xdrEncode and xdrDecode walk the same four
 * fields in the same order, which keeps both ends aligned on the stream. The class holds no state
 * beyond these public fields.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIQueueInternalCall12In implements XdrAble, Serializable {
  public void setControl(ArControlStruct12 val) { control = val; }
  public ArControlStruct12 getControl() { return control; }
  public void setRpcProgramId(int val) { rpcProgramId = val; }
  public int getRpcProgramId() { return rpcProgramId; }
  public void setRpcProcedureId(int val) { rpcProcedureId = val; }
  public int getRpcProcedureId() { return rpcProcedureId; }
  public void setRpcProgramIdOrigin(int val) { rpcProgramIdOrigin = val; }
  public int getRpcProgramIdOrigin() { return rpcProgramIdOrigin; }

  /**
   * The three int fields stay at Java's default 0 here; only control needs an object.
   */
  public ArIQueueInternalCall12In () {
    setControl(new ArControlStruct12());
  }
  /**
   * The ints are stored as given with no range check; a null control is swapped for a new one.
   */
  public ArIQueueInternalCall12In (ArControlStruct12 control, int rpcProgramId, 
                                   int rpcProcedureId, int rpcProgramIdOrigin) {
    this.control = (control == null) ? new ArControlStruct12() : control;
    this.rpcProgramId = rpcProgramId;
    this.rpcProcedureId = rpcProcedureId;
    this.rpcProgramIdOrigin = rpcProgramIdOrigin;
  }
  public ArIQueueInternalCall12In (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    control.xdrEncode(xdr);
    // Each int goes out as a 4-byte big-endian signed XDR integer; for example -1 is written as
    // the bytes FF FF FF FF and read back as -1 by xdrDecodeInt.
    xdr.xdrEncodeInt(rpcProgramId);
    xdr.xdrEncodeInt(rpcProcedureId);
    xdr.xdrEncodeInt(rpcProgramIdOrigin);
  }
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    // control is read first because the three ints follow it on the stream; reordering these lines
    // would read control bytes as integers.
    control = new ArControlStruct12(xdr);
    rpcProgramId = xdr.xdrDecodeInt();
    rpcProcedureId = xdr.xdrDecodeInt();
    rpcProgramIdOrigin = xdr.xdrDecodeInt();
  }
  private static final long serialVersionUID = 4464726128205605800L;
  public ArControlStruct12 control;
  public int rpcProgramId;
  public int rpcProcedureId;
  public int rpcProgramIdOrigin;
}
// End of ArIQueueInternalCall12In.java
