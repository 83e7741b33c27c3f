/*
 * Converts a list of ArUserInfoStruct12 records to and from XDR: a count int, then each record's
 * user name, license list, two timestamps, notify int and email string. xdrDecode reads the count
 * and rebuilds each record through its stream constructor. ArUserInfoList12 holds the same element
 * type and follows the same steps, so the two produce identical bytes.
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
 * Counted array of user records whose license part is an ArUserLicenseList10; ArUserInfoStruct12
 * has exactly that layout.
 */
public class ArUserInfoList10 implements XdrAble, Serializable
{
  private static final long serialVersionUID = -972984199576042926L;
  public ArUserInfoStruct12 value[];

  public ArUserInfoList10()
  {
    // Empty, not null, so a new list encodes as only its zero count.
    this.value = new ArUserInfoStruct12[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArUserInfoList10(ArUserInfoStruct12[] value)
  {
    this.value = value;
  }

  public ArUserInfoStruct12[] getValue()
  {
    return this.value;
  }

  public void setValue(ArUserInfoStruct12[] value)
  {
    this.value = value;
  }

  public ArUserInfoList10(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    int n = this.value.length;
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      // A null slot throws NullPointerException here after the count is out.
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
    // Not preallocated from the wire count; zero entries yield an empty array.
    List<ArUserInfoStruct12> items = new ArrayList<ArUserInfoStruct12>();
    for (int i = 0; i < n; i++) {
      items.add(new ArUserInfoStruct12(xdr));
    }
    this.value = items.toArray(new ArUserInfoStruct12[items.size()]);
  }
}
