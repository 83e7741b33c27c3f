/*
 * Sends a list of long names over XDR in the same layout as the short-name list: a count, then
 * each ArNameType8 encoded by itself, read back by xdrDecode in the same order.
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
 * Counted array of long names (ArNameType8, fixed 255-byte opaque each).
 */
public class ArNameList8 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 7272743549072352287L;
  public ArNameType8 value[];

  public ArNameList8()
  {
    this.value = new ArNameType8[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArNameList8(ArNameType8[] value)
  {
    this.value = value;
  }

  public ArNameType8[] getValue()
  {
    return this.value;
  }

  public void setValue(ArNameType8[] value)
  {
    this.value = value;
  }

  public ArNameList8(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Encoding needs a non-null array whose every element is non-null; the count written is the
    // array length, so it always matches the entries that follow.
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
    // The list is filled from the stream before being turned into an array, so value is replaced
    // only after every entry has decoded; a count of 0 gives an empty array.
    List<ArNameType8> items = new ArrayList<ArNameType8>();
    for (int i = 0; i < n; i++) {
      items.add(new ArNameType8(xdr));
    }
    this.value = items.toArray(new ArNameType8[items.size()]);
  }
}
