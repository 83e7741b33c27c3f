/*
 * Moves an array of ArCharMenuStruct10 over ONC RPC as an XDR variable-length array, written as
 * the element count followed by each element in order. Decoding checks that the count is not
 * negative, then reads that many elements one after another. A new instance holds an empty array,
 * which encodes as just the integer 0.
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

public class ArCharMenuList10 implements XdrAble, Serializable {

  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = 1543564239519667914L;

  public ArCharMenuStruct10 value[];

  // Public methods
  public ArCharMenuList10() {
    this.value = new ArCharMenuStruct10[0]; // init to 0 items
  }

  public ArCharMenuList10(ArCharMenuStruct10 _value[]) {
    // Stores the given array without copying; null entries would fail once xdrEncode reaches them.
    this.value = _value;
  }

  public ArCharMenuStruct10[] getValue() {
    return value;
  }

  public ArCharMenuList10(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  // XDR methods
  @Override
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    int length = value.length;
    // Writing the count first lets the reader size its loop; an empty array produces only this
    // integer.
    xdr.xdrEncodeInt(length);
    for (int i = 0; i < length; i++)
      value[i].xdrEncode(xdr);
  }

  @Override
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    int length = xdr.xdrDecodeInt();
    // A negative count from the stream is rejected here rather than passed on as an array size.
    if (length < 0)
      throw new OncRpcException("invalid array length: " + length);
    List<ArCharMenuStruct10> items = new ArrayList<ArCharMenuStruct10>();
    for (int i = 0; i < length; i++)
      items.add(new ArCharMenuStruct10(xdr));
    // Assigned after the loop, so an exception partway through decoding keeps the old array.
    value = items.toArray(new ArCharMenuStruct10[items.size()]);
  }
}
