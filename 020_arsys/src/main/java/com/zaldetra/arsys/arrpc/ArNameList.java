/*
 * Sends a list of short names over XDR. xdrEncode writes the array length and then has each
 * ArNameType encode itself, and xdrDecode reads the count and builds that many entries in order.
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
 * Counted array of short names (ArNameType, fixed 31-byte opaque each).
 */
public class ArNameList implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5287900903271865339L;
  public ArNameType value[];

  public ArNameList()
  {
    this.value = new ArNameType[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArNameList(ArNameType[] value)
  {
    this.value = value;
  }

  public ArNameType[] getValue()
  {
    return this.value;
  }

  public void setValue(ArNameType[] value)
  {
    this.value = value;
  }

  public ArNameList(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The array and each element must be non-null here; an empty array encodes as a lone four-byte
    // zero.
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
    // Entries are built one by one from the stream, so a count of 3 reads three names back to
    // back; a count of 0 yields an empty array rather than null.
    List<ArNameType> items = new ArrayList<ArNameType>();
    for (int i = 0; i < n; i++) {
      items.add(new ArNameType(xdr));
    }
    this.value = items.toArray(new ArNameType[items.size()]);
  }
}
