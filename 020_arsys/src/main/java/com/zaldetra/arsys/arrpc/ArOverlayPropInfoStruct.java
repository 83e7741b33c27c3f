package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * An OverlayPropInfo, what the server reports of an overlay it created: the overlay's name and,
 * for a field or view, its id, its overlay group, and the inherit and append masks it got.
 */
public class ArOverlayPropInfoStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4033808695222238432L;
  public String name;
  public ArInternalId id;
  public String overlayGroup;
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

  public void setId(ArInternalId id)
  {
    this.id = id;
  }

  public ArInternalId getId()
  {
    return this.id;
  }

  public void setOverlayGroup(String overlayGroup)
  {
    this.overlayGroup = overlayGroup;
  }

  public String getOverlayGroup()
  {
    return this.overlayGroup;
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

  public ArOverlayPropInfoStruct()
  {
    this.name = "";
    this.id = new ArInternalId();
    this.overlayGroup = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArOverlayPropInfoStruct(String name, ArInternalId id, String overlayGroup, int inheritMask, int appendMask)
  {
    this.name = (name == null ? "" : name);
    this.id = (id == null ? new ArInternalId() : id);
    this.overlayGroup = (overlayGroup == null ? "" : overlayGroup);
    this.inheritMask = inheritMask;
    this.appendMask = appendMask;
  }

  public ArOverlayPropInfoStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeString(this.name);
    this.id.xdrEncode(xdr);
    xdr.xdrEncodeString(this.overlayGroup);
    xdr.xdrEncodeInt(this.inheritMask);
    xdr.xdrEncodeInt(this.appendMask);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.name = xdr.xdrDecodeString();
    this.id = new ArInternalId(xdr);
    this.overlayGroup = xdr.xdrDecodeString();
    this.inheritMask = xdr.xdrDecodeInt();
    this.appendMask = xdr.xdrDecodeInt();
  }
}
