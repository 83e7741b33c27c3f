/*
 * Converts an array of ArActiveLinkActionStruct10 to and from XDR as a length-prefixed sequence.
 * xdrEncode writes value.length and then each element in index order. xdrDecode reads the count
 * back, refuses a negative one, and constructs each element directly from the stream. The read
 * order must match the write order, or the elements would be misaligned with the bytes.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionList10 implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionStruct10 value[];

  public ArActiveLinkActionList10()
  {
    // A zero-length array keeps xdrEncode working on a new instance; it writes just 0.
    value = new ArActiveLinkActionStruct10[0];
  }

  public ArActiveLinkActionList10(ArActiveLinkActionStruct10[] value)
  {
    this.value = value;
  }

  public ArActiveLinkActionStruct10[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionList10(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // Needs a non-null value; an empty array encodes as the single count 0.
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
    List<ArActiveLinkActionStruct10> list = new ArrayList<ArActiveLinkActionStruct10>();
    for ( int i = 0; i < size; i++ )
    {
      list.add(new ArActiveLinkActionStruct10(xdr));
    }
    // The decoded elements replace value entirely; the previous array is left as it was.
    value = list.toArray(new ArActiveLinkActionStruct10[list.size()]);
  }

  private static final long serialVersionUID = 67696326096510182L;
}
