/*
 * Carries an array of ArCharMenuItemStruct8 in XDR form: the number of items as an integer,
 * followed by each item's own encoding. Decoding reverses this exactly, checking the count is not
 * negative and then reading that many items in order. The no-argument constructor yields an empty
 * array, which encodes as the single integer 0.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArCharMenuItemList8 implements XdrAble, Serializable {

  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = 6116423827168813491L;

  public ArCharMenuItemStruct8 value[];

  // Public methods
  public ArCharMenuItemList8() {
    this.value = new ArCharMenuItemStruct8[0]; // init to 0 items
  }

  public ArCharMenuItemList8(ArCharMenuItemStruct8 _value[]) {
    // Stores the caller's array itself, not a copy; null elements would fail later in xdrEncode.
    this.value = _value;
  }

  public ArCharMenuItemStruct8[] getValue() {
    return value;
  }

  public ArCharMenuItemList8(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  // XDR methods
  @Override
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    int length = value.length;
    // Writes the length before the items so the reader can size its loop; an empty array writes
    // only this integer.
    xdr.xdrEncodeInt(length);
    for (int i = 0; i < length; i++)
      value[i].xdrEncode(xdr);
  }

  @Override
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    int length = xdr.xdrDecodeInt();
    // A negative length from the stream throws here, before any items are read.
    if (length < 0)
      throw new OncRpcException("invalid array length: " + length);
    List<ArCharMenuItemStruct8> items = new ArrayList<ArCharMenuItemStruct8>();
    for (int i = 0; i < length; i++)
      items.add(new ArCharMenuItemStruct8(xdr));
    // Assigning value after the loop means a decoding error leaves the previous array unchanged.
    value = items.toArray(new ArCharMenuItemStruct8[items.size()]);
  }
}
