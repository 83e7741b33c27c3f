/*
 * Carries an ArControlStruct6 and a name string as one XDR-encodable argument, with the same wire
 * layout as any argument that pairs that control type with a name. It starts empty, from given
 * values, or from a stream, and it always handles the control before the name.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArNameOnly8In extends ArRpcXdrIn implements XdrAble, Serializable {
   public ArControlStruct6 control;
   public String name;
   private static final long serialVersionUID = -9035838986763713490L;

   public void setControl( ArControlStruct6 ac ) {
      control = ac;
   }

   public ArControlStruct6 getControl() {
      return control;
   }

   public void setName( String s ) {
      name = s;
   }

   public String getName() {
      return name;
   }

   public ArNameOnly8In() {
      this.name = "";

      this.setControl( new ArControlStruct6() );
   }

   public ArNameOnly8In( ArControlStruct6 vControl, String vName ) {
      this.name = "";

      // Nulls are replaced by a fresh ArControlStruct6 and an empty name; values passed to
      // setControl or setName are stored unchanged.
      this.control = (vControl == null) ? new ArControlStruct6() : vControl;

      this.name = (vName == null) ? "" : vName;

   }

   public ArNameOnly8In( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      this.name = "";

      xdrDecode( xdr );
   }

   public void xdrEncode( XdrEncodingStream xdr )
               throws OncRpcException, IOException {
      // The control's bytes come first, then the name as a length-prefixed, 4-byte-padded XDR
      // string; xdrDecode expects this exact order.
      control.xdrEncode( xdr );

      xdr.xdrEncodeString( name );

   }

   public void xdrDecode( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      // The control constructor reads only its own fields, so the following string read starts at
      // the name.
      control = new ArControlStruct6( xdr );

      name = xdr.xdrDecodeString();

   }

}
