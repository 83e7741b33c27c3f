/*
 * Packs an import request made of an ArControlStruct2, an ArStructItemList and the import data as
 * a text string, and writes them to XDR in that order. Unlike the byte-array import payloads, the
 * data goes as an XDR string and no option integer follows it. xdrDecode reads the three parts
 * back in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArImport2In extends ArRpcXdrIn implements XdrAble, Serializable {

   public ArControlStruct2 control;
   public ArStructItemList structList;
   /**
    * Initialised to the empty string so objects from the no-argument constructor carry a non-null
    * buffer.
    */
   public String importBuf="";

   private static final long serialVersionUID = -2895084996521878904L;

   public void setControl(ArControlStruct2 value) {
      this.control = value;
   }

   public ArControlStruct2 getControl() {
      return control;
   }

   public void setStructList(ArStructItemList value) {
      this.structList = value;
   }

   public ArStructItemList getStructList() {
      return structList;
   }

   public void setImportBuf(String value) {
      this.importBuf = value;
   }

   public String getImportBuf() {
      return importBuf;
   }

   public ArImport2In() {
      setControl(new ArControlStruct2());
setStructList(new ArStructItemList());
   }

   public ArImport2In(ArControlStruct2 __control, ArStructItemList __structList, String __importBuf) {
      this.control = (__control == null) ? new ArControlStruct2() : __control;
this.structList = (__structList == null) ? new ArStructItemList() : __structList;
// A null buffer is turned into an empty string, the same default the field initializer gives.
this.importBuf = (__importBuf == null) ? "" : __importBuf;
   }

   public ArImport2In(XdrDecodingStream xdr) throws OncRpcException, IOException {
      xdrDecode(xdr);
   }

   public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
      control.xdrEncode(xdr);
structList.xdrEncode(xdr);
xdr.xdrEncodeString(importBuf);
   }

   /**
    * Replaces all three fields in turn; if a later read throws, the fields assigned before it keep
    * their newly decoded values.
    */
   public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
      control = new ArControlStruct2(xdr);
structList = new ArStructItemList(xdr);
importBuf = xdr.xdrDecodeString();
   }

}
// End of ArImport2In.java
