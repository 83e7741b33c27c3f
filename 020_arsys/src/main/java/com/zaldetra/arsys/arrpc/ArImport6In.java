/*
 * Packs an import request of an ArControlStruct6, an ArStructItemList and a raw byte buffer,
 * encoded to XDR in that order with the buffer as variable-length opaque data. No option integer
 * follows the buffer, so the message ends right after its padded bytes. Decoding reads the same
 * three parts back and builds new control and list objects from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArImport6In extends ArRpcXdrIn implements XdrAble, Serializable {

   public ArControlStruct6 control;
   public ArStructItemList structList;
   public byte[] importBuf;

   private static final long serialVersionUID = 2599083809690895665L;

   public void setControl(ArControlStruct6 value) {
      this.control = value;
   }

   public ArControlStruct6 getControl() {
      return control;
   }

   public void setStructList(ArStructItemList value) {
      this.structList = value;
   }

   public ArStructItemList getStructList() {
      return structList;
   }

   public void setImportBuf(byte[] value) {
      this.importBuf = value;
   }

   public void setImportBuf(int index, byte value) {
      this.importBuf[index] = value;
   }

   public byte[] getImportBuf() {
      return importBuf;
   }

   public byte getImportBuf(int index) {
      return importBuf[index];
   }

   /**
    * Starts importBuf as a zero-length array rather than null, so a default object already has an
    * empty buffer to send.
    */
   public ArImport6In() {
      setControl(new ArControlStruct6());
setStructList(new ArStructItemList());
      importBuf = new byte[0];
   }

   /**
    * Only control and structList get null defaults; importBuf keeps whatever reference is passed,
    * including the caller's own array.
    */
   public ArImport6In(ArControlStruct6 __control, ArStructItemList __structList, byte[] __importBuf) {
      this.control = (__control == null) ? new ArControlStruct6() : __control;
this.structList = (__structList == null) ? new ArStructItemList() : __structList;
this.importBuf = __importBuf;
   }

   public ArImport6In(XdrDecodingStream xdr) throws OncRpcException, IOException {
      xdrDecode(xdr);
   }

   public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
      control.xdrEncode(xdr);
structList.xdrEncode(xdr);
xdr.xdrEncodeDynamicOpaque(importBuf);
   }

   public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
      control = new ArControlStruct6(xdr);
structList = new ArStructItemList(xdr);
importBuf = xdr.xdrDecodeDynamicOpaque();
   }

}
// End of ArImport6In.java
