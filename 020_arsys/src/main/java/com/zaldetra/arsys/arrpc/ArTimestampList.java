/*
 * Converts a list of timestamps to and from XDR: the length as an int, then each ArTimestamp as
 * its own four-byte int. For example, three timestamps encode as a count of 3 followed by three
 * ints, 16 bytes in all. xdrDecode reads the same shape back and assigns value once every entry is
 * read.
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
 * Counted array on the wire: a four-byte count followed by that many ArTimestamp entries.
 */
public class ArTimestampList implements XdrAble, Serializable
{
  private static final long serialVersionUID = 8839211676191382355L;
  public ArTimestamp value[];

  public ArTimestampList()
  {
    // Empty rather than null, so a new list encodes as four bytes of zero count.
    this.value = new ArTimestamp[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArTimestampList(ArTimestamp[] value)
  {
    this.value = value;
  }

  public ArTimestamp[] getValue()
  {
    return this.value;
  }

  public void setValue(ArTimestamp[] value)
  {
    this.value = value;
  }

  public ArTimestampList(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      // A null slot throws NullPointerException after the count is written.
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
    // Not sized from n, so a large wire count reserves nothing before entries decode.
    List<ArTimestamp> items = new ArrayList<ArTimestamp>();
    for (int i = 0; i < n; i++) {
      items.add(new ArTimestamp(xdr));
    }
    this.value = items.toArray(new ArTimestamp[items.size()]);
  }
}
