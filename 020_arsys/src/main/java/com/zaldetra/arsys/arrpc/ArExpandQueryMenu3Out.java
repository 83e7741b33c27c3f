/*
 * Holds an ArControlStruct2, an ArCharMenuItemList2 and an ArStatusList and converts them to and
 * from XDR as one record. The encoder writes the three in field order and the decoder reads them
 * in the same order, so adding or moving a field means editing both methods identically.
 * Constructors supply defaults, replace nulls, or decode directly. getStatus and getControl are
 * marked @Override, so they also serve calls made through the parent type.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu3Out extends ArRpcXdrOut implements XdrAble, Serializable {
   public ArControlStruct2 control;
   public ArCharMenuItemList2 charMenuList;
   public ArStatusList status;
   private static final long serialVersionUID = -819032903412503261L;

   public void setControl(ArControlStruct2 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct2 getControl() {
      return this.control;
   }

   public void setCharMenuList(ArCharMenuItemList2 charMenuList) {
      this.charMenuList = charMenuList;
   }

   public ArCharMenuItemList2 getCharMenuList() {
      return this.charMenuList;
   }

   public void setStatus(ArStatusList status) {
      this.status = status;
   }

   @Override
   public ArStatusList getStatus() {
      return this.status;
   }

   public ArExpandQueryMenu3Out() {
      this.setControl(new ArControlStruct2());
      this.setCharMenuList(new ArCharMenuItemList2());
      this.setStatus(new ArStatusList());
   }

   public ArExpandQueryMenu3Out(ArControlStruct2 control, ArCharMenuItemList2 charMenuList, ArStatusList status) {
      this.control = control == null?new ArControlStruct2():control;
      this.charMenuList = charMenuList == null?new ArCharMenuItemList2():charMenuList;
      // Nulls become empty defaults, but the setters store anything, so callers must not leave a
      // null field in place when xdrEncode runs.
      this.status = status == null?new ArStatusList():status;
   }

   public ArExpandQueryMenu3Out(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Decodes all three fields immediately; any OncRpcException or IOException from a read
      // aborts construction.
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.control.xdrEncode(stream);
      this.charMenuList.xdrEncode(stream);
      // Status goes last on the stream, after the menu list, and xdrDecode must read it last to
      // match.
      this.status.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.control = new ArControlStruct2(stream);
      this.charMenuList = new ArCharMenuItemList2(stream);
      this.status = new ArStatusList(stream);
   }
}
