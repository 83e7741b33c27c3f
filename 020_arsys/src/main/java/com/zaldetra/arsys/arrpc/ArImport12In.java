/*
 * Packs an import request of an ArControlStruct12, an ArStructItemList8, a raw byte buffer and an
 * integer option, using the same wire layout as ArImport14In. Encoding writes control, list,
 * buffer and option in that order, with the buffer as an XDR length word followed by bytes padded
 * to a multiple of four. Decoding reads the parts back in the same order and replaces each field.
 * Nested objects encode themselves, while the buffer and option go straight through the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArImport12In extends ArRpcXdrIn implements XdrAble, Serializable {

   public ArControlStruct12 control;
   public ArStructItemList8 structList;
   public byte[] importBuf;
   public int importOption;

   private static final long serialVersionUID = -1586590413471923141L;

   public void setControl(ArControlStruct12 value) {
      this.control = value;
   }

   public ArControlStruct12 getControl() {
      return control;
   }

   public void setStructList(ArStructItemList8 value) {
      this.structList = value;
   }

   public ArStructItemList8 getStructList() {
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

   public void setImportOption(int value) {
      this.importOption = value;
   }

   public int getImportOption() {
      return importOption;
   }

   /**
    * Sets up fresh control and list objects and a zero-length buffer; importOption stays 0.
    */
   public ArImport12In() {
      setControl(new ArControlStruct12());
setStructList(new ArStructItemList8());
      importBuf = new byte[0];
   }

   /**
    * Nulls for control or structList become new objects; importBuf is kept by reference, so the
    * caller and this object share one array.
    */
   public ArImport12In(ArControlStruct12 __control, ArStructItemList8 __structList, byte[] __importBuf, int __importOption) {
      this.control = (__control == null) ? new ArControlStruct12() : __control;
this.structList = (__structList == null) ? new ArStructItemList8() : __structList;
this.importBuf = __importBuf;
this.importOption = __importOption;
   }

   public ArImport12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
      xdrDecode(xdr);
   }

   public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
      control.xdrEncode(xdr);
structList.xdrEncode(xdr);
xdr.xdrEncodeDynamicOpaque(importBuf);
xdr.xdrEncodeInt(importOption);
   }

   /**
    * Reads in the same order xdrEncode writes; any reordering would shift every later field on the
    * wire.
    */
   public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
      control = new ArControlStruct12(xdr);
structList = new ArStructItemList8(xdr);
importBuf = xdr.xdrDecodeDynamicOpaque();
importOption = xdr.xdrDecodeInt();
   }

}
// End of ArImport12In.java
