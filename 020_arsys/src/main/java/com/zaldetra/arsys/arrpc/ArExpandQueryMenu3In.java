/*
 * Carries an ArControlStruct2 and an ArCharMenuQueryStruct and reads or writes them as XDR. Both
 * xdrEncode and xdrDecode take the control first and the query second; this shared order is what
 * lets an encoded object be decoded field for field. Every constructor leaves both fields
 * non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu3In extends ArRpcXdrIn implements XdrAble, Serializable {
   public ArControlStruct2 control;
   public ArCharMenuQueryStruct queryMenu;
   private static final long serialVersionUID = 241583018174046659L;

   public void setControl(ArControlStruct2 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct2 getControl() {
      return this.control;
   }

   public void setQueryMenu(ArCharMenuQueryStruct queryMenu) {
      this.queryMenu = queryMenu;
   }

   public ArCharMenuQueryStruct getQueryMenu() {
      return this.queryMenu;
   }

   public ArExpandQueryMenu3In() {
      this.setControl(new ArControlStruct2());
      this.setQueryMenu(new ArCharMenuQueryStruct());
   }

   public ArExpandQueryMenu3In(ArControlStruct2 control, ArCharMenuQueryStruct queryMenu) {
      this.control = control == null?new ArControlStruct2():control;
      // A null argument is replaced by a new default struct, so xdrEncode has something to write
      // for each field.
      this.queryMenu = queryMenu == null?new ArCharMenuQueryStruct():queryMenu;
   }

   public ArExpandQueryMenu3In(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Everything is read here, so no setter is needed before use; a stream error ends
      // construction with an exception.
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.control.xdrEncode(stream);
      this.queryMenu.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      // New structs are built from the stream instead of reusing the current ones, so references
      // from the getters taken before decoding are left behind.
      this.control = new ArControlStruct2(stream);
      this.queryMenu = new ArCharMenuQueryStruct(stream);
   }
}
