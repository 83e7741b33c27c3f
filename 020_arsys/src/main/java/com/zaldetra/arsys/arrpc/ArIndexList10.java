/*
 * Wraps an array of ArIndexStruct10 for XDR transfer. xdrEncode writes the length and then each
 * element by index. xdrDecode reads a count, refuses a negative one, and decodes that many
 * elements into a new array.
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
 * Counted array on the wire: a four-byte count followed by that many ArIndexStruct10 entries.
 */
public class ArIndexList10 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 379220953910976506L;
  public ArIndexStruct10 value[];

  public ArIndexList10()
  {
    this.value = new ArIndexStruct10[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArIndexList10(ArIndexStruct10[] value)
  {
    this.value = value;
  }

  public ArIndexStruct10[] getValue()
  {
    return this.value;
  }

  public void setValue(ArIndexStruct10[] value)
  {
    this.value = value;
  }

  public ArIndexList10(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * A null array or a null element throws NullPointerException. An empty array writes just a zero
   * count.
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
    // The list grows only as elements decode and sets aside nothing for the claimed count. A count
    // of 2 yields a two-element array in stream order, and 0 yields an empty one.
    List<ArIndexStruct10> items = new ArrayList<ArIndexStruct10>();
    for (int i = 0; i < n; i++) {
      items.add(new ArIndexStruct10(xdr));
    }
    this.value = items.toArray(new ArIndexStruct10[items.size()]);
  }
}
