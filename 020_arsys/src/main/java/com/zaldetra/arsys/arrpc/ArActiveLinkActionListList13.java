/*
 * Carries a list of ArActiveLinkActionList13 instances over XDR as a count followed by each inner
 * list's count and elements. Encoding and decoding walk the outer array in index order. Each inner
 * list's bytes end where the next one starts, so the counts at both levels must be correct for the
 * stream to line up.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionListList13 implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionList13 value[];

  public ArActiveLinkActionListList13()
  {
    // A zero-length outer array encodes as just the count 0.
    value = new ArActiveLinkActionList13[0];
  }

  public ArActiveLinkActionListList13(ArActiveLinkActionList13[] value)
  {
    this.value = value;
  }

  public ArActiveLinkActionList13[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionListList13(XdrDecodingStream xdr)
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
      // A negative outer count stops decoding before any inner list is read.
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArActiveLinkActionList13> list = new ArrayList<ArActiveLinkActionList13>();
    for ( int i = 0; i < size; i++ )
    {
      list.add(new ArActiveLinkActionList13(xdr));
    }
    // Builds a new array sized to the decoded count and assigns it only after every inner list has
    // been read.
    value = list.toArray(new ArActiveLinkActionList13[list.size()]);
  }

  private static final long serialVersionUID = -3322210317764310187L;
}
