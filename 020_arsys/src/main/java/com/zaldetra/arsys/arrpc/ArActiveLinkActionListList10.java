/*
 * Nests arrays of ArActiveLinkActionList10 inside an XDR sequence with a count at each level.
 * Encoding writes the outer count, then has each inner list write its own count and elements.
 * Decoding reads those counts back level by level, so an outer count of 0 ends the value with
 * nothing more read. A negative outer count raises RPC_CANTDECODEARGS.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionListList10 implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionList10 value[];

  public ArActiveLinkActionListList10()
  {
    value = new ArActiveLinkActionList10[0];
  }

  public ArActiveLinkActionListList10(ArActiveLinkActionList10[] value)
  {
    // Keeps the given outer array as is; its inner lists are shared with the caller too.
    this.value = value;
  }

  public ArActiveLinkActionList10[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionListList10(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // The outer array must not be null, and nor may any of its entries, since each entry's
    // xdrEncode is called.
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
    List<ArActiveLinkActionList10> list = new ArrayList<ArActiveLinkActionList10>();
    for ( int i = 0; i < size; i++ )
    {
      // Each constructed inner list reads its own count and elements before the loop moves on.
      list.add(new ArActiveLinkActionList10(xdr));
    }
    value = list.toArray(new ArActiveLinkActionList10[list.size()]);
  }

  private static final long serialVersionUID = -5647663736152174559L;
}
