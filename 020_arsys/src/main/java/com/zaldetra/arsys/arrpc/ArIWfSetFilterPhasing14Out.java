/*
 * Carries a status list as a reply payload whose whole XDR body is the status list's own encoded
 * form; encoding and decoding both hand the work to that list's methods.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfSetFilterPhasing14Out extends ArRpcXdrOut implements XdrAble, Serializable {

   public ArStatusList6 status;

   private static final long serialVersionUID = 8287038913609861722L;

   public void setStatus(ArStatusList6 value) {
      this.status = value;
   }

   public ArStatusList6 getStatus() {
      return status;
   }

   public ArIWfSetFilterPhasing14Out() {
      setStatus(new ArStatusList6());
   }

   /**
    * A null argument is replaced by a freshly built ArStatusList6 so xdrEncode, which calls
    * status.xdrEncode directly, always has an object to call on.
    */
   public ArIWfSetFilterPhasing14Out(ArStatusList6 __status) {
      this.status = (__status == null) ? new ArStatusList6() : __status;
   }

   public ArIWfSetFilterPhasing14Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
      xdrDecode(xdr);
   }

   public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
      status.xdrEncode(xdr);
   }

   /**
    * Decoding replaces the status object instead of refilling the existing one, so a reference
    * taken earlier through getStatus keeps the old list.
    */
   public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
      status = new ArStatusList6(xdr);
   }

}
// End of ArIWfSetFilterPhasing14Out.java
