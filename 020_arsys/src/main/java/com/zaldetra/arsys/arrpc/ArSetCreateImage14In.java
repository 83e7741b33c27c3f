/*
 * Holds the arguments of an image request and moves them to and from an XDR stream. Callers build
 * it with the no-argument constructor and setters, or with the argument constructor, and then
 * xdrEncode writes its eleven fields in a fixed order. The receiving side constructs it from a
 * stream, and xdrDecode reads the same eleven fields back in that order. The call sequence in the
 * two methods is the wire layout, so a field added to one must be added to the other at the same
 * position.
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
 * Creates or changes an image; the procedure number tells which. mask names the properties to
 * change.
 */
public class ArSetCreateImage14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Changing this value makes previously serialized instances fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 1480311701148335158L;
  public ArControlStruct12 control;
  public String name;
  public int mask;
  public String newName;
  /**
   * imageType is a free string sent as is; nothing here checks it against imageData.
   */
  public String imageType;
  public String description;
  public String helpText;
  public String owner;
  public String changeDiary;
  public ArPropList objPropList;
  /**
   * The image itself is written after every string and the property list, so its encoding forms
   * the tail of the record.
   */
  public ArImageDataStruct imageData;

  /**
   * Stores the argument as given, null included. A null object field makes xdrEncode throw
   * NullPointerException when it calls into that field.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the inherited getControl, so code holding this object as an ArRpcXdrIn can still
   * read its control block.
   */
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

  public void setImageType(String imageType)
  {
    this.imageType = imageType;
  }

  public String getImageType()
  {
    return this.imageType;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return this.description;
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

  public void setImageData(ArImageDataStruct imageData)
  {
    this.imageData = imageData;
  }

  public ArImageDataStruct getImageData()
  {
    return this.imageData;
  }

  /**
   * Object and string fields start non-null so a fresh instance can be encoded. mask stays at
   * Java's default of 0.
   */
  public ArSetCreateImage14In()
  {
    this.control = new ArControlStruct12();
    this.name = "";
    this.newName = "";
    this.imageType = "";
    this.description = "";
    this.helpText = "";
    this.owner = "";
    this.changeDiary = "";
    this.objPropList = new ArPropList();
    this.imageData = new ArImageDataStruct();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetCreateImage14In(ArControlStruct12 control, String name, int mask, String newName, String imageType, String description, String helpText, String owner, String changeDiary, ArPropList objPropList, ArImageDataStruct imageData)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.name = (name == null ? "" : name);
    this.mask = mask;
    this.newName = (newName == null ? "" : newName);
    this.imageType = (imageType == null ? "" : imageType);
    this.description = (description == null ? "" : description);
    this.helpText = (helpText == null ? "" : helpText);
    this.owner = (owner == null ? "" : owner);
    this.changeDiary = (changeDiary == null ? "" : changeDiary);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
    this.imageData = (imageData == null ? new ArImageDataStruct() : imageData);
  }

  /**
   * Reads every field in the order xdrEncode writes them. A stream error propagates, and no
   * instance is produced.
   */
  public ArSetCreateImage14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The control block leads the record and must stay first to match the first read in xdrDecode.
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.name);
    // mask is a 4-byte int wedged between two strings. A misplaced call here would shift every
    // later field by reading its bytes as a string length.
    xdr.xdrEncodeInt(this.mask);
    xdr.xdrEncodeString(this.newName);
    // Six strings follow in a row. Swapping any two of them compiles and decodes without error,
    // only with the values exchanged.
    xdr.xdrEncodeString(this.imageType);
    xdr.xdrEncodeString(this.description);
    xdr.xdrEncodeString(this.helpText);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeString(this.changeDiary);
    this.objPropList.xdrEncode(xdr);
    // imageData is encoded last by its own xdrEncode, matching the final read in xdrDecode.
    this.imageData.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Nested objects are created by decoding constructors that consume their share of the stream,
    // so the order of these assignments is the read order.
    this.control = new ArControlStruct12(xdr);
    this.name = xdr.xdrDecodeString();
    this.mask = xdr.xdrDecodeInt();
    this.newName = xdr.xdrDecodeString();
    this.imageType = xdr.xdrDecodeString();
    this.description = xdr.xdrDecodeString();
    this.helpText = xdr.xdrDecodeString();
    this.owner = xdr.xdrDecodeString();
    this.changeDiary = xdr.xdrDecodeString();
    this.objPropList = new ArPropList(xdr);
    this.imageData = new ArImageDataStruct(xdr);
  }
}
