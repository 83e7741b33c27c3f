/*
 * Writes and reads an array of ArActiveLinkActionStruct8 as an XDR sequence: a count, then each
 * element's own encoding in index order. Decoding refuses a negative count and otherwise builds a
 * new array of exactly that many elements. ArActiveLinkActionListList uses this type as its
 * element, so each nested list carries its own count inside the outer one.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionList8 implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionStruct8 value[];

  public ArActiveLinkActionList8()
  {
    value = new ArActiveLinkActionStruct8[0];
  }

  public ArActiveLinkActionList8(ArActiveLinkActionStruct8[] value)
  {
    // Stores the reference as given, so the caller and this object share one array.
    this.value = value;
  }

  public ArActiveLinkActionStruct8[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionList8(XdrDecodingStream xdr)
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
      // Raised before any element is read, so a negative count stops the decode straight after the
      // count.
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArActiveLinkActionStruct8> list = new ArrayList<ArActiveLinkActionStruct8>();
    for ( int i = 0; i < size; i++ )
    {
      list.add(new ArActiveLinkActionStruct8(xdr));
    }
    value = list.toArray(new ArActiveLinkActionStruct8[list.size()]);
  }

  /**
   * Changing this identifier makes Java serialization reject instances written with the old one.
   */
  private static final long serialVersionUID = 6931844982524944721L;
}
