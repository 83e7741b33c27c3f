/*
 * Reads and writes an array of ArActiveLinkActionStruct13 as an XDR count followed by its
 * elements. Each element handles its own encoding through xdrEncode and its stream constructor. A
 * decoded count of 3 leads to three constructor calls in a row, each consuming the next element
 * from the stream. A negative count stops decoding at once.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionList13 implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionStruct13 value[];

  public ArActiveLinkActionList13()
  {
    value = new ArActiveLinkActionStruct13[0];
  }

  /**
   * Keeps a reference to the given array instead of a copy; getValue hands back that same array.
   */
  public ArActiveLinkActionList13(ArActiveLinkActionStruct13[] value)
  {
    this.value = value;
  }

  public ArActiveLinkActionStruct13[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionList13(XdrDecodingStream xdr)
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
    int size = xdr.xdrDecodeInt();
    if ( size < 0 )
    {
      // Raised before the list is built, so nothing past the count is consumed on this path.
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArActiveLinkActionStruct13> list = new ArrayList<ArActiveLinkActionStruct13>();
    for ( int i = 0; i < size; i++ )
    {
      list.add(new ArActiveLinkActionStruct13(xdr));
    }
    value = list.toArray(new ArActiveLinkActionStruct13[list.size()]);
  }

  /**
   * Java serialization checks this identifier, so changing it rejects instances serialized with
   * the old value.
   */
  private static final long serialVersionUID = 2783744459171871194L;
}
