/*
 * Converts a list of ArUserInfoStruct12 records to and from XDR. xdrEncode writes the array length
 * as an int and then each record in index order; xdrDecode reads the count, decodes that many
 * records through the ArUserInfoStruct12 stream constructor, and assigns value last, so a failed
 * read leaves the previous array in place.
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
 * Counted array on the wire: a four-byte count followed by that many ArUserInfoStruct12 entries.
 */
public class ArUserInfoList12 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 7334135557394654769L;
  public ArUserInfoStruct12 value[];

  public ArUserInfoList12()
  {
    // Starts empty rather than null so a new list encodes as a zero count.
    this.value = new ArUserInfoStruct12[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArUserInfoList12(ArUserInfoStruct12[] value)
  {
    this.value = value;
  }

  public ArUserInfoStruct12[] getValue()
  {
    return this.value;
  }

  public void setValue(ArUserInfoStruct12[] value)
  {
    this.value = value;
  }

  public ArUserInfoList12(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      // A null slot throws NullPointerException, with the count already sent.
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
    // Grows per record; nothing is reserved from n before decoding.
    List<ArUserInfoStruct12> items = new ArrayList<ArUserInfoStruct12>();
    for (int i = 0; i < n; i++) {
      items.add(new ArUserInfoStruct12(xdr));
    }
    this.value = items.toArray(new ArUserInfoStruct12[items.size()]);
  }
}
