/*
 * Packs a control structure, a name string and an int mask into one XDR-encodable request
 * argument. An object starts empty, from given values, or straight from a decoding stream.
 * xdrEncode and xdrDecode walk the same three fields in the same order: control, name, mask.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArNameMaskIn extends ArRpcXdrIn implements XdrAble, Serializable {
   public ArControlStruct control;
   public String name;
   public int mask;
   private static final long serialVersionUID = -3411823741557176558L;

   public void setControl( ArControlStruct ac ) {
      control = ac;
   }

   public ArControlStruct getControl() {
      return control;
   }

   public void setName( String s ) {
      name = s;
   }

   public String getName() {
      return name;
   }

   public void setMask( int i ) {
      mask = i;
   }

   public int getMask() {
      return mask;
   }

   public ArNameMaskIn() {
      this.name = "";

      this.setControl( new ArControlStruct() );
   }

   public ArNameMaskIn( ArControlStruct vControl, String vName, int vMask ) {
      this.name = "";

      // A null control or name is swapped for a fresh default, so xdrEncode has no null to write;
      // setControl and setName store their argument as is.
      this.control = (vControl == null) ? new ArControlStruct() : vControl;

      this.name = (vName == null) ? "" : vName;

      this.mask = vMask;
   }

   public ArNameMaskIn( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      this.name = "";

      xdrDecode( xdr );
   }

   public void xdrEncode( XdrEncodingStream xdr )
               throws OncRpcException, IOException {
      // The order must match xdrDecode and the peer; under XDR string rules a name such as "abc"
      // goes out as a 4-byte length, 3 bytes and 1 pad byte, followed by the 4-byte mask.
      control.xdrEncode( xdr );

      xdr.xdrEncodeString( name );

      xdr.xdrEncodeInt( mask );

   }

   public void xdrDecode( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      // The control reads its own bytes first, so the name and mask start where it stopped.
      control = new ArControlStruct( xdr );

      name = xdr.xdrDecodeString();

      mask = xdr.xdrDecodeInt();

   }

}
