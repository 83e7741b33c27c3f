/*
 * Wraps an ArControlStruct6 and an ArCharMenuQueryStruct for XDR transfer, writing and reading the
 * control before the query. xdrEncode and xdrDecode must keep that order in step, or each struct
 * would be read from bytes meant for the other. Constructors give fresh defaults, replace nulls in
 * caller values, or decode from a stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArExpandQueryMenu6In extends ArRpcXdrIn implements XdrAble, Serializable {
   public ArControlStruct6 control;
   public ArCharMenuQueryStruct queryMenu;
   private static final long serialVersionUID = 1590335527893468904L;

   public void setControl(ArControlStruct6 control) {
      this.control = control;
   }

   @Override
   public ArControlStruct6 getControl() {
      return this.control;
   }

   public void setQueryMenu(ArCharMenuQueryStruct queryMenu) {
      this.queryMenu = queryMenu;
   }

   public ArCharMenuQueryStruct getQueryMenu() {
      return this.queryMenu;
   }

   public ArExpandQueryMenu6In() {
      this.setControl(new ArControlStruct6());
      this.setQueryMenu(new ArCharMenuQueryStruct());
   }

   public ArExpandQueryMenu6In(ArControlStruct6 control, ArCharMenuQueryStruct queryMenu) {
      this.control = control == null?new ArControlStruct6():control;
      // Null inputs are swapped for new default structs, so neither field is null when xdrEncode
      // runs.
      this.queryMenu = queryMenu == null?new ArCharMenuQueryStruct():queryMenu;
   }

   public ArExpandQueryMenu6In(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Fields are assigned only by xdrDecode here; a failed read throws and leaves no partly
      // built object.
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.control.xdrEncode(stream);
      this.queryMenu.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      // Replaces both fields with new objects, so earlier getter results no longer belong to this
      // instance.
      this.control = new ArControlStruct6(stream);
      this.queryMenu = new ArCharMenuQueryStruct(stream);
   }
}
