/*
 * Converts an array of workflow connect entries to and from a counted XDR array. Encoding writes
 * the array length and then each entry. Decoding reads the count, rejects a negative one, decodes
 * that many entries and only then replaces the array. An empty array encodes as the count 0 alone.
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
 * Counted array on the wire: a four-byte count followed by that many ArWorkflowConnectStruct8
 * entries.
 */
public class ArWorkflowConnectList8 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 2503230630032861101L;
  public ArWorkflowConnectStruct8 value[];

  /**
   * Starts as an empty array, so a new list encodes as the single integer 0.
   */
  public ArWorkflowConnectList8()
  {
    this.value = new ArWorkflowConnectStruct8[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArWorkflowConnectList8(ArWorkflowConnectStruct8[] value)
  {
    this.value = value;
  }

  public ArWorkflowConnectStruct8[] getValue()
  {
    return this.value;
  }

  public void setValue(ArWorkflowConnectStruct8[] value)
  {
    this.value = value;
  }

  public ArWorkflowConnectList8(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The count is written first so the reader knows how many entries follow; for example, a
    // two-entry array writes 2 and then the two entries' bytes.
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
    // Entries are collected in a list, and value is assigned only after the loop, so a decoding
    // failure partway leaves the previous array untouched.
    List<ArWorkflowConnectStruct8> items = new ArrayList<ArWorkflowConnectStruct8>();
    for (int i = 0; i < n; i++) {
      items.add(new ArWorkflowConnectStruct8(xdr));
    }
    this.value = items.toArray(new ArWorkflowConnectStruct8[items.size()]);
  }
}
