/*
 * Pairs an ArControlStruct12 with an ArCharMenuQueryStruct10 and serializes them as XDR, control
 * before query. xdrDecode reads in the same order and replaces both fields, so xdrEncode and
 * xdrDecode must list the fields identically for a round trip to work. getControl is marked
 * @Override, so it also answers calls made through the parent type.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu12In extends ArRpcXdrIn implements XdrAble, Serializable {
   public ArControlStruct12 control;
   public ArCharMenuQueryStruct10 queryMenu;
   private static final long serialVersionUID = -1243158514991567128L;

   public void setControl(ArControlStruct12 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct12 getControl() {
      return this.control;
   }

   public void setQueryMenu(ArCharMenuQueryStruct10 queryMenu) {
      this.queryMenu = queryMenu;
   }

   public ArCharMenuQueryStruct10 getQueryMenu() {
      return this.queryMenu;
   }

   public ArExpandQueryMenu12In() {
      this.setControl(new ArControlStruct12());
      this.setQueryMenu(new ArCharMenuQueryStruct10());
   }

   public ArExpandQueryMenu12In(ArControlStruct12 control, ArCharMenuQueryStruct10 queryMenu) {
      this.control = control == null?new ArControlStruct12():control;
      // Null arguments are replaced with new defaults, so xdrEncode has a struct to write for both
      // fields.
      this.queryMenu = queryMenu == null?new ArCharMenuQueryStruct10():queryMenu;
   }

   public ArExpandQueryMenu12In(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Fields stay null until xdrDecode assigns them; if a read throws, construction fails and no
      // half-built object is returned.
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.control.xdrEncode(stream);
      this.queryMenu.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.control = new ArControlStruct12(stream);
      this.queryMenu = new ArCharMenuQueryStruct10(stream);
   }
}
