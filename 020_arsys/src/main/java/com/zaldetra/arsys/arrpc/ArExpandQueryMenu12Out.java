/*
 * Bundles an ArControlStruct12, an ArCharMenuItemList10 and an ArStatusList6 and serializes them
 * as one XDR sequence. The no-argument constructor fills every field with a default, the
 * three-argument one keeps caller values but replaces nulls, and the stream constructor decodes
 * all three at once. Getters and setters give plain access to the public fields.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu12Out extends ArRpcXdrOut implements XdrAble, Serializable {
   public ArControlStruct12 control;
   public ArCharMenuItemList10 charMenuList;
   public ArStatusList6 status;
   private static final long serialVersionUID = -6090171260287115233L;

   public void setControl(ArControlStruct12 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct12 getControl() {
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

   public ArExpandQueryMenu12Out() {
      this.setControl(new ArControlStruct12());
      this.setCharMenuList(new ArCharMenuItemList10());
      this.setStatus(new ArStatusList6());
   }

   public ArExpandQueryMenu12Out(ArControlStruct12 control, ArCharMenuItemList10 charMenuList, ArStatusList6 status) {
      this.control = control == null?new ArControlStruct12():control;
      this.charMenuList = charMenuList == null?new ArCharMenuItemList10():charMenuList;
      // Null arguments become new defaults; the setters make no such check, so a field set to null
      // later must be replaced before encoding.
      this.status = status == null?new ArStatusList6():status;
   }

   public ArExpandQueryMenu12Out(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      // This order, control, then charMenuList, then status, is the layout on the stream, and
      // xdrDecode reads in the same sequence.
      this.control.xdrEncode(stream);
      this.charMenuList.xdrEncode(stream);
      this.status.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Each read replaces a field with a newly built object, so references obtained from the
      // getters before decoding no longer belong to this instance.
      this.control = new ArControlStruct12(stream);
      this.charMenuList = new ArCharMenuItemList10(stream);
      this.status = new ArStatusList6(stream);
   }
}
