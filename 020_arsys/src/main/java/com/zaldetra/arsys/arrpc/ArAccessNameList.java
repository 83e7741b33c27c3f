/*
 * Holds a counted array of ArAccessNameType entries and converts it to and from XDR. Encoding
 * writes the element count, then each entry in index order. Decoding reads the count, rejects a
 * negative one, then builds each entry from the stream in that same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArAccessNameList implements XdrAble, java.io.Serializable
{
  public ArAccessNameType value[];

  public ArAccessNameList()
  {
    value = new ArAccessNameType[0];
  }

  public ArAccessNameList(ArAccessNameType[] value)
  {
    this.value = value;
  }

  public ArAccessNameType[] getValue()
  {
    return value;
  }

  public ArAccessNameList(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // value must not be null here, and its length becomes the count that xdrDecode reads back
    // first.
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
    // A negative count cannot size an array, so decoding stops before any entry is consumed.
    if ( size < 0 )
    {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArAccessNameType> list = new ArrayList<ArAccessNameType>();
    for ( int i = 0; i < size; i++ )
    {
      // Each constructor call consumes one entry, so a count of 2 is read as count, entry 0, entry
      // 1.
      list.add(new ArAccessNameType(xdr));
    }
    value = list.toArray(new ArAccessNameType[list.size()]);
  }

  private static final long serialVersionUID = 1348182484781527065L;
}
