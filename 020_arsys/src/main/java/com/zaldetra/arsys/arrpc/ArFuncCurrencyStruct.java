/*
 * Pairs a string value with a currency code and serializes them over XDR as the string followed by
 * the code.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFuncCurrencyStruct
  implements XdrAble, Serializable
{
  public void setValue(String value)
  {
    this.value = value;
  }
  
  public String getValue()
  {
    return value;
  }
  
  public void setCurrencyCode(ArCurrencyCodeType currencyCode)
  {
    this.currencyCode = currencyCode;
  }
  
  public ArCurrencyCodeType getCurrencyCode()
  {
    return currencyCode;
  }
  
  /**
   * Starts as an empty string so that a default instance has a string to encode.
   */
  public String value = "";
  public ArCurrencyCodeType currencyCode;
  
  /**
   * Gives a default instance a currency code object to encode; value is already the empty string.
   */
  public ArFuncCurrencyStruct()
  {
    setCurrencyCode(new ArCurrencyCodeType());
  }
  
  public ArFuncCurrencyStruct(String value, ArCurrencyCodeType currencyCode)
  {
    // Null arguments become an empty string and a new empty currency code, which matches the
    // default constructor.
    this.value = (value == null ? "" : value);
    this.currencyCode = (currencyCode == null ? new ArCurrencyCodeType() : currencyCode);
  }
  
  public ArFuncCurrencyStruct(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }
  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // The string is written first, and xdrDecode reads the two parts in the same order.
    xdr.xdrEncodeString(value);
    currencyCode.xdrEncode(xdr);
  }
  
  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    value = xdr.xdrDecodeString();
    currencyCode = new ArCurrencyCodeType(xdr);
  }
  
  private static final long serialVersionUID = 6008071014785964584L;
}
