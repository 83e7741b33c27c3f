/*
 * Wraps an array of ArFieldLimitStruct8 and encodes it for ONC RPC as an int count followed by
 * each element's XDR form. Decoding reads that count, rejects negative lengths, and builds a new
 * array of exactly that many decoded structs.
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

public class ArFieldLimitList8
  implements XdrAble, Serializable
{
  public ArFieldLimitStruct8[] value;

  private static final long serialVersionUID = 6404294197748677713L;

  public ArFieldLimitList8()
  {
    // An empty array default means encoding a fresh list writes only the count 0.
    this.value = new ArFieldLimitStruct8[0];
  }

  /**
   * The caller's array is kept as is, without a copy, so later edits to it change what gets
   * encoded.
   */
  public ArFieldLimitList8(ArFieldLimitStruct8[] value) {
    this.value = value; }

  public ArFieldLimitStruct8[] getValue() {
    return this.value;
  }

  public ArFieldLimitList8(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
    int length = this.value.length;
    xdr.xdrEncodeInt(length);
    for (int i = 0; i < length; i++)
      this.value[i].xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
    int count = xdr.xdrDecodeInt();
    // Negative counts are invalid lengths and throw before any element is read.
    if (count < 0)
      throw new OncRpcException("invalid array length: " + count);
    List<ArFieldLimitStruct8> items = new ArrayList<ArFieldLimitStruct8>();
    for (int i = 0; i < count; i++)
      items.add(new ArFieldLimitStruct8(xdr));
    // The new array replaces value only after every element decodes, so a partial read never
    // leaves a half-filled array behind.
    this.value = items.toArray(new ArFieldLimitStruct8[items.size()]);
  }
}
