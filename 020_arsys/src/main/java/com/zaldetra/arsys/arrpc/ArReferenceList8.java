/*
 * Moves an array of ArReferenceStruct8 over the XDR stream. The length goes out first, then each
 * element encodes itself in array order. Decoding reads the length back, refuses a negative one,
 * and rebuilds that many elements.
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
 * Counted array on the wire: a four-byte count followed by that many ArReferenceStruct8 entries.
 */
public class ArReferenceList8 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 3927911879561412063L;
  public ArReferenceStruct8 value[];

  public ArReferenceList8()
  {
    // Empty by default, so encoding a new instance writes just the count 0.
    this.value = new ArReferenceStruct8[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArReferenceList8(ArReferenceStruct8[] value)
  {
    this.value = value;
  }

  public ArReferenceStruct8[] getValue()
  {
    return this.value;
  }

  public void setValue(ArReferenceStruct8[] value)
  {
    this.value = value;
  }

  public ArReferenceList8(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    // With two references, the stream gets the int 2, then each reference's label, description,
    // type and union in turn.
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
    List<ArReferenceStruct8> items = new ArrayList<ArReferenceStruct8>();
    for (int i = 0; i < n; i++) {
      items.add(new ArReferenceStruct8(xdr));
    }
    // The field changes only once every entry has decoded; an exception in the loop keeps the
    // previous array.
    this.value = items.toArray(new ArReferenceStruct8[items.size()]);
  }
}
