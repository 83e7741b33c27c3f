/*
 * Moves an array of ArActiveLinkActionStruct14 across an XDR stream as a count and then the
 * elements in index order. Decoding reads the count first and fails on a negative value. It then
 * builds a new array, constructing one element from the stream per count. Encoding and decoding
 * use the same layout, so output from xdrEncode can be read back by xdrDecode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionList14 implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionStruct14 value[];

  public ArActiveLinkActionList14()
  {
    // Starts empty so a default instance encodes as the count 0 with no elements.
    value = new ArActiveLinkActionStruct14[0];
  }

  public ArActiveLinkActionList14(ArActiveLinkActionStruct14[] value)
  {
    this.value = value;
  }

  public ArActiveLinkActionStruct14[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionList14(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // value must be non-null; its length is written as the count before any element.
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
    List<ArActiveLinkActionStruct14> list = new ArrayList<ArActiveLinkActionStruct14>();
    for ( int i = 0; i < size; i++ )
    {
      list.add(new ArActiveLinkActionStruct14(xdr));
    }
    // Replaces the field with the newly built array sized to the decoded count.
    value = list.toArray(new ArActiveLinkActionStruct14[list.size()]);
  }

  private static final long serialVersionUID = 199943594100014794L;
}
