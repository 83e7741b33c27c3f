/*
 * Holds a function code with its argument list and serializes them over XDR as the int followed by
 * the list of assignments.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFunctionAssignStruct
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
  
  public void setParameterList(ArAssignList parameterList)
  {
    this.parameterList = parameterList;
  }
  
  public ArAssignList getParameterList()
  {
    return parameterList;
  }
  
  public int functionCode;
  
  public ArFunctionAssignStruct()
  {
    // Installs an empty parameter list so a default instance can be encoded before the list is
    // set.
    setParameterList(new ArAssignList());
  }
  
  public ArAssignList parameterList;
  
  public ArFunctionAssignStruct(int functionCode, ArAssignList parameterList)
  {
    this.functionCode = functionCode;
    // A null list argument is swapped for an empty one, which matches the default constructor.
    this.parameterList = (parameterList == null ? new ArAssignList() : parameterList);
  }
  
  public ArFunctionAssignStruct(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }
  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // The code goes before the list, and xdrDecode reads them back in this order, so the two
    // methods must stay aligned.
    xdr.xdrEncodeInt(functionCode);
    parameterList.xdrEncode(xdr);
  }
  
  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    functionCode = xdr.xdrDecodeInt();
    // Decoding replaces the current list with a new one built from the stream.
    parameterList = new ArAssignList(xdr);
  }
  
  private static final long serialVersionUID = -8568360497010332578L;
}
