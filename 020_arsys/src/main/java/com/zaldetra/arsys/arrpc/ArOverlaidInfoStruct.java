package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * An OverlaidInfo: the type (StructItemInfo type numbers) and name of the definition to
 * overlay, the form and id of a field or view (empty and 0 otherwise), the overlay's name
 * (empty for the server's choice), and the inherit and append masks.
 */
public class ArOverlaidInfoStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = 493188056224741774L;
  public String name;
  public int objType;
  public String formName;
  public ArInternalId id;
  public String overlayName;
  public int inheritMask;
  public int appendMask;

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setObjType(int objType)
  {
    this.objType = objType;
  }

  public int getObjType()
  {
    return this.objType;
  }

  public void setFormName(String formName)
  {
    this.formName = formName;
  }

  public String getFormName()
  {
    return this.formName;
  }

  public void setId(ArInternalId id)
  {
    this.id = id;
  }

  public ArInternalId getId()
  {
    return this.id;
  }

  public void setOverlayName(String overlayName)
  {
    this.overlayName = overlayName;
  }

  public String getOverlayName()
  {
    return this.overlayName;
  }

  public void setInheritMask(int inheritMask)
  {
    this.inheritMask = inheritMask;
  }

  public int getInheritMask()
  {
    return this.inheritMask;
  }

  public void setAppendMask(int appendMask)
  {
    this.appendMask = appendMask;
  }

  public int getAppendMask()
  {
    return this.appendMask;
  }

  public ArOverlaidInfoStruct()
  {
    this.name = "";
    this.formName = "";
    this.id = new ArInternalId();
    this.overlayName = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArOverlaidInfoStruct(String name, int objType, String formName, ArInternalId id, String overlayName, int inheritMask, int appendMask)
  {
    this.name = (name == null ? "" : name);
    this.objType = objType;
    this.formName = (formName == null ? "" : formName);
    this.id = (id == null ? new ArInternalId() : id);
    this.overlayName = (overlayName == null ? "" : overlayName);
    this.inheritMask = inheritMask;
    this.appendMask = appendMask;
  }

  public ArOverlaidInfoStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeInt(this.objType);
    xdr.xdrEncodeString(this.formName);
    this.id.xdrEncode(xdr);
    xdr.xdrEncodeString(this.overlayName);
    xdr.xdrEncodeInt(this.inheritMask);
    xdr.xdrEncodeInt(this.appendMask);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.name = xdr.xdrDecodeString();
    this.objType = xdr.xdrDecodeInt();
    this.formName = xdr.xdrDecodeString();
    this.id = new ArInternalId(xdr);
    this.overlayName = xdr.xdrDecodeString();
    this.inheritMask = xdr.xdrDecodeInt();
    this.appendMask = xdr.xdrDecodeInt();
  }
}
