/*
 * Wraps an array of ArGroupInfoStruct12 for XDR transfer. xdrEncode writes the array length and
 * then each element in index order. xdrDecode reads a count, rejects a negative one, and decodes
 * that many elements into a fresh array that replaces the old one.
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

/**
 * Counted array on the wire: a four-byte count followed by that many ArGroupInfoStruct12 entries.
 */
public class ArGroupInfoList12 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 3992643986418119588L;
  public ArGroupInfoStruct12 value[];

  public ArGroupInfoList12()
  {
    this.value = new ArGroupInfoStruct12[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArGroupInfoList12(ArGroupInfoStruct12[] value)
  {
    this.value = value;
  }

  public ArGroupInfoStruct12[] getValue()
  {
    return this.value;
  }

  public void setValue(ArGroupInfoStruct12[] value)
  {
    this.value = value;
  }

  public ArGroupInfoList12(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * A null array or a null element throws NullPointerException here. An empty array writes only a
   * zero count.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      this.value[i].xdrEncode(xdr);
    }
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    int n = xdr.xdrDecodeInt();
    // A negative count cannot be a length.
    if (n < 0) {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    // Elements are added only as they decode, so no space is set aside for the claimed count. A
    // count of 3 gives a three-element array in stream order, and 0 gives an empty array.
    List<ArGroupInfoStruct12> items = new ArrayList<ArGroupInfoStruct12>();
    for (int i = 0; i < n; i++) {
      items.add(new ArGroupInfoStruct12(xdr));
    }
    this.value = items.toArray(new ArGroupInfoStruct12[items.size()]);
  }
}
