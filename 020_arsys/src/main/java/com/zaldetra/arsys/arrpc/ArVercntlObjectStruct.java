package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A definition under version control as the task calls carry it: its object type (the
 * StructItemInfo type numbers), its name and, for a field or view, the form that holds it
 * (empty for a top-level object).
 */
public class ArVercntlObjectStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = -110040723032577612L;
  public int objectType;
  public String name;
  public String formName;

  public void setObjectType(int objectType)
  {
    this.objectType = objectType;
  }

  public int getObjectType()
  {
    return this.objectType;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setFormName(String formName)
  {
    this.formName = formName;
  }

  public String getFormName()
  {
    return this.formName;
  }

  public ArVercntlObjectStruct()
  {
    this.name = "";
    this.formName = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArVercntlObjectStruct(int objectType, String name, String formName)
  {
    this.objectType = objectType;
    this.name = (name == null ? "" : name);
    this.formName = (formName == null ? "" : formName);
  }

  public ArVercntlObjectStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.objectType);
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeString(this.formName);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.objectType = xdr.xdrDecodeInt();
    this.name = xdr.xdrDecodeString();
    this.formName = xdr.xdrDecodeString();
  }
}
