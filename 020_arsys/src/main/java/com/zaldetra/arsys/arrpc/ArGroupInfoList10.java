/*
 * Wraps an array of ArGroupInfoStruct10 for XDR transfer. xdrEncode writes the array length and
 * then each element in index order. xdrDecode reads a count, rejects a negative one, and decodes
 * that many elements into a new array.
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
 * Counted array on the wire: a four-byte count followed by that many ArGroupInfoStruct10 entries.
 */
public class ArGroupInfoList10 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 2562430505817070457L;
  public ArGroupInfoStruct10 value[];

  public ArGroupInfoList10()
  {
    this.value = new ArGroupInfoStruct10[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArGroupInfoList10(ArGroupInfoStruct10[] value)
  {
    this.value = value;
  }

  public ArGroupInfoStruct10[] getValue()
  {
    return this.value;
  }

  public void setValue(ArGroupInfoStruct10[] value)
  {
    this.value = value;
  }

  public ArGroupInfoList10(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    // The list grows as elements actually decode and reserves no space for the claimed count. A
    // count of 2 yields a two-element array in stream order, and a count of 0 yields an empty
    // array.
    List<ArGroupInfoStruct10> items = new ArrayList<ArGroupInfoStruct10>();
    for (int i = 0; i < n; i++) {
      items.add(new ArGroupInfoStruct10(xdr));
    }
    this.value = items.toArray(new ArGroupInfoStruct10[items.size()]);
  }
}
