/*
 * Models an XDR discriminated union: an integer tag followed by either an ArCharMenuDDFormStruct
 * (tag 1) or an ArCharMenuDDFieldStruct (tag 2). Encoding and decoding both switch on structType,
 * so the tag must match whichever member is filled. Any other tag, 0 included, travels as the bare
 * integer with no body, and getElement returns null for it.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharMenuDDUnion8 implements XdrAble, Serializable {

  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = 7412229618455615505L;

  public int structType;
  public ArCharMenuDDFormStruct formDefn;
  public ArCharMenuDDFieldStruct fieldDefn;

  // Public methods
  public ArCharMenuDDUnion8() {
  }

  /**
   * The tag picks which field receives _obj; an object of the wrong type throws
   * ClassCastException, and an unknown tag stores nothing.
   */
  public ArCharMenuDDUnion8(int _type, Object _obj) {
    this.structType = _type;
    switch (structType) {
      case 1:
        this.formDefn = (ArCharMenuDDFormStruct) _obj;
        break;
      case 2:
        this.fieldDefn = (ArCharMenuDDFieldStruct) _obj;
        break;
    }
  }

  public int getStructType() {
    return structType;
  }

  /**
   * Returns the member chosen by the current tag, so the caller must cast it according to
   * getStructType.
   */
  public Object getElement() {
    switch (structType) {
      case 1:
        return formDefn;
      case 2:
        return fieldDefn;
      case 0:
      default:
        break;
    }
    return null;
  }

  public ArCharMenuDDUnion8(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  // XDR methods
  @Override
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    xdr.xdrEncodeInt(this.structType);
    switch (structType) {
      case 1:
        // The member selected by the tag must be non-null; the other member is not written even if
        // set.
        this.formDefn.xdrEncode(xdr);
        break;
      case 2:
        this.fieldDefn.xdrEncode(xdr);
        break;
    }
  }

  @Override
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    // The tag is read first because it decides which structure, if any, follows it in the stream.
    this.structType = xdr.xdrDecodeInt();
    switch (structType) {
      case 1:
        this.formDefn = new ArCharMenuDDFormStruct(xdr);
        break;
      case 2:
        this.fieldDefn = new ArCharMenuDDFieldStruct(xdr);
        break;
    }
  }
}
