/*
 * Encodes a list of ArActiveLinkActionList8 objects, each itself a counted array. The outer count
 * is written first, then each inner list writes its own count and elements. Two inner lists of 1
 * and 3 actions are written as 2, 1, action, 3, action, action, action. Decoding reads that layout
 * in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionListList implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionList8 value[];

  public ArActiveLinkActionListList()
  {
    // Empty outer array, so a new instance encodes as the single count 0.
    value = new ArActiveLinkActionList8[0];
  }

  public ArActiveLinkActionListList(ArActiveLinkActionList8[] value)
  {
    this.value = value;
  }

  public ArActiveLinkActionList8[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionListList(XdrDecodingStream xdr)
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
      // Each inner list writes its own count, so inner lists of different lengths stay separable.
      value[i].xdrEncode(xdr);
    }
  }

  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    int size = xdr.xdrDecodeInt();
    if ( size < 0 )
    {
      // Only the outer count is checked here; each inner list's constructor reads its own count.
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArActiveLinkActionList8> list = new ArrayList<ArActiveLinkActionList8>();
    for ( int i = 0; i < size; i++ )
    {
      list.add(new ArActiveLinkActionList8(xdr));
    }
    value = list.toArray(new ArActiveLinkActionList8[list.size()]);
  }

  private static final long serialVersionUID = 3042912754578263483L;
}
