package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A PKFKMapping of an association: a primary key field id and the foreign key field id it
 * matches.
 */
public class ArPkfkMappingStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = -5721277371118066900L;
  public ArInternalId primaryKeyFieldId;
  public ArInternalId foreignKeyFieldId;

  public void setPrimaryKeyFieldId(ArInternalId primaryKeyFieldId)
  {
    this.primaryKeyFieldId = primaryKeyFieldId;
  }

  public ArInternalId getPrimaryKeyFieldId()
  {
    return this.primaryKeyFieldId;
  }

  public void setForeignKeyFieldId(ArInternalId foreignKeyFieldId)
  {
    this.foreignKeyFieldId = foreignKeyFieldId;
  }

  public ArInternalId getForeignKeyFieldId()
  {
    return this.foreignKeyFieldId;
  }

  public ArPkfkMappingStruct()
  {
    this.primaryKeyFieldId = new ArInternalId();
    this.foreignKeyFieldId = new ArInternalId();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArPkfkMappingStruct(ArInternalId primaryKeyFieldId, ArInternalId foreignKeyFieldId)
  {
    this.primaryKeyFieldId = (primaryKeyFieldId == null ? new ArInternalId() : primaryKeyFieldId);
    this.foreignKeyFieldId = (foreignKeyFieldId == null ? new ArInternalId() : foreignKeyFieldId);
  }

  public ArPkfkMappingStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.primaryKeyFieldId.xdrEncode(xdr);
    this.foreignKeyFieldId.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.primaryKeyFieldId = new ArInternalId(xdr);
    this.foreignKeyFieldId = new ArInternalId(xdr);
  }
}
