/*
 * Holds a control block, two ints, a string and two ArInternalId values, and moves them to and
 * from an XDR stream in one fixed order. The ints go out as 4-byte XDR integers and the string as
 * a length-prefixed XDR string. The default and six-argument constructors give every reference
 * field a value, so xdrEncode can run at once. The decoding constructor takes all six values from
 * the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetSupportFile12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -5849752943344744431L;
  public ArControlStruct12 control;
  /**
   * Plain int with no range check here; written as a 4-byte XDR integer right after control.
   */
  public int fileType;
  public String name;
  public ArInternalId id2;
  public ArInternalId fileId;
  public int mask;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setFileType(int fileType)
  {
    this.fileType = fileType;
  }

  public int getFileType()
  {
    return this.fileType;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setId2(ArInternalId id2)
  {
    this.id2 = id2;
  }

  public ArInternalId getId2()
  {
    return this.id2;
  }

  public void setFileId(ArInternalId fileId)
  {
    this.fileId = fileId;
  }

  public ArInternalId getFileId()
  {
    return this.fileId;
  }

  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  /**
   * fileType and mask keep Java's default of 0; the reference fields get empty values.
   */
  public ArGetSupportFile12In()
  {
    this.control = new ArControlStruct12();
    this.name = "";
    this.id2 = new ArInternalId();
    this.fileId = new ArInternalId();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetSupportFile12In(ArControlStruct12 control, int fileType, String name, ArInternalId id2, ArInternalId fileId, int mask)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.fileType = fileType;
    // Only null is replaced; any other string, including an empty one, is kept as given.
    this.name = (name == null ? "" : name);
    this.id2 = (id2 == null ? new ArInternalId() : id2);
    this.fileId = (fileId == null ? new ArInternalId() : fileId);
    this.mask = mask;
  }

  public ArGetSupportFile12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.fileType);
    // Written as an XDR string: a 4-byte length, the bytes, and zero padding to a multiple of
    // four, so "" takes just the length word.
    xdr.xdrEncodeString(this.name);
    this.id2.xdrEncode(xdr);
    this.fileId.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.mask);
  }

  /**
   * Reads the six values in exactly xdrEncode's order. The two ArInternalId values are told apart
   * only by position, id2 first.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.fileType = xdr.xdrDecodeInt();
    this.name = xdr.xdrDecodeString();
    this.id2 = new ArInternalId(xdr);
    this.fileId = new ArInternalId(xdr);
    this.mask = xdr.xdrDecodeInt();
  }
}
