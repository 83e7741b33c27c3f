/*
 * Holds a schema-list type code with a list of names and serializes them over XDR as the int
 * followed by the name list.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFilterSchemaStruct
  implements XdrAble, Serializable
{
  public void setSchemaListType(int schemaListType)
  {
    this.schemaListType = schemaListType;
  }
  
  public int getSchemaListType()
  {
    return schemaListType;
  }
  
  public void setSchemaList(ArNameList schemaList)
  {
    this.schemaList = schemaList;
  }
  
  public ArNameList getSchemaList()
  {
    return schemaList;
  }
  
  public int schemaListType;
  public ArNameList schemaList;
  
  /**
   * Starts with an empty name list so that xdrEncode has a list to write before any setter is
   * called.
   */
  public ArFilterSchemaStruct()
  {
    setSchemaList(new ArNameList());
  }
  
  public ArFilterSchemaStruct(int schemaListType, ArNameList schemaList)
  {
    this.schemaListType = schemaListType;
    // A null list argument is replaced by an empty one, for the same reason as in the default
    // constructor.
    this.schemaList = (schemaList == null ? new ArNameList() : schemaList);
  }
  
  public ArFilterSchemaStruct(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }
  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // The int is written before the list, and xdrDecode reads them in that order, so the two
    // methods must change together.
    xdr.xdrEncodeInt(schemaListType);
    schemaList.xdrEncode(xdr);
  }
  
  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    schemaListType = xdr.xdrDecodeInt();
    schemaList = new ArNameList(xdr);
  }
  
  private static final long serialVersionUID = -3838674800669575810L;
}
