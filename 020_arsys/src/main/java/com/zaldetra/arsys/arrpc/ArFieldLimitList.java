/*
 * Wraps an array of ArFieldLimitStruct7 and encodes it as an XDR variable-length array, an int
 * count followed by that many encoded structs. Decoding reads the count, rejects negatives, then
 * builds each element from the stream.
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

public class ArFieldLimitList
  implements XdrAble, Serializable
{
  public ArFieldLimitStruct7[] value;

  private static final long serialVersionUID = -9155482585454512804L;

  public ArFieldLimitList()
  {
    // Starts with an empty array rather than null, so encoding a default list writes just the
    // count 0.
    this.value = new ArFieldLimitStruct7[0];
  }

  /**
   * Keeps the caller's array reference itself, so later changes to that array show up in this
   * list.
   */
  public ArFieldLimitList(ArFieldLimitStruct7[] value) {
    this.value = value; }

  public ArFieldLimitStruct7[] getValue() {
    return this.value;
  }

  public ArFieldLimitList(XdrDecodingStream xdr)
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
    // A negative count cannot be a valid length and is rejected before any element is read.
    if (count < 0)
      throw new OncRpcException("invalid array length: " + count);
    List<ArFieldLimitStruct7> items = new ArrayList<ArFieldLimitStruct7>();
    for (int i = 0; i < count; i++)
      items.add(new ArFieldLimitStruct7(xdr));
    // value is replaced only after all count elements decode, so a failure partway through leaves
    // the previous array in place.
    this.value = items.toArray(new ArFieldLimitStruct7[items.size()]);
  }
}
