/*
 * Holds an ArControlStruct11 and an ArCharMenuQueryStruct10 and moves them to and from an XDR
 * stream through the oncrpc XdrAble methods. xdrEncode writes the control first and the query
 * second, and xdrDecode reads them back in that same order, so the two methods must always change
 * together. The three constructors differ only in where the fields come from: new defaults, caller
 * values, or a stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu11In extends ArRpcXdrIn implements XdrAble, Serializable {
   public ArControlStruct11 control;
   public ArCharMenuQueryStruct10 queryMenu;
   private static final long serialVersionUID = 2439413232203107640L;

   public void setControl(ArControlStruct11 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct11 getControl() {
      return this.control;
   }

   public void setQueryMenu(ArCharMenuQueryStruct10 queryMenu) {
      this.queryMenu = queryMenu;
   }

   public ArCharMenuQueryStruct10 getQueryMenu() {
      return this.queryMenu;
   }

   public ArExpandQueryMenu11In() {
      this.setControl(new ArControlStruct11());
      this.setQueryMenu(new ArCharMenuQueryStruct10());
   }

   public ArExpandQueryMenu11In(ArControlStruct11 control, ArCharMenuQueryStruct10 queryMenu) {
      // A null argument becomes a new default struct, so xdrEncode never meets a null field after
      // this constructor.
      this.control = control == null?new ArControlStruct11():control;
      this.queryMenu = queryMenu == null?new ArCharMenuQueryStruct10():queryMenu;
   }

   public ArExpandQueryMenu11In(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.control.xdrEncode(stream);
      this.queryMenu.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Builds new structs rather than filling the old ones, so references taken earlier through
      // the getters stop reflecting this object.
      this.control = new ArControlStruct11(stream);
      this.queryMenu = new ArCharMenuQueryStruct10(stream);
   }
}
