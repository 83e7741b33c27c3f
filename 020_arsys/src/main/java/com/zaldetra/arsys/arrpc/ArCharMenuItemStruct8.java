/*
 * Combines an ArNameType8 label with an ArCharMenuUnion8 and writes them to XDR as label followed
 * by union. ArCharMenuItemList8 decodes its elements through this type in sequence, so the field
 * order here must match the order in xdrDecode or every later item in the list would be read from
 * the wrong place.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharMenuItemStruct8 implements XdrAble, Serializable {

  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = 1802950501561185118L;

  public ArNameType8 menuLabel;
  public ArCharMenuUnion8 menuUnion;

  // Public methods
  public void setMenuLabel(ArNameType8 menuLabel) {
    this.menuLabel = menuLabel;
  }

  public ArNameType8 getMenuLabel() {
    return this.menuLabel;
  }

  public void setMenuUnion(ArCharMenuUnion8 menuUnion) {
    this.menuUnion = menuUnion;
  }

  public ArCharMenuUnion8 getMenuUnion() {
    return this.menuUnion;
  }

  /**
   * Gives both fields default objects, so a freshly built item can be encoded at once.
   */
  public ArCharMenuItemStruct8() {
    setMenuLabel(new ArNameType8());
    setMenuUnion(new ArCharMenuUnion8());
  }

  public ArCharMenuItemStruct8(ArNameType8 _menuLabel, ArCharMenuUnion8 _menuUnion) {
    // Null arguments are replaced by new default objects, so xdrEncode always finds both parts
    // present.
    this.menuLabel = (_menuLabel == null) ? new ArNameType8() : _menuLabel;
    this.menuUnion = (_menuUnion == null) ? new ArCharMenuUnion8() : _menuUnion;
  }

  public ArCharMenuItemStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  // XDR methods
  @Override
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // Label first, union second; this order is the wire format that xdrDecode expects.
    this.menuLabel.xdrEncode(xdr);
    this.menuUnion.xdrEncode(xdr);
  }

  @Override
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    // Replaces both fields with newly decoded objects and fills nothing from defaults.
    this.menuLabel = new ArNameType8(xdr);
    this.menuUnion = new ArCharMenuUnion8(xdr);
  }
}
