/*
 * Encodes and decodes an array of ArActiveLinkActionStruct6 as an XDR count followed by its
 * elements. Each element serializes itself through its own xdrEncode and its stream constructor,
 * in index order both ways. A negative decoded count raises RPC_CANTDECODEARGS, and a count of 0
 * produces an empty array.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionList6 implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionStruct6 value[];

  public ArActiveLinkActionList6()
  {
    // Empty rather than null, so a new instance encodes as count 0.
    value = new ArActiveLinkActionStruct6[0];
  }

  public ArActiveLinkActionList6(ArActiveLinkActionStruct6[] value)
  {
    this.value = value;
  }

  public ArActiveLinkActionStruct6[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionList6(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // A null value would fail at value.length, so the field must always hold an array, even an
    // empty one.
    int size = value.length;
    xdr.xdrEncodeInt(size);
    for ( int i = 0; i < size; i++ )
    {
      value[i].xdrEncode(xdr);
    }
  }

  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    int size = xdr.xdrDecodeInt();
    if ( size < 0 )
    {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArActiveLinkActionStruct6> list = new ArrayList<ArActiveLinkActionStruct6>();
    for ( int i = 0; i < size; i++ )
    {
      // Each pass consumes exactly one element's bytes, so for a count of 3 the elements are read
      // as 0, 1, 2.
      list.add(new ArActiveLinkActionStruct6(xdr));
    }
    value = list.toArray(new ArActiveLinkActionStruct6[list.size()]);
  }

  private static final long serialVersionUID = 5167831585076641110L;
}
