/*
 * Holds checkpoint structs as an array and moves them to and from XDR. Encoding writes
 * value.length and then each ArTaskCheckpointStruct in array order. Decoding reads the count,
 * checks it, decodes that many structs one after another and then replaces the array.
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
 * Counted array on the wire: a four-byte count followed by that many ArTaskCheckpointStruct
 * entries.
 */
public class ArTaskCheckpointList implements XdrAble, Serializable
{
  private static final long serialVersionUID = 6194166189310072383L;
  public ArTaskCheckpointStruct value[];

  /**
   * Starts with an empty array, so an unfilled list encodes as a single zero count.
   */
  public ArTaskCheckpointList()
  {
    this.value = new ArTaskCheckpointStruct[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArTaskCheckpointList(ArTaskCheckpointStruct[] value)
  {
    this.value = value;
  }

  public ArTaskCheckpointStruct[] getValue()
  {
    return this.value;
  }

  public void setValue(ArTaskCheckpointStruct[] value)
  {
    this.value = value;
  }

  public ArTaskCheckpointList(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    // The count comes from the array length, so it always matches the number of entries written.
    // An empty array writes only the count 0.
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      this.value[i].xdrEncode(xdr);
    }
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Entries are decoded in sequence because each struct takes a variable number of bytes, so
    // none can be skipped or read out of order.
    int n = xdr.xdrDecodeInt();
    // A negative count cannot be a length.
    if (n < 0) {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArTaskCheckpointStruct> items = new ArrayList<ArTaskCheckpointStruct>();
    for (int i = 0; i < n; i++) {
      items.add(new ArTaskCheckpointStruct(xdr));
    }
    // The array is replaced whole only on success. If a nested decode throws, the previous array
    // stays in place.
    this.value = items.toArray(new ArTaskCheckpointStruct[items.size()]);
  }
}
