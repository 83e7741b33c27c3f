package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcStatusList;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Counted array of status messages without appended text. getValue overrides the generic accessor
 * of ArRpcStatusList, so hasError and hasWarning look at these entries.
 */
public class ArStatusList extends ArRpcStatusList implements XdrAble, Serializable
{
  private static final long serialVersionUID = 1289870781415914671L;
  public ArStatusStruct value[];

  public ArStatusList()
  {
    this.value = new ArStatusStruct[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArStatusList(ArStatusStruct[] value)
  {
    this.value = value;
  }

  public ArStatusStruct[] getValue()
  {
    return this.value;
  }

  public void setValue(ArStatusStruct[] value)
  {
    this.value = value;
  }

  public ArStatusList(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      this.value[i].xdrEncode(xdr);
    }
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    int n = xdr.xdrDecodeInt();
    // A negative count cannot be a length.
    if (n < 0) {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArStatusStruct> items = new ArrayList<ArStatusStruct>();
    for (int i = 0; i < n; i++) {
      items.add(new ArStatusStruct(xdr));
    }
    this.value = items.toArray(new ArStatusStruct[items.size()]);
  }
}
