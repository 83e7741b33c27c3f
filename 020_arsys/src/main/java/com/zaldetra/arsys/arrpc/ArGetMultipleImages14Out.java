/*
 * Holds the reply to a request for several images and converts it to and from XDR. Thirteen list
 * fields, the raw byte array buf and the status list are written and read in the same fixed order.
 * buf is the only field not handled by its own xdrEncode; this class writes it directly as
 * variable-length opaque data. The constructors make sure every field, buf included, starts out
 * non-null.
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
 * Images read by one call, one list entry per image for every property. buf carries the image
 * bytes; a large reply arrives in pieces whose buffers the caller joins.
 */
public class ArGetMultipleImages14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Java serialization compares this value when reading an instance back, so it must stay as it is
   * for existing serialized replies to load.
   */
  private static final long serialVersionUID = 7973727616769620065L;
  public ArControlStruct12 control;
  public ArBooleanList existList;
  public ArNameList8 imageNameList;
  public ArTextStringList imageTypeList;
  public ArTimestampList timestampList;
  public ArTextStringList descriptionList;
  public ArTextStringList helpTextList;
  public ArAccessNameList ownerList;
  public ArAccessNameList lastChangedList;
  public ArTextStringList changeDiaryList;
  public ArPropListList objPropListList;
  public ArUnsignedIntList imageSizeList;
  public ArTextStringList checkSumList;
  /**
   * buf is a bare byte array rather than an XDR-able list, so the encode and decode methods call
   * the stream's opaque methods for it directly.
   */
  public byte[] buf;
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

  public void setExistList(ArBooleanList existList)
  {
    this.existList = existList;
  }

  public ArBooleanList getExistList()
  {
    return this.existList;
  }

  public void setImageNameList(ArNameList8 imageNameList)
  {
    this.imageNameList = imageNameList;
  }

  public ArNameList8 getImageNameList()
  {
    return this.imageNameList;
  }

  public void setImageTypeList(ArTextStringList imageTypeList)
  {
    this.imageTypeList = imageTypeList;
  }

  public ArTextStringList getImageTypeList()
  {
    return this.imageTypeList;
  }

  public void setTimestampList(ArTimestampList timestampList)
  {
    this.timestampList = timestampList;
  }

  public ArTimestampList getTimestampList()
  {
    return this.timestampList;
  }

  public void setDescriptionList(ArTextStringList descriptionList)
  {
    this.descriptionList = descriptionList;
  }

  public ArTextStringList getDescriptionList()
  {
    return this.descriptionList;
  }

  public void setHelpTextList(ArTextStringList helpTextList)
  {
    this.helpTextList = helpTextList;
  }

  public ArTextStringList getHelpTextList()
  {
    return this.helpTextList;
  }

  public void setOwnerList(ArAccessNameList ownerList)
  {
    this.ownerList = ownerList;
  }

  public ArAccessNameList getOwnerList()
  {
    return this.ownerList;
  }

  public void setLastChangedList(ArAccessNameList lastChangedList)
  {
    this.lastChangedList = lastChangedList;
  }

  public ArAccessNameList getLastChangedList()
  {
    return this.lastChangedList;
  }

  public void setChangeDiaryList(ArTextStringList changeDiaryList)
  {
    this.changeDiaryList = changeDiaryList;
  }

  public ArTextStringList getChangeDiaryList()
  {
    return this.changeDiaryList;
  }

  public void setObjPropListList(ArPropListList objPropListList)
  {
    this.objPropListList = objPropListList;
  }

  public ArPropListList getObjPropListList()
  {
    return this.objPropListList;
  }

  public void setImageSizeList(ArUnsignedIntList imageSizeList)
  {
    this.imageSizeList = imageSizeList;
  }

  public ArUnsignedIntList getImageSizeList()
  {
    return this.imageSizeList;
  }

  public void setCheckSumList(ArTextStringList checkSumList)
  {
    this.checkSumList = checkSumList;
  }

  public ArTextStringList getCheckSumList()
  {
    return this.checkSumList;
  }

  /**
   * This stores the array itself, not a copy. Writing into the array afterwards changes what
   * xdrEncode sends, and getBuf hands out that same array.
   */
  public void setBuf(byte[] buf)
  {
    this.buf = buf;
  }

  public byte[] getBuf()
  {
    return this.buf;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  public ArGetMultipleImages14Out()
  {
    this.control = new ArControlStruct12();
    this.existList = new ArBooleanList();
    this.imageNameList = new ArNameList8();
    this.imageTypeList = new ArTextStringList();
    this.timestampList = new ArTimestampList();
    this.descriptionList = new ArTextStringList();
    this.helpTextList = new ArTextStringList();
    this.ownerList = new ArAccessNameList();
    this.lastChangedList = new ArAccessNameList();
    this.changeDiaryList = new ArTextStringList();
    this.objPropListList = new ArPropListList();
    this.imageSizeList = new ArUnsignedIntList();
    this.checkSumList = new ArTextStringList();
    // The default is an empty array rather than null, so a new reply can be encoded at once as a
    // zero-length opaque value.
    this.buf = new byte[0];
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleImages14Out(ArControlStruct12 control, ArBooleanList existList, ArNameList8 imageNameList, ArTextStringList imageTypeList, ArTimestampList timestampList, ArTextStringList descriptionList, ArTextStringList helpTextList, ArAccessNameList ownerList, ArAccessNameList lastChangedList, ArTextStringList changeDiaryList, ArPropListList objPropListList, ArUnsignedIntList imageSizeList, ArTextStringList checkSumList, byte[] buf, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.existList = (existList == null ? new ArBooleanList() : existList);
    this.imageNameList = (imageNameList == null ? new ArNameList8() : imageNameList);
    this.imageTypeList = (imageTypeList == null ? new ArTextStringList() : imageTypeList);
    this.timestampList = (timestampList == null ? new ArTimestampList() : timestampList);
    this.descriptionList = (descriptionList == null ? new ArTextStringList() : descriptionList);
    this.helpTextList = (helpTextList == null ? new ArTextStringList() : helpTextList);
    this.ownerList = (ownerList == null ? new ArAccessNameList() : ownerList);
    this.lastChangedList = (lastChangedList == null ? new ArAccessNameList() : lastChangedList);
    this.changeDiaryList = (changeDiaryList == null ? new ArTextStringList() : changeDiaryList);
    this.objPropListList = (objPropListList == null ? new ArPropListList() : objPropListList);
    this.imageSizeList = (imageSizeList == null ? new ArUnsignedIntList() : imageSizeList);
    this.checkSumList = (checkSumList == null ? new ArTextStringList() : checkSumList);
    // As with the list fields, a null buf becomes an empty array; a non-null array is kept by
    // reference.
    this.buf = (buf == null ? new byte[0] : buf);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Fields stay null until xdrDecode assigns them, so a failed read throws out of this constructor
   * and no partial reply is produced.
   */
  public ArGetMultipleImages14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The reply has no field tags, so this order is the whole contract with the reader. Moving any
    // line requires the same move in xdrDecode.
    this.control.xdrEncode(xdr);
    this.existList.xdrEncode(xdr);
    this.imageNameList.xdrEncode(xdr);
    this.imageTypeList.xdrEncode(xdr);
    this.timestampList.xdrEncode(xdr);
    this.descriptionList.xdrEncode(xdr);
    this.helpTextList.xdrEncode(xdr);
    this.ownerList.xdrEncode(xdr);
    this.lastChangedList.xdrEncode(xdr);
    this.changeDiaryList.xdrEncode(xdr);
    this.objPropListList.xdrEncode(xdr);
    this.imageSizeList.xdrEncode(xdr);
    this.checkSumList.xdrEncode(xdr);
    // buf is written as XDR variable-length opaque data: a 4-byte length, then the bytes, then
    // zero padding up to a multiple of four. A 5-byte buf therefore takes 4 + 5 + 3 = 12 bytes,
    // and the empty default takes only the 4-byte length 0.
    xdr.xdrEncodeDynamicOpaque(this.buf);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.existList = new ArBooleanList(xdr);
    this.imageNameList = new ArNameList8(xdr);
    this.imageTypeList = new ArTextStringList(xdr);
    this.timestampList = new ArTimestampList(xdr);
    this.descriptionList = new ArTextStringList(xdr);
    this.helpTextList = new ArTextStringList(xdr);
    this.ownerList = new ArAccessNameList(xdr);
    this.lastChangedList = new ArAccessNameList(xdr);
    this.changeDiaryList = new ArTextStringList(xdr);
    this.objPropListList = new ArPropListList(xdr);
    this.imageSizeList = new ArUnsignedIntList(xdr);
    this.checkSumList = new ArTextStringList(xdr);
    // This reads the length word and that many bytes, skipping the padding, into a new array.
    // After decoding, buf.length equals the byte count that was sent.
    this.buf = xdr.xdrDecodeDynamicOpaque();
    // status comes after the opaque bytes, so it can only be read once the whole of buf has been
    // consumed from the stream.
    this.status = new ArStatusList6(xdr);
  }
}
