package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * One id change of the change-id call (procedure 183): the kind of change (1 field, 2 view, 3
 * form, 4 group, the ChangeIdInfo codes), the form of a changed field or view or the changed
 * form (empty for a group), and the old and new ids.
 */
public class ArChangeIdInfoStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = -3051834824661255481L;
  public int infoType;
  public String formName;
  public int oldId;
  public int newId;

  public void setInfoType(int infoType)
  {
    this.infoType = infoType;
  }

  public int getInfoType()
  {
    return this.infoType;
  }

  public void setFormName(String formName)
  {
    this.formName = formName;
  }

  public String getFormName()
  {
    return this.formName;
  }

  public void setOldId(int oldId)
  {
    this.oldId = oldId;
  }

  public int getOldId()
  {
    return this.oldId;
  }

  public void setNewId(int newId)
  {
    this.newId = newId;
  }

  public int getNewId()
  {
    return this.newId;
  }

  public ArChangeIdInfoStruct()
  {
    this.formName = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArChangeIdInfoStruct(int infoType, String formName, int oldId, int newId)
  {
    this.infoType = infoType;
    this.formName = (formName == null ? "" : formName);
    this.oldId = oldId;
    this.newId = newId;
  }

  public ArChangeIdInfoStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.infoType);
    xdr.xdrEncodeString(this.formName);
    xdr.xdrEncodeInt(this.oldId);
    xdr.xdrEncodeInt(this.newId);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.infoType = xdr.xdrDecodeInt();
    this.formName = xdr.xdrDecodeString();
    this.oldId = xdr.xdrDecodeInt();
    this.newId = xdr.xdrDecodeInt();
  }
}
