/*
 * Converts a list of ArUserInfoStruct8 records to and from XDR: an int count followed by each
 * record, which writes and reads itself. The steps and element type match ArUserInfoList and
 * ArUserInfoList8, so the three are interchangeable on the wire. xdrDecode assigns value only
 * after all entries decode.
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
 * Counted array of user records; the records have the ArUserInfoStruct8 layout.
 */
public class ArUserInfoList3 implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4082796573287883129L;
  public ArUserInfoStruct8 value[];

  public ArUserInfoList3()
  {
    // Empty, not null, so a new list encodes as a zero count alone.
    this.value = new ArUserInfoStruct8[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArUserInfoList3(ArUserInfoStruct8[] value)
  {
    this.value = value;
  }

  public ArUserInfoStruct8[] getValue()
  {
    return this.value;
  }

  public void setValue(ArUserInfoStruct8[] value)
  {
    this.value = value;
  }

  public ArUserInfoList3(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      // A null slot throws NullPointerException after the count is written.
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
    // Not sized from n up front; a zero count gives an empty array.
    List<ArUserInfoStruct8> items = new ArrayList<ArUserInfoStruct8>();
    for (int i = 0; i < n; i++) {
      items.add(new ArUserInfoStruct8(xdr));
    }
    this.value = items.toArray(new ArUserInfoStruct8[items.size()]);
  }
}
