package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A sub-query whose result is a set of values: the forms to read, the one field whose values form
 * the set, and the qualifier.
 */
public class ArMultiSchemaValueSetQueryStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5814748848354677256L;
  public ArMultiSchemaQueryFromList queryFromList;
  public ArMultiSchemaFieldIdStruct fieldId;
  public ArMultiSchemaQualifierStruct qualifier;

  public void setQueryFromList(ArMultiSchemaQueryFromList queryFromList)
  {
    this.queryFromList = queryFromList;
  }

  public ArMultiSchemaQueryFromList getQueryFromList()
  {
    return this.queryFromList;
  }

  public void setFieldId(ArMultiSchemaFieldIdStruct fieldId)
  {
    this.fieldId = fieldId;
  }

  public ArMultiSchemaFieldIdStruct getFieldId()
  {
    return this.fieldId;
  }

  public void setQualifier(ArMultiSchemaQualifierStruct qualifier)
  {
    this.qualifier = qualifier;
  }

  public ArMultiSchemaQualifierStruct getQualifier()
  {
    return this.qualifier;
  }

  public ArMultiSchemaValueSetQueryStruct()
  {
    this.queryFromList = new ArMultiSchemaQueryFromList();
    this.fieldId = new ArMultiSchemaFieldIdStruct();
    this.qualifier = new ArMultiSchemaQualifierStruct();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArMultiSchemaValueSetQueryStruct(ArMultiSchemaQueryFromList queryFromList, ArMultiSchemaFieldIdStruct fieldId, ArMultiSchemaQualifierStruct qualifier)
  {
    this.queryFromList = (queryFromList == null ? new ArMultiSchemaQueryFromList() : queryFromList);
    this.fieldId = (fieldId == null ? new ArMultiSchemaFieldIdStruct() : fieldId);
    this.qualifier = (qualifier == null ? new ArMultiSchemaQualifierStruct() : qualifier);
  }

  public ArMultiSchemaValueSetQueryStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.queryFromList.xdrEncode(xdr);
    this.fieldId.xdrEncode(xdr);
    this.qualifier.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.queryFromList = new ArMultiSchemaQueryFromList(xdr);
    this.fieldId = new ArMultiSchemaFieldIdStruct(xdr);
    this.qualifier = new ArMultiSchemaQualifierStruct(xdr);
  }
}
