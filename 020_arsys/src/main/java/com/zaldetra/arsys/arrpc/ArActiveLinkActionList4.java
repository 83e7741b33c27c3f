/*
 * Handles the XDR form of an array of ArActiveLinkActionStruct4: a signed count followed by each
 * element's own encoding. xdrEncode walks value from index 0 upward. xdrDecode reads the same
 * layout, rejects a count below zero, and rebuilds the array one element at a time. For two
 * elements the wire holds 2, element 0, element 1.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionList4 implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionStruct4 value[];

  public ArActiveLinkActionList4()
  {
    value = new ArActiveLinkActionStruct4[0];
  }

  public ArActiveLinkActionList4(ArActiveLinkActionStruct4[] value)
  {
    // The caller's array is kept as given, so getValue and later encodings see the same array and
    // any changes made to it.
    this.value = value;
  }

  public ArActiveLinkActionStruct4[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionList4(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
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
    // The count has to be read before any element, matching xdrEncode's write order.
    int size = xdr.xdrDecodeInt();
    if ( size < 0 )
    {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArActiveLinkActionStruct4> list = new ArrayList<ArActiveLinkActionStruct4>();
    for ( int i = 0; i < size; i++ )
    {
      list.add(new ArActiveLinkActionStruct4(xdr));
    }
    // The new array is assigned only after every element has been read.
    value = list.toArray(new ArActiveLinkActionStruct4[list.size()]);
  }

  private static final long serialVersionUID = -707545719874395807L;
}
