/*
 * Array of checkpoint object-version entries with XDR encoding and decoding. It is the type of
 * ArTaskCheckpointStruct's objVersionList field, so it is encoded and decoded inline as the last
 * part of each checkpoint. The count it writes must match the entries that follow, and taking the
 * count from the array length ensures this.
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
 * Counted array on the wire: a four-byte count followed by that many ArTaskCheckpointObjStruct
 * entries.
 */
public class ArTaskCheckpointObjList implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5738423705645340819L;
  /**
   * Elements must be non-null for xdrEncode, yet the array constructor and setValue accept any
   * array as given.
   */
  public ArTaskCheckpointObjStruct value[];

  public ArTaskCheckpointObjList()
  {
    this.value = new ArTaskCheckpointObjStruct[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArTaskCheckpointObjList(ArTaskCheckpointObjStruct[] value)
  {
    this.value = value;
  }

  public ArTaskCheckpointObjStruct[] getValue()
  {
    return this.value;
  }

  public void setValue(ArTaskCheckpointObjStruct[] value)
  {
    this.value = value;
  }

  public ArTaskCheckpointObjList(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Zero entries still write the count as a four-byte zero, which the enclosing checkpoint's
    // decoder reads when it builds this list from the stream.
    int n = this.value.length;
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      this.value[i].xdrEncode(xdr);
    }
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // The count is read as a signed int, so a wire count of 2^31 or more appears negative and is
    // rejected by the check below.
    int n = xdr.xdrDecodeInt();
    // A negative count cannot be a length.
    if (n < 0) {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    List<ArTaskCheckpointObjStruct> items = new ArrayList<ArTaskCheckpointObjStruct>();
    for (int i = 0; i < n; i++) {
      items.add(new ArTaskCheckpointObjStruct(xdr));
    }
    // Assigned after the loop, so a failed nested decode leaves the old array untouched.
    this.value = items.toArray(new ArTaskCheckpointObjStruct[items.size()]);
  }
}
