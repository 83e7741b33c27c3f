/*
 * Carries an ArControlStruct11 and a name string as one XDR-encodable argument. It starts empty,
 * from given values, or from a decoding stream, and it encodes and decodes the control first and
 * the name second.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArNameOnly11In extends ArRpcXdrIn implements XdrAble, Serializable {
   public ArControlStruct11 control;
   public String name;
   private static final long serialVersionUID = -3710390452957911039L;

   public void setControl( ArControlStruct11 ac ) {
      control = ac;
   }

   public ArControlStruct11 getControl() {
      return control;
   }

   public void setName( String s ) {
      name = s;
   }

   public String getName() {
      return name;
   }

   public ArNameOnly11In() {
      this.name = "";

      this.setControl( new ArControlStruct11() );
   }

   public ArNameOnly11In( ArControlStruct11 vControl, String vName ) {
      this.name = "";

      // Null arguments become a fresh ArControlStruct11 and an empty name, so xdrEncode has both
      // fields to write; the setters store whatever they are given.
      this.control = (vControl == null) ? new ArControlStruct11() : vControl;

      this.name = (vName == null) ? "" : vName;

   }

   public ArNameOnly11In( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      this.name = "";

      xdrDecode( xdr );
   }

   public void xdrEncode( XdrEncodingStream xdr )
               throws OncRpcException, IOException {
      // The control goes first and the name after it as an XDR string; swapping these lines, or
      // the two in xdrDecode, would break the match with the other side.
      control.xdrEncode( xdr );

      xdr.xdrEncodeString( name );

   }

   public void xdrDecode( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      // The control struct consumes its own bytes, and only then is the name read from where it
      // stopped.
      control = new ArControlStruct11( xdr );

      name = xdr.xdrDecodeString();

   }

}
