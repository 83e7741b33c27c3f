/*
 * Carries the reply to a view fetch between an XDR stream and Java code. xdrEncode and xdrDecode
 * walk the eleven fields in one fixed order that ends with the status list, so a reader must
 * consume every view field before it reaches the status. Nested types encode and decode
 * themselves, ints travel as four-byte XDR integers, and the two byte arrays travel as
 * variable-length opaque data. The no-argument and field-setting constructors leave every object
 * field non-null, while the setters store whatever they are given.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * One view of a form: name, locale, type, display properties and the usual object properties.
 * Help text and change diary are the raw bytes in the server character set.
 */
public class ArGetVUI12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 1020761807971709609L;
  public ArControlStruct12 control;
  public ArNameType vuiName;
  public ArLocaleType locale;
  public int vuiType;
  public ArPropList dPropList;
  /**
   * No character conversion happens in this class; the bytes go to and from the stream unchanged.
   */
  public byte[] helpText;
  public ArTimestamp timestamp;
  public ArAccessNameType owner;
  public ArAccessNameType lastChanged;
  public byte[] changeDiary;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setVuiName(ArNameType vuiName)
  {
    this.vuiName = vuiName;
  }

  public ArNameType getVuiName()
  {
    return this.vuiName;
  }

  public void setLocale(ArLocaleType locale)
  {
    this.locale = locale;
  }

  public ArLocaleType getLocale()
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

  public void setDPropList(ArPropList dPropList)
  {
    this.dPropList = dPropList;
  }

  public ArPropList getDPropList()
  {
    return this.dPropList;
  }

  /**
   * The array is kept by reference, so later changes the caller makes to it show up in what
   * xdrEncode writes.
   */
  public void setHelpText(byte[] helpText)
  {
    this.helpText = helpText;
  }

  public byte[] getHelpText()
  {
    return this.helpText;
  }

  public void setTimestamp(ArTimestamp timestamp)
  {
    this.timestamp = timestamp;
  }

  public ArTimestamp getTimestamp()
  {
    return this.timestamp;
  }

  public void setOwner(ArAccessNameType owner)
  {
    this.owner = owner;
  }

  public ArAccessNameType getOwner()
  {
    return this.owner;
  }

  public void setLastChanged(ArAccessNameType lastChanged)
  {
    this.lastChanged = lastChanged;
  }

  public ArAccessNameType getLastChanged()
  {
    return this.lastChanged;
  }

  public void setChangeDiary(byte[] changeDiary)
  {
    this.changeDiary = changeDiary;
  }

  public byte[] getChangeDiary()
  {
    return this.changeDiary;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  /**
   * Overrides the base-class accessor, so code that knows only ArRpcXdrOut can read the status
   * list of this reply.
   */
  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * vuiType stays at the int default of zero. helpText and changeDiary start as empty arrays,
   * which encode as a zero length word with no data bytes.
   */
  public ArGetVUI12Out()
  {
    this.control = new ArControlStruct12();
    this.vuiName = new ArNameType();
    this.locale = new ArLocaleType();
    this.dPropList = new ArPropList();
    this.helpText = new byte[0];
    this.timestamp = new ArTimestamp();
    this.owner = new ArAccessNameType();
    this.lastChanged = new ArAccessNameType();
    this.changeDiary = new byte[0];
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetVUI12Out(ArControlStruct12 control, ArNameType vuiName, ArLocaleType locale, int vuiType, ArPropList dPropList, byte[] helpText, ArTimestamp timestamp, ArAccessNameType owner, ArAccessNameType lastChanged, byte[] changeDiary, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.vuiName = (vuiName == null ? new ArNameType() : vuiName);
    this.locale = (locale == null ? new ArLocaleType() : locale);
    this.vuiType = vuiType;
    this.dPropList = (dPropList == null ? new ArPropList() : dPropList);
    this.helpText = (helpText == null ? new byte[0] : helpText);
    this.timestamp = (timestamp == null ? new ArTimestamp() : timestamp);
    this.owner = (owner == null ? new ArAccessNameType() : owner);
    this.lastChanged = (lastChanged == null ? new ArAccessNameType() : lastChanged);
    this.changeDiary = (changeDiary == null ? new byte[0] : changeDiary);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetVUI12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.vuiName.xdrEncode(xdr);
    this.locale.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.vuiType);
    this.dPropList.xdrEncode(xdr);
    // As XDR variable-length opaque, the array is written as a four-byte length, then the bytes,
    // then zero padding to a multiple of four. A 5-byte help text therefore takes 4 + 5 + 3 = 12
    // bytes on the wire.
    xdr.xdrEncodeDynamicOpaque(this.helpText);
    this.timestamp.xdrEncode(xdr);
    this.owner.xdrEncode(xdr);
    this.lastChanged.xdrEncode(xdr);
    xdr.xdrEncodeDynamicOpaque(this.changeDiary);
    // Status goes last, so the receiver can find it only after every earlier field has been read
    // back exactly.
    this.status.xdrEncode(xdr);
  }

  /**
   * Each field is replaced in turn; nothing is rolled back. If the stream fails partway, fields
   * already read hold new values and the rest keep their old ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.vuiName = new ArNameType(xdr);
    this.locale = new ArLocaleType(xdr);
    this.vuiType = xdr.xdrDecodeInt();
    this.dPropList = new ArPropList(xdr);
    this.helpText = xdr.xdrDecodeDynamicOpaque();
    this.timestamp = new ArTimestamp(xdr);
    this.owner = new ArAccessNameType(xdr);
    this.lastChanged = new ArAccessNameType(xdr);
    this.changeDiary = xdr.xdrDecodeDynamicOpaque();
    this.status = new ArStatusList6(xdr);
  }
}
