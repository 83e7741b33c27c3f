/*
 * Sends a variable-length array of ArActiveLinkActionStruct over XDR as a count followed by the
 * elements. Each element encodes and decodes itself, and decoding follows the same index order as
 * encoding, so the count must come first. Decoding builds a new array rather than filling the old
 * one.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionList implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionStruct value[];

  public ArActiveLinkActionList()
  {
    // Empty rather than null, so encoding a new instance writes only the count 0.
    value = new ArActiveLinkActionStruct[0];
  }

  public ArActiveLinkActionList(ArActiveLinkActionStruct[] value)
  {
    // Stores the caller's array itself, so later changes to it appear in the next encoding.
    this.value = value;
  }

  public ArActiveLinkActionStruct[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionList(XdrDecodingStream xdr)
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
    // Refuses a negative count with RPC_CANTDECODEARGS before reading any element.
    if ( size < 0 )
    {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArActiveLinkActionStruct> list = new ArrayList<ArActiveLinkActionStruct>();
    for ( int i = 0; i < size; i++ )
    {
      list.add(new ArActiveLinkActionStruct(xdr));
    }
    value = list.toArray(new ArActiveLinkActionStruct[list.size()]);
  }

  private static final long serialVersionUID = -7105125574123214617L;
}
