/*
 * Holds a trace-log reply made of a control struct followed by a status list, and reads or writes
 * both to XDR in that order by delegating to each part's own methods.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWriteTraceLog12Out implements XdrAble, Serializable {

   public ArControlStruct12 control;
   public ArStatusList6 status;

   private static final long serialVersionUID = 1195737961169925284L;

   public void setControl(ArControlStruct12 value) {
      this.control = value;
   }

   public ArControlStruct12 getControl() {
      return control;
   }

   public void setStatus(ArStatusList6 value) {
      this.status = value;
   }

   public ArStatusList6 getStatus() {
      return status;
   }

   public ArIWriteTraceLog12Out() {
      setControl(new ArControlStruct12());
setStatus(new ArStatusList6());
   }

   /**
    * Null arguments are swapped for freshly built objects, so xdrEncode can call each part without
    * a null check.
    */
   public ArIWriteTraceLog12Out(ArControlStruct12 __control, ArStatusList6 __status) {
      this.control = (__control == null) ? new ArControlStruct12() : __control;
this.status = (__status == null) ? new ArStatusList6() : __status;
   }

   public ArIWriteTraceLog12Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
      xdrDecode(xdr);
   }

   public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
      control.xdrEncode(xdr);
status.xdrEncode(xdr);
   }

   /**
    * Fresh objects are built from the stream in the same order xdrEncode wrote them, so the
    * control struct must come first.
    */
   public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
      control = new ArControlStruct12(xdr);
status = new ArStatusList6(xdr);
   }

}
// End of ArIWriteTraceLog12Out.java
