/*
 * XDR counted array of status lists, one level deeper than ArStatusList6. Encoding writes the
 * array length and then lets each ArStatusList6 write its own count and entries. Decoding reverses
 * this, so the outer count is read before any inner list.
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
 * One status list per item of a multiple-item call, in the order of the items.
 */
public class ArStatusListList6 implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4899940471393179588L;
  /**
   * Null elements are not replaced, and encoding one would throw NullPointerException.
   */
  public ArStatusList6 value[];

  public ArStatusListList6()
  {
    this.value = new ArStatusList6[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArStatusListList6(ArStatusList6[] value)
  {
    this.value = value;
  }

  public ArStatusList6[] getValue()
  {
    return this.value;
  }

  public void setValue(ArStatusList6[] value)
  {
    this.value = value;
  }

  public ArStatusListList6(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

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
    // For example, an outer count of 2 followed by inner counts 1 and 0 yields two lists: the
    // first holds one status entry and the second is empty.
    int n = xdr.xdrDecodeInt();
    // A negative count cannot be a length.
    if (n < 0) {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    // The list grows only as entries are actually decoded, so a large count read from the stream
    // does not allocate that many slots up front.
    List<ArStatusList6> items = new ArrayList<ArStatusList6>();
    for (int i = 0; i < n; i++) {
      items.add(new ArStatusList6(xdr));
    }
    this.value = items.toArray(new ArStatusList6[items.size()]);
  }
}
