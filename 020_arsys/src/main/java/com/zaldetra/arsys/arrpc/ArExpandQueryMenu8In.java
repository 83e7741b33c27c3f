/*
 * Pairs an ArControlStruct6 with an ArCharMenuQueryStruct8 and writes or reads them as XDR,
 * control first and query second. xdrDecode must follow the same order as xdrEncode for a round
 * trip to work. Every constructor leaves both fields non-null, whether it uses defaults, replaces
 * nulls in caller values, or decodes.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu8In extends ArRpcXdrIn implements XdrAble, Serializable {
   public ArControlStruct6 control;
   public ArCharMenuQueryStruct8 queryMenu;
   private static final long serialVersionUID = -6097320440117508609L;

   public void setControl(ArControlStruct6 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct6 getControl() {
      return this.control;
   }

   public void setQueryMenu(ArCharMenuQueryStruct8 queryMenu) {
      this.queryMenu = queryMenu;
   }

   public ArCharMenuQueryStruct8 getQueryMenu() {
      return this.queryMenu;
   }

   public ArExpandQueryMenu8In() {
      this.setControl(new ArControlStruct6());
      this.setQueryMenu(new ArCharMenuQueryStruct8());
   }

   public ArExpandQueryMenu8In(ArControlStruct6 control, ArCharMenuQueryStruct8 queryMenu) {
      this.control = control == null?new ArControlStruct6():control;
      // A null argument becomes a new default struct, so xdrEncode can write both fields.
      this.queryMenu = queryMenu == null?new ArCharMenuQueryStruct8():queryMenu;
   }

   public ArExpandQueryMenu8In(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Fields stay unset until xdrDecode runs here; a read error throws out of the constructor.
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.control.xdrEncode(stream);
      this.queryMenu.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Builds new structs instead of reusing the current ones, so references obtained earlier
      // through the getters are detached from this object.
      this.control = new ArControlStruct6(stream);
      this.queryMenu = new ArCharMenuQueryStruct8(stream);
   }
}
