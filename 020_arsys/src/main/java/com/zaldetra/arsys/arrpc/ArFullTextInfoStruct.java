/*
 * Holds one full-text info entry as a tagged union in which infoType picks the single meaningful
 * value field. Types 1 and 3 to 6 each carry one ArValueStruct in its own field, and type 2
 * carries an ArValueList. The constructor, getElement and the XDR methods all use this numbering.
 * Encoding writes the code before the payload so the reader knows what follows.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFullTextInfoStruct
  implements XdrAble, Serializable
{
  /**
   * 0 means no payload; codes outside 0 to 6 also carry none.
   */
  public int infoType;
  public ArValueStruct value;
  public ArValueList valueList;
  public ArValueStruct valueX;
  public ArValueStruct valueY;
  public ArValueStruct valueZ;
  public ArValueStruct valueW;
  
  public ArFullTextInfoStruct() {}
  
  /**
   * The element is cast to the type for its code, so a mismatched object throws
   * ClassCastException; for example, infoType 4 needs an ArValueStruct and stores it in valueY.
   * Codes without a case leave every value field null.
   */
  public ArFullTextInfoStruct(int infoType, Object element)
  {
    this.infoType = infoType;
    switch (infoType)
    {
    default: 
      break;
    case 1: 
      value = ((ArValueStruct)element);
      break;
    case 2: 
      valueList = ((ArValueList)element);
      break;
    case 3: 
      valueX = ((ArValueStruct)element);
      break;
    case 4: 
      valueY = ((ArValueStruct)element);
      break;
    case 5: 
      valueZ = ((ArValueStruct)element);
      break;
    case 6: 
      valueW = ((ArValueStruct)element);
    }
  }
  
  public int getInfoType()
  {
    return infoType;
  }
  
  /**
   * Returns null, rather than throwing, for code 0 and for any code without a case.
   */
  public Object getElement()
  {
    switch (infoType)
    {
    case 0: 
      return null;
    case 1: 
      return value;
    case 2: 
      return valueList;
    case 3: 
      return valueX;
    case 4: 
      return valueY;
    case 5: 
      return valueZ;
    case 6: 
      return valueW;
    }
    return null;
  }
  
  public ArFullTextInfoStruct(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }
  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // Only the selected payload follows the code; for a code without a case the encoding is the
    // int alone.
    xdr.xdrEncodeInt(infoType);
    switch (infoType)
    {
    case 0: 
      break;
    case 1: 
      value.xdrEncode(xdr);
      break;
    case 2: 
      valueList.xdrEncode(xdr);
      break;
    case 3: 
      valueX.xdrEncode(xdr);
      break;
    case 4: 
      valueY.xdrEncode(xdr);
      break;
    case 5: 
      valueZ.xdrEncode(xdr);
      break;
    case 6: 
      valueW.xdrEncode(xdr);
    }
  }
  
  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    infoType = xdr.xdrDecodeInt();
    // Mirrors xdrEncode: each code builds only its own field from the stream, so the two switches
    // must keep the same cases.
    switch (infoType)
    {
    case 0: 
      break;
    case 1: 
      value = new ArValueStruct(xdr);
      break;
    case 2: 
      valueList = new ArValueList(xdr);
      break;
    case 3: 
      valueX = new ArValueStruct(xdr);
      break;
    case 4: 
      valueY = new ArValueStruct(xdr);
      break;
    case 5: 
      valueZ = new ArValueStruct(xdr);
      break;
    case 6: 
      valueW = new ArValueStruct(xdr);
    }
  }
  
  private static final long serialVersionUID = 7005151370754403654L;
}
