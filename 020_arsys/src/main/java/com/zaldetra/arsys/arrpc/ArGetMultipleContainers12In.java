/*
 * Builds the request to read several containers in one call and converts it to and from XDR. It
 * carries a control block, the names asked for, two plain int values (mask and attributes), a
 * change timestamp and three further lists. After any constructor the object fields are non-null.
 * The ints stay 0 under the no-argument constructor because it never assigns them. xdrEncode and
 * xdrDecode handle the eight fields in one fixed order, which is the only framing the wire format
 * has.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetMultipleContainers12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Changing this value breaks Java deserialization of instances written with the current value.
   */
  private static final long serialVersionUID = 346588058970509824L;
  public ArControlStruct12 control;
  public ArNameList8 nameList;
  /**
   * Written as one four-byte XDR integer with no range check, so any int value, negative ones
   * included, round-trips unchanged.
   */
  public int mask;
  public ArTimestamp changedSince;
  public ArContainerTypeList containerTypes;
  /**
   * Also a bare int. If the positions of mask and attributes were swapped in xdrEncode but not in
   * xdrDecode, decoding would still succeed but exchange the two values.
   */
  public int attributes;
  public ArContainerOwnerObjList8 ownerObjList;
  public ArReferenceTypeList refTypes;

  /**
   * The object setters store null as given. xdrEncode then throws a NullPointerException at that
   * field; the two int setters cannot introduce that case.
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

  public void setNameList(ArNameList8 nameList)
  {
    this.nameList = nameList;
  }

  public ArNameList8 getNameList()
  {
    return this.nameList;
  }

  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  public void setChangedSince(ArTimestamp changedSince)
  {
    this.changedSince = changedSince;
  }

  public ArTimestamp getChangedSince()
  {
    return this.changedSince;
  }

  public void setContainerTypes(ArContainerTypeList containerTypes)
  {
    this.containerTypes = containerTypes;
  }

  public ArContainerTypeList getContainerTypes()
  {
    return this.containerTypes;
  }

  public void setAttributes(int attributes)
  {
    this.attributes = attributes;
  }

  public int getAttributes()
  {
    return this.attributes;
  }

  public void setOwnerObjList(ArContainerOwnerObjList8 ownerObjList)
  {
    this.ownerObjList = ownerObjList;
  }

  public ArContainerOwnerObjList8 getOwnerObjList()
  {
    return this.ownerObjList;
  }

  public void setRefTypes(ArReferenceTypeList refTypes)
  {
    this.refTypes = refTypes;
  }

  public ArReferenceTypeList getRefTypes()
  {
    return this.refTypes;
  }

  /**
   * mask and attributes are not assigned here, so they keep Java's default of 0.
   */
  public ArGetMultipleContainers12In()
  {
    this.control = new ArControlStruct12();
    this.nameList = new ArNameList8();
    this.changedSince = new ArTimestamp();
    this.containerTypes = new ArContainerTypeList();
    this.ownerObjList = new ArContainerOwnerObjList8();
    this.refTypes = new ArReferenceTypeList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleContainers12In(ArControlStruct12 control, ArNameList8 nameList, int mask, ArTimestamp changedSince, ArContainerTypeList containerTypes, int attributes, ArContainerOwnerObjList8 ownerObjList, ArReferenceTypeList refTypes)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.nameList = (nameList == null ? new ArNameList8() : nameList);
    this.mask = mask;
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
    this.containerTypes = (containerTypes == null ? new ArContainerTypeList() : containerTypes);
    this.attributes = attributes;
    this.ownerObjList = (ownerObjList == null ? new ArContainerOwnerObjList8() : ownerObjList);
    this.refTypes = (refTypes == null ? new ArReferenceTypeList() : refTypes);
  }

  /**
   * Fields stay unset until xdrDecode assigns them. A stream failure throws out of the
   * constructor.
   */
  public ArGetMultipleContainers12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.nameList.xdrEncode(xdr);
    // mask sits between the name list and the timestamp on the wire. xdrDecode must read it at the
    // same point, so that the timestamp decode starts on the next four-byte boundary.
    xdr.xdrEncodeInt(this.mask);
    this.changedSince.xdrEncode(xdr);
    this.containerTypes.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.attributes);
    this.ownerObjList.xdrEncode(xdr);
    this.refTypes.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each object field is replaced by a new instance built from the stream, so references
    // obtained earlier through the getters still see the old values.
    this.control = new ArControlStruct12(xdr);
    this.nameList = new ArNameList8(xdr);
    this.mask = xdr.xdrDecodeInt();
    this.changedSince = new ArTimestamp(xdr);
    this.containerTypes = new ArContainerTypeList(xdr);
    this.attributes = xdr.xdrDecodeInt();
    this.ownerObjList = new ArContainerOwnerObjList8(xdr);
    this.refTypes = new ArReferenceTypeList(xdr);
  }
}
