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
 * Counted array of status messages with appended text. getValue overrides the generic accessor of
 * ArRpcStatusList, so hasError and hasWarning look at these entries.
 */
public class ArStatusList6 extends ArRpcStatusList implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2036324521349424885L;
  public ArStatusStruct6 value[];

  public ArStatusList6()
  {
    this.value = new ArStatusStruct6[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArStatusList6(ArStatusStruct6[] value)
  {
    this.value = value;
  }

  public ArStatusStruct6[] getValue()
  {
    return this.value;
  }

  public void setValue(ArStatusStruct6[] value)
  {
    this.value = value;
  }

  public ArStatusList6(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    List<ArStatusStruct6> items = new ArrayList<ArStatusStruct6>();
    for (int i = 0; i < n; i++) {
      items.add(new ArStatusStruct6(xdr));
    }
    this.value = items.toArray(new ArStatusStruct6[items.size()]);
  }
}
