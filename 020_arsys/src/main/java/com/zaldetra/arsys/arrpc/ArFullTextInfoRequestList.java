/*
 * Wraps an int array and moves it over XDR as one counted vector of ints, with no other fields.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFullTextInfoRequestList
  implements XdrAble, Serializable
{
  public int[] value;
  
  public ArFullTextInfoRequestList()
  {
    // Starts empty rather than null, so an instance that was never filled still has an array to
    // encode.
    value = new int[0];
  }
  
  public ArFullTextInfoRequestList(int[] value)
  {
    this.value = value;
  }
  
  public int[] getValue()
  {
    return value;
  }
  
  public ArFullTextInfoRequestList(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }
  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // xdrDecode reads back the same vector form and replaces the array with the one it reads.
    xdr.xdrEncodeIntVector(value);
  }
  
  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    value = xdr.xdrDecodeIntVector();
  }
  
  private static final long serialVersionUID = 7619954036594471663L;
}
