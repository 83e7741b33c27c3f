/*
 * Bundles the arguments of one request: a control block, six strings, two ints, an ArInternalId
 * and a property list. It is filled by the constructors or setters and sent by xdrEncode, or
 * rebuilt from a stream by the stream constructor through xdrDecode. Both methods walk the eleven
 * fields in one order, and that order is the wire layout.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * getControl overrides a supertype method, so code holding an ArRpcXdrIn reference can reach the
 * control block without knowing this class.
 */
public class ArSetVUI12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 786175767493775931L;
  public ArControlStruct12 control;
  public String schema;
  public ArInternalId vuiId;
  public String vuiName;
  public String locale;
  public int vuiType;
  public int mask;
  public ArPropList dPropList;
  public String helpText;
  public String owner;
  public String changeDiary;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getSchema()
  {
    return this.schema;
  }

  public void setVuiId(ArInternalId vuiId)
  {
    this.vuiId = vuiId;
  }

  public ArInternalId getVuiId()
  {
    return this.vuiId;
  }

  public void setVuiName(String vuiName)
  {
    this.vuiName = vuiName;
  }

  public String getVuiName()
  {
    return this.vuiName;
  }

  public void setLocale(String locale)
  {
    this.locale = locale;
  }

  public String getLocale()
  {
    return this.locale;
  }

  public void setVuiType(int vuiType)
  {
    this.vuiType = vuiType;
  }

  public int getVuiType()
  {
    return this.vuiType;
  }

  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  public void setDPropList(ArPropList dPropList)
  {
    this.dPropList = dPropList;
  }

  public ArPropList getDPropList()
  {
    return this.dPropList;
  }

  public void setHelpText(String helpText)
  {
    this.helpText = helpText;
  }

  public String getHelpText()
  {
    return this.helpText;
  }

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public String getOwner()
  {
    return this.owner;
  }

  public void setChangeDiary(String changeDiary)
  {
    this.changeDiary = changeDiary;
  }

  public String getChangeDiary()
  {
    return this.changeDiary;
  }

  /**
   * vuiType and mask are never assigned here and stay 0. Every other field starts as "" or an
   * empty object, so a bare instance encodes without error.
   */
  public ArSetVUI12In()
  {
    this.control = new ArControlStruct12();
    this.schema = "";
    this.vuiId = new ArInternalId();
    this.vuiName = "";
    this.locale = "";
    this.dPropList = new ArPropList();
    this.helpText = "";
    this.owner = "";
    this.changeDiary = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetVUI12In(ArControlStruct12 control, String schema, ArInternalId vuiId, String vuiName, String locale, int vuiType, int mask, ArPropList dPropList, String helpText, String owner, String changeDiary)
  {
    // Object arguments are stored by reference, not copied. The caller's later changes to vuiId or
    // dPropList appear in the next xdrEncode.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.schema = (schema == null ? "" : schema);
    this.vuiId = (vuiId == null ? new ArInternalId() : vuiId);
    this.vuiName = (vuiName == null ? "" : vuiName);
    this.locale = (locale == null ? "" : locale);
    this.vuiType = vuiType;
    this.mask = mask;
    this.dPropList = (dPropList == null ? new ArPropList() : dPropList);
    this.helpText = (helpText == null ? "" : helpText);
    this.owner = (owner == null ? "" : owner);
    this.changeDiary = (changeDiary == null ? "" : changeDiary);
  }

  public ArSetVUI12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Object fields must be non-null here. A setter given null makes this method throw
    // NullPointerException at that field, after the earlier fields are already in the stream.
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.schema);
    this.vuiId.xdrEncode(xdr);
    xdr.xdrEncodeString(this.vuiName);
    xdr.xdrEncodeString(this.locale);
    // vuiType and mask each take four big-endian bytes, so a vuiType of 1 followed by a mask of 3
    // is written as 00 00 00 01 00 00 00 03.
    xdr.xdrEncodeInt(this.vuiType);
    xdr.xdrEncodeInt(this.mask);
    this.dPropList.xdrEncode(xdr);
    xdr.xdrEncodeString(this.helpText);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeString(this.changeDiary);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each field gets a new decoded object, so objects fetched earlier through the getters keep
    // their old contents. A failure partway leaves the earlier fields updated and the later ones
    // unchanged.
    this.control = new ArControlStruct12(xdr);
    this.schema = xdr.xdrDecodeString();
    this.vuiId = new ArInternalId(xdr);
    this.vuiName = xdr.xdrDecodeString();
    this.locale = xdr.xdrDecodeString();
    this.vuiType = xdr.xdrDecodeInt();
    this.mask = xdr.xdrDecodeInt();
    this.dPropList = new ArPropList(xdr);
    this.helpText = xdr.xdrDecodeString();
    this.owner = xdr.xdrDecodeString();
    this.changeDiary = xdr.xdrDecodeString();
  }
}
