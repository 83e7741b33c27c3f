/*
 * Moves an array of ArReferenceList8 over the XDR stream as a list of lists. The outer count comes
 * first, and each inner list then writes its own count and entries. Decoding mirrors this,
 * rejecting a negative outer count before building the inner lists from the stream.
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
 * Counted array on the wire: a four-byte count followed by that many ArReferenceList8 entries.
 */
public class ArReferenceListList8 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 3647155579487113369L;
  public ArReferenceList8 value[];

  public ArReferenceListList8()
  {
    // An empty outer array, so a new instance encodes as a lone 0.
    this.value = new ArReferenceList8[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArReferenceListList8(ArReferenceList8[] value)
  {
    this.value = value;
  }

  public ArReferenceList8[] getValue()
  {
    return this.value;
  }

  public void setValue(ArReferenceList8[] value)
  {
    this.value = value;
  }

  public ArReferenceListList8(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    xdr.xdrEncodeInt(n);
    // Inner lists of sizes 1 and 3 give the int 2, then 1 and one reference, then 3 and three
    // references.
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
    List<ArReferenceList8> items = new ArrayList<ArReferenceList8>();
    for (int i = 0; i < n; i++) {
      items.add(new ArReferenceList8(xdr));
    }
    // Assigned only after all inner lists decode, so a failure partway leaves value untouched.
    this.value = items.toArray(new ArReferenceList8[items.size()]);
  }
}
