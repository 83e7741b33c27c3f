/*
 * Holds a single integer phase option as a request payload and moves it to and from an XDR stream,
 * where xdrEncode writes it as one four-byte signed integer and xdrDecode reads it back the same
 * way.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfSetFilterPhasing14In extends ArRpcXdrIn implements XdrAble, Serializable {

   public int phaseOption;

   private static final long serialVersionUID = -6579911141766395128L;

   public void setPhaseOption(int value) {
      phaseOption = value;
   }

   public int getPhaseOption() {
      return phaseOption;
   }

   public ArIWfSetFilterPhasing14In() {
   }

   public ArIWfSetFilterPhasing14In(int __phaseOption) {
      phaseOption = __phaseOption;
   }

   /**
    * Builds the object straight from the stream by running xdrDecode, so the stream must already
    * be positioned at this payload's integer.
    */
   public ArIWfSetFilterPhasing14In(XdrDecodingStream xdr) throws OncRpcException, IOException {
      xdrDecode(xdr);
   }

   public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
      xdr.xdrEncodeInt(phaseOption);
   }

   public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
      phaseOption = xdr.xdrDecodeInt();
   }

}
// End of ArIWfSetFilterPhasing14In.java
