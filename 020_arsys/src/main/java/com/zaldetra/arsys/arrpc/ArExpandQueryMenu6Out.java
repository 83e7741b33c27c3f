/*
 * Holds an ArControlStruct6, an ArCharMenuItemList2 and an ArStatusList6 and serializes them as
 * XDR in the fixed order control, menu list, status. xdrDecode reads the same three in the same
 * order, so the two methods form one wire layout and must be edited together. All constructors
 * leave every field non-null, and getControl and getStatus are marked @Override, so they can be
 * called through the parent type.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu6Out extends ArRpcXdrOut implements XdrAble, Serializable {
   public ArControlStruct6 control;
   public ArCharMenuItemList2 charMenuList;
   public ArStatusList6 status;
   private static final long serialVersionUID = 2666472165388204843L;

   public void setControl(ArControlStruct6 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct6 getControl() {
      return this.control;
   }

   public void setCharMenuList(ArCharMenuItemList2 charMenuList) {
      this.charMenuList = charMenuList;
   }

   public ArCharMenuItemList2 getCharMenuList() {
      return this.charMenuList;
   }

   public void setStatus(ArStatusList6 status) {
      this.status = status;
   }

   @Override
   public ArStatusList6 getStatus() {
      return this.status;
   }

   public ArExpandQueryMenu6Out() {
      this.setControl(new ArControlStruct6());
      this.setCharMenuList(new ArCharMenuItemList2());
      this.setStatus(new ArStatusList6());
   }

   public ArExpandQueryMenu6Out(ArControlStruct6 control, ArCharMenuItemList2 charMenuList, ArStatusList6 status) {
      this.control = control == null?new ArControlStruct6():control;
      this.charMenuList = charMenuList == null?new ArCharMenuItemList2():charMenuList;
      // Null arguments get default instances; the setters accept null without a check, so a null
      // field must be replaced before encoding.
      this.status = status == null?new ArStatusList6():status;
   }

   public ArExpandQueryMenu6Out(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Reads the whole record at once; an exception from any of the three reads ends
      // construction.
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.control.xdrEncode(stream);
      this.charMenuList.xdrEncode(stream);
      this.status.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Each field is rebuilt from the stream rather than filled in place, so references from the
      // getters taken before decoding no longer belong to this object.
      this.control = new ArControlStruct6(stream);
      this.charMenuList = new ArCharMenuItemList2(stream);
      this.status = new ArStatusList6(stream);
   }
}
