/*
 * Holds three values, an ArControlStruct11, an ArCharMenuItemList10 and an ArStatusList6, and
 * converts them to and from XDR. Encoding writes control, menu list, then status, and decoding
 * reads in exactly that order. If one method's order changes without the other, each struct would
 * be read from bytes written for a different one. Every constructor leaves all three fields
 * non-null, and getControl and getStatus are marked @Override, so callers can reach them through
 * the parent type as well.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu11Out extends ArRpcXdrOut implements XdrAble, Serializable {
   public ArControlStruct11 control;
   public ArCharMenuItemList10 charMenuList;
   public ArStatusList6 status;
   private static final long serialVersionUID = -5362596788623468670L;

   public void setControl(ArControlStruct11 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct11 getControl() {
      return this.control;
   }

   public void setCharMenuList(ArCharMenuItemList10 charMenuList) {
      this.charMenuList = charMenuList;
   }

   public ArCharMenuItemList10 getCharMenuList() {
      return this.charMenuList;
   }

   public void setStatus(ArStatusList6 status) {
      this.status = status;
   }

   @Override
   public ArStatusList6 getStatus() {
      return this.status;
   }

   public ArExpandQueryMenu11Out() {
      this.setControl(new ArControlStruct11());
      this.setCharMenuList(new ArCharMenuItemList10());
      this.setStatus(new ArStatusList6());
   }

   public ArExpandQueryMenu11Out(ArControlStruct11 control, ArCharMenuItemList10 charMenuList, ArStatusList6 status) {
      this.control = control == null?new ArControlStruct11():control;
      this.charMenuList = charMenuList == null?new ArCharMenuItemList10():charMenuList;
      // Nulls are swapped for empty defaults here, but the setters store what they are given, so
      // callers must keep all three fields non-null before calling xdrEncode.
      this.status = status == null?new ArStatusList6():status;
   }

   public ArExpandQueryMenu11Out(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Decodes at once; an OncRpcException or IOException from any of the three reads ends
      // construction with that exception.
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.control.xdrEncode(stream);
      this.charMenuList.xdrEncode(stream);
      this.status.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.control = new ArControlStruct11(stream);
      this.charMenuList = new ArCharMenuItemList10(stream);
      this.status = new ArStatusList6(stream);
   }
}
