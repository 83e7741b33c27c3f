/*
 * Holds an ArControlStruct6, an ArCharMenuItemList8 and an ArStatusList6 and moves them to and
 * from XDR as one record. xdrEncode writes them in field order and xdrDecode reads in that same
 * order, so changing one method without the other misaligns every later field on the stream. The
 * constructors supply defaults, replace nulls, or decode at once, so all three fields are non-null
 * after any of them.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu8Out extends ArRpcXdrOut implements XdrAble, Serializable {
   public ArControlStruct6 control;
   public ArCharMenuItemList8 charMenuList;
   public ArStatusList6 status;
   private static final long serialVersionUID = 861521971422277505L;

   public void setControl(ArControlStruct6 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct6 getControl() {
      return this.control;
   }

   public void setCharMenuList(ArCharMenuItemList8 charMenuList) {
      this.charMenuList = charMenuList;
   }

   public ArCharMenuItemList8 getCharMenuList() {
      return this.charMenuList;
   }

   public void setStatus(ArStatusList6 status) {
      this.status = status;
   }

   @Override
   public ArStatusList6 getStatus() {
      return this.status;
   }

   public ArExpandQueryMenu8Out() {
      this.setControl(new ArControlStruct6());
      this.setCharMenuList(new ArCharMenuItemList8());
      this.setStatus(new ArStatusList6());
   }

   public ArExpandQueryMenu8Out(ArControlStruct6 control, ArCharMenuItemList8 charMenuList, ArStatusList6 status) {
      this.control = control == null?new ArControlStruct6():control;
      this.charMenuList = charMenuList == null?new ArCharMenuItemList8():charMenuList;
      // Nulls are replaced with empty defaults here, but the setters store whatever they receive,
      // so each field must be non-null again before xdrEncode.
      this.status = status == null?new ArStatusList6():status;
   }

   public ArExpandQueryMenu8Out(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Decodes immediately; an OncRpcException or IOException from any read aborts construction.
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.control.xdrEncode(stream);
      this.charMenuList.xdrEncode(stream);
      this.status.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Each read assigns a newly built object, so references taken from the getters before
      // decoding no longer track this instance.
      this.control = new ArControlStruct6(stream);
      this.charMenuList = new ArCharMenuItemList8(stream);
      this.status = new ArStatusList6(stream);
   }
}
