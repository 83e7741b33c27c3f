/*
 * Carries an array of currency function structs and moves it over XDR as a count followed by each
 * element in order.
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

public class ArFuncCurrencyList
  implements XdrAble, Serializable
{
  public ArFuncCurrencyStruct[] value;
  
  public ArFuncCurrencyList()
  {
    // Uses an empty array rather than null, so a fresh instance encodes as a count of 0 with no
    // elements.
    value = new ArFuncCurrencyStruct[0];
  }
  
  public ArFuncCurrencyList(ArFuncCurrencyStruct[] value)
  {
    this.value = value;
  }
  
  public ArFuncCurrencyStruct[] getValue()
  {
    return value;
  }
  
  public ArFuncCurrencyList(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }
  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    int n = value.length;
    // Writing value.length first lets xdrDecode know how many structs follow.
    xdr.xdrEncodeInt(n);
    for (int i = 0; i < n; i++) {
      value[i].xdrEncode(xdr);
    }
  }
  
  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    int n = xdr.xdrDecodeInt();
    if (n < 0) {
      // A negative count is rejected before any element is read or any list is built.
      throw new OncRpcException("invalid list length: " + n);
    }
    List<ArFuncCurrencyStruct> items = new ArrayList<ArFuncCurrencyStruct>();
    for (int i = 0; i < n; i++) {
      // For n = 3 this builds three structs in turn from consecutive stream bytes, then copies
      // them into an array of size 3.
      items.add(new ArFuncCurrencyStruct(xdr));
    }
    value = items.toArray(new ArFuncCurrencyStruct[items.size()]);
  }
  
  private static final long serialVersionUID = -7864312682448936234L;
}
