/*
 * Sends one ArFilterActionList10 per object as an XDR counted array: a count word, then each inner
 * list, which writes its own count and actions. Decoding reads the count, rejects a negative one,
 * and builds the inner lists in stream order before replacing value.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One filter action list per object, in the order of the objects.
 */
public class ArFilterActionListList10 implements XdrAble, Serializable
{
  private static final long serialVersionUID = -961019946739209621L;
  public ArFilterActionList10 value[];

  public ArFilterActionListList10()
  {
    // An empty array encodes as the single count 0, so a new instance can be sent at once.
    this.value = new ArFilterActionList10[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArFilterActionListList10(ArFilterActionList10[] value)
  {
    this.value = value;
  }

  public ArFilterActionList10[] getValue()
  {
    return this.value;
  }

  public void setValue(ArFilterActionList10[] value)
  {
    this.value = value;
  }

  public ArFilterActionListList10(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      // Nothing separates the inner lists except their own counts; two lists of 3 and 0 actions go
      // out as 2, then 3 and three actions, then 0.
      this.value[i].xdrEncode(xdr);
    }
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    int n = xdr.xdrDecodeInt();
    // A negative count cannot be a length.
    if (n < 0) {
      // The exception is thrown before any inner list is read, so value is left unchanged.
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArFilterActionList10> items = new ArrayList<ArFilterActionList10>();
    for (int i = 0; i < n; i++) {
      items.add(new ArFilterActionList10(xdr));
    }
    // value is replaced only after every inner list has decoded; an exception partway through
    // leaves the previous array in place.
    this.value = items.toArray(new ArFilterActionList10[items.size()]);
  }
}
