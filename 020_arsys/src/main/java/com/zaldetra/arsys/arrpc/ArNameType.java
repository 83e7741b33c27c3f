/*
 * Wraps a byte array that XDR writes and reads as fixed-length opaque data of 31 bytes, with no
 * length prefix on the wire.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArNameType implements XdrAble, Serializable {
   public byte[] value;
   private static final long serialVersionUID = 2798679519652377311L;

   public ArNameType() {
      // The default array holds exactly 31 zero bytes, matching the count used by xdrEncode and
      // xdrDecode; the array-taking constructor stores its argument without checking its length.
      this.value = new byte[31];
   }

   public ArNameType( byte[] vValue ) {
      this.value = vValue;
   }

   public byte[] getValue() {
      return value;
   }

   public ArNameType( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      xdrDecode( xdr );
   }

   public void xdrEncode( XdrEncodingStream xdr )
               throws OncRpcException, IOException {
      // XDR pads fixed opaque data to a multiple of four, so these 31 bytes take 32 on the wire.
      xdr.xdrEncodeOpaque( value, 31 );

   }

   public void xdrDecode( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      value = xdr.xdrDecodeOpaque( 31 );

   }

}
