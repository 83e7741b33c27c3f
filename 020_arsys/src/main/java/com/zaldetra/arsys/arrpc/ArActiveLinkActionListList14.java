/*
 * Converts an array of ArActiveLinkActionList14 objects to and from XDR, with one count for the
 * outer array and one inside each inner list. xdrEncode writes the outer length, then calls each
 * inner list's xdrEncode in order. xdrDecode reads the outer count, rejects a negative value, and
 * constructs each inner list from the stream. For example, an outer count of 1 holding an inner
 * count of 2 reads 1, 2, then two actions.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArActiveLinkActionListList14 implements XdrAble, java.io.Serializable
{
  public ArActiveLinkActionList14 value[];

  public ArActiveLinkActionListList14()
  {
    value = new ArActiveLinkActionList14[0];
  }

  public ArActiveLinkActionListList14(ArActiveLinkActionList14[] value)
  {
    // Holds the caller's array itself, not a copy.
    this.value = value;
  }

  public ArActiveLinkActionList14[] getValue()
  {
    return value;
  }

  public ArActiveLinkActionListList14(XdrDecodingStream xdr)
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
      // Only the outer count is checked here; each inner list's constructor reads its own count.
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArActiveLinkActionList14> list = new ArrayList<ArActiveLinkActionList14>();
    for ( int i = 0; i < size; i++ )
    {
      list.add(new ArActiveLinkActionList14(xdr));
    }
    value = list.toArray(new ArActiveLinkActionList14[list.size()]);
  }

  /**
   * Fixed so Java serialization can read back instances written with this same identifier.
   */
  private static final long serialVersionUID = -1065653314877132205L;
}
