/*
 * Pairs a menu label of type ArNameType with an ArCharMenuUnion2 and moves both over ONC RPC as
 * XDR, label first and union second. Instances are the elements that ArCharMenuItemList2 counts
 * and decodes in sequence, each one reading exactly its own two parts from the shared stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharMenuItemStruct implements XdrAble, Serializable {

  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = 8049855087956449448L;

  public ArNameType menuLabel;
  public ArCharMenuUnion2 menuUnion;

  // Public methods
  public void setMenuLabel(ArNameType menuLabel) {
    this.menuLabel = menuLabel;
  }

  public ArNameType getMenuLabel() {
    return this.menuLabel;
  }

  public void setMenuUnion(ArCharMenuUnion2 menuUnion) {
    this.menuUnion = menuUnion;
  }

  public ArCharMenuUnion2 getMenuUnion() {
    return this.menuUnion;
  }

  /**
   * Fills both parts with fresh defaults so a new item can be encoded without further setup.
   */
  public ArCharMenuItemStruct() {
    setMenuLabel(new ArNameType());
    setMenuUnion(new ArCharMenuUnion2());
  }

  public ArCharMenuItemStruct(ArNameType _menuLabel, ArCharMenuUnion2 _menuUnion) {
    // Null arguments become new default objects, keeping both fields non-null for xdrEncode.
    this.menuLabel = (_menuLabel == null) ? new ArNameType() : _menuLabel;
    this.menuUnion = (_menuUnion == null) ? new ArCharMenuUnion2() : _menuUnion;
  }

  public ArCharMenuItemStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  // XDR methods
  @Override
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // Order matters: xdrDecode reads the label before the union, so swapping these lines would
    // misalign every later value in the stream.
    this.menuLabel.xdrEncode(xdr);
    this.menuUnion.xdrEncode(xdr);
  }

  @Override
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    // Decoding builds new nested objects instead of filling the existing ones, and applies no
    // defaults.
    this.menuLabel = new ArNameType(xdr);
    this.menuUnion = new ArCharMenuUnion2(xdr);
  }
}
