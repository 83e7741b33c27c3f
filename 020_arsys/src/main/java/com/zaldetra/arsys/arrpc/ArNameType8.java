/*
 * Wraps a byte array that XDR writes and reads as fixed-length opaque data of 255 bytes, with no
 * length prefix on the wire.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArNameType8 implements XdrAble, Serializable {
   public byte[] value;
   private static final long serialVersionUID = -2932337559767864435L;

   public ArNameType8() {
      // The default array holds exactly 255 zero bytes, matching the count used by xdrEncode and
      // xdrDecode; the array-taking constructor stores its argument unchecked.
      this.value = new byte[255];
   }

   public ArNameType8( byte[] vValue ) {
      this.value = vValue;
   }

   public byte[] getValue() {
      return value;
   }

   public ArNameType8( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      xdrDecode( xdr );
   }

   public void xdrEncode( XdrEncodingStream xdr )
               throws OncRpcException, IOException {
      // XDR pads fixed opaque data to a multiple of four, so these 255 bytes occupy 256 on the
      // wire.
      xdr.xdrEncodeOpaque( value, 255 );

   }

   public void xdrDecode( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      value = xdr.xdrDecodeOpaque( 255 );

   }

}
