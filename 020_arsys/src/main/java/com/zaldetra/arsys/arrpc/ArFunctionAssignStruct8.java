/*
 * Holds a function code with an ArAssignList8 of arguments and serializes them over XDR as the int
 * followed by that list.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFunctionAssignStruct8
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
  
  public void setParameterList(ArAssignList8 parameterList)
  {
    this.parameterList = parameterList;
  }
  
  public ArAssignList8 getParameterList()
  {
    return parameterList;
  }
  
  public int functionCode;
  
  public ArFunctionAssignStruct8()
  {
    // Installs an empty ArAssignList8 so a default instance already has a list to encode.
    setParameterList(new ArAssignList8());
  }
  
  public ArAssignList8 parameterList;
  
  public ArFunctionAssignStruct8(int functionCode, ArAssignList8 parameterList)
  {
    this.functionCode = functionCode;
    // A null list argument becomes an empty ArAssignList8, so encoding does not depend on the
    // caller supplying one.
    this.parameterList = (parameterList == null ? new ArAssignList8() : parameterList);
  }
  
  public ArFunctionAssignStruct8(XdrDecodingStream xdr)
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
    parameterList = new ArAssignList8(xdr);
  }
  
  private static final long serialVersionUID = 82034910307884483L;
}
