/*
 * Holds a function code with an ArAssignList4 of arguments and serializes them over XDR as the int
 * followed by that list.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFunctionAssignStruct4
  implements XdrAble, Serializable
{
  public void setFunctionCode(int functionCode)
  {
    this.functionCode = functionCode;
  }
  
  public int getFunctionCode()
  {
    return functionCode;
  }
  
  public void setParameterList(ArAssignList4 parameterList)
  {
    this.parameterList = parameterList;
  }
  
  public ArAssignList4 getParameterList()
  {
    return parameterList;
  }
  
  public int functionCode;
  
  public ArFunctionAssignStruct4()
  {
    // Installs an empty ArAssignList4 so a default instance already has a list to encode.
    setParameterList(new ArAssignList4());
  }
  
  public ArAssignList4 parameterList;
  
  public ArFunctionAssignStruct4(int functionCode, ArAssignList4 parameterList)
  {
    this.functionCode = functionCode;
    // A null list argument becomes an empty ArAssignList4, so encoding does not depend on the
    // caller supplying one.
    this.parameterList = (parameterList == null ? new ArAssignList4() : parameterList);
  }
  
  public ArFunctionAssignStruct4(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }
  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // The code is written first, then the list; xdrDecode expects exactly this order.
    xdr.xdrEncodeInt(functionCode);
    parameterList.xdrEncode(xdr);
  }
  
  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    functionCode = xdr.xdrDecodeInt();
    // The list is rebuilt from the stream, replacing whatever list was held before.
    parameterList = new ArAssignList4(xdr);
  }
  
  private static final long serialVersionUID = 5990783194465822668L;
}
