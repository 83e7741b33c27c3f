/*
 * Wraps a raw image byte array and moves it over XDR as variable-length opaque data: a length
 * word, then the bytes, padded to a four-byte boundary.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArImageDataStruct implements XdrAble, Serializable {

   public byte[] content;

   private static final long serialVersionUID = -4238521183837632192L;

   public void setContent(byte[] value) {
      this.content = value;
   }

   /**
    * Writes into the current array in place; the index must be below its length or Java throws
    * ArrayIndexOutOfBoundsException, and the array cannot grow this way.
    */
   public void setContent(int index, byte value) {
      this.content[index] = value;
   }

   public byte[] getContent() {
      return content;
   }

   public byte getContent(int index) {
      return content[index];
   }

   public ArImageDataStruct() {
      content = new byte[0];
   }

   /**
    * Keeps the caller's array itself, not a copy, so later changes made through either reference
    * are shared.
    */
   public ArImageDataStruct(byte[] __content) {
      this.content = __content;
   }

   public ArImageDataStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
      xdrDecode(xdr);
   }

   public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
      xdr.xdrEncodeDynamicOpaque(content);
   }

   public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
      content = xdr.xdrDecodeDynamicOpaque();
   }

}
// End of ArImageDataStruct.java
