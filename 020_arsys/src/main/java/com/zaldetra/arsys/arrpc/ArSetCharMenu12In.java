/*
 * Carries the arguments of a character-menu change request and converts them to and from XDR. A
 * caller fills the fields through a constructor or the setters and calls xdrEncode; the receiver
 * uses the stream constructor, which runs xdrDecode over the same field order. Encoding and
 * decoding must be edited together, since a change to either order misaligns every later field.
 * Every object field must be non-null at encode time, which both object-building constructors
 * ensure.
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
 * Changes a character menu. mask names the properties to change.
 */
public class ArSetCharMenu12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Fixes the Java serialization identity; changing it makes previously serialized instances of
   * this class fail to deserialize.
   */
  private static final long serialVersionUID = -7037968475886653782L;
  /**
   * getControl overrides the ArRpcXdrIn accessor and returns this field; it is the first item on
   * the wire.
   */
  public ArControlStruct12 control;
  public String name;
  /**
   * Sent as a plain 4-byte XDR int right after name; this class passes its bits through without
   * reading them.
   */
  public int mask;
  public String newName;
  /**
   * Passed through as a 4-byte XDR int after newName; like mask, it is 0 after the no-argument
   * constructor.
   */
  public int refreshCode;
  public ArCharMenuStruct10 menuDefn;
  public String helpText;
  public String owner;
  public String changeDiary;
  public ArPropList objPropList;

  /**
   * Setters store the reference as given and do not replace null, so a null object field makes the
   * next xdrEncode throw a NullPointerException when it calls that field's xdrEncode.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  public void setNewName(String newName)
  {
    this.newName = newName;
  }

  public String getNewName()
  {
    return this.newName;
  }

  public void setRefreshCode(int refreshCode)
  {
    this.refreshCode = refreshCode;
  }

  public int getRefreshCode()
  {
    return this.refreshCode;
  }

  public void setMenuDefn(ArCharMenuStruct10 menuDefn)
  {
    this.menuDefn = menuDefn;
  }

  public ArCharMenuStruct10 getMenuDefn()
  {
    return this.menuDefn;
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

  public void setObjPropList(ArPropList objPropList)
  {
    this.objPropList = objPropList;
  }

  public ArPropList getObjPropList()
  {
    return this.objPropList;
  }

  /**
   * Gives every object and string field an empty value and leaves mask and refreshCode at 0, so a
   * fresh instance can be encoded without further setup.
   */
  public ArSetCharMenu12In()
  {
    this.control = new ArControlStruct12();
    this.name = "";
    this.newName = "";
    this.menuDefn = new ArCharMenuStruct10();
    this.helpText = "";
    this.owner = "";
    this.changeDiary = "";
    this.objPropList = new ArPropList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetCharMenu12In(ArControlStruct12 control, String name, int mask, String newName, int refreshCode, ArCharMenuStruct10 menuDefn, String helpText, String owner, String changeDiary, ArPropList objPropList)
  {
    // A non-null argument is stored by reference, not copied, so later changes the caller makes to
    // that object show up in the encoded request.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.name = (name == null ? "" : name);
    this.mask = mask;
    this.newName = (newName == null ? "" : newName);
    this.refreshCode = refreshCode;
    this.menuDefn = (menuDefn == null ? new ArCharMenuStruct10() : menuDefn);
    this.helpText = (helpText == null ? "" : helpText);
    this.owner = (owner == null ? "" : owner);
    this.changeDiary = (changeDiary == null ? "" : changeDiary);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
  }

  /**
   * The stream must be positioned at the control header, because xdrDecode reads all ten fields in
   * sequence with no framing for the record.
   */
  public ArSetCharMenu12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // XDR strings are length-prefixed and padded to four bytes, so with a one-byte charset a name
    // of "abc" takes 4 + 3 + 1 = 8 bytes.
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeInt(this.mask);
    xdr.xdrEncodeString(this.newName);
    xdr.xdrEncodeInt(this.refreshCode);
    // menuDefn's own xdrEncode writes its contents; this class fixes only its position, between
    // refreshCode and helpText.
    this.menuDefn.xdrEncode(xdr);
    xdr.xdrEncodeString(this.helpText);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeString(this.changeDiary);
    this.objPropList.xdrEncode(xdr);
  }

  /**
   * If the stream throws partway through, the fields already read hold new values and the rest
   * keep their previous ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Object fields are replaced by new instances built from the stream, so references obtained
    // before the call keep their old contents.
    this.control = new ArControlStruct12(xdr);
    this.name = xdr.xdrDecodeString();
    this.mask = xdr.xdrDecodeInt();
    this.newName = xdr.xdrDecodeString();
    this.refreshCode = xdr.xdrDecodeInt();
    this.menuDefn = new ArCharMenuStruct10(xdr);
    this.helpText = xdr.xdrDecodeString();
    this.owner = xdr.xdrDecodeString();
    this.changeDiary = xdr.xdrDecodeString();
    this.objPropList = new ArPropList(xdr);
  }
}
