/*
 * Wraps an array of sort entries and encodes it as an XDR count followed by each entry in order.
 * Decoding reads the count, rejects a negative one and rebuilds the array.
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

public class ArMultiSchemaSortList implements XdrAble, Serializable {
  public ArMultiSchemaSortStruct[] value;

  public ArMultiSchemaSortList() {
    this.value = new ArMultiSchemaSortStruct[0];
  }

  /**
   * Stores the caller's array itself, so later changes to that array show here. The array and its
   * entries must be non-null before encoding.
   */
  public ArMultiSchemaSortList(ArMultiSchemaSortStruct[] value) {
    this.value = value;
  }

  public ArMultiSchemaSortStruct[] getValue() {
    return this.value;
  }

  public ArMultiSchemaSortList(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    int size = this.value.length;
    xdr.xdrEncodeInt(size);
    for (int i = 0; i < size; i++)
      this.value[i].xdrEncode(xdr); 
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    int size = xdr.xdrDecodeInt();
    // A negative count cannot be a length, so it aborts decoding with OncRpcException; a count of
    // 0 yields an empty array.
    if (size < 0)
      throw new OncRpcException("invalid array size: " + size);
    List<ArMultiSchemaSortStruct> items = new ArrayList<ArMultiSchemaSortStruct>();
    for (int i = 0; i < size; i++)
      items.add(new ArMultiSchemaSortStruct(xdr)); 
    this.value = items.toArray(new ArMultiSchemaSortStruct[items.size()]);
  }

  private static final long serialVersionUID = -833681680273513615L;
}
