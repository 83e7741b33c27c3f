/*
 * Holds the request for several schemas in one call and converts it to and from XDR. Six values
 * are written and read in the order control, nameList, mask, changedSince, schemaTypeList,
 * inheritanceList. The constructors give every object field a non-null value, so an instance can
 * be encoded as soon as it is built.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetMultipleSchemas12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -3148824983129699644L;
  public ArControlStruct12 control;
  public ArNameList8 nameList;
  /**
   * mask is a plain int, so it defaults to 0 in the no-argument constructor and needs no null
   * check in the all-argument constructor.
   */
  public int mask;
  public ArTimestamp changedSince;
  public ArUnsignedIntList schemaTypeList;
  public ArInternalIdList inheritanceList;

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

  public void setSchemaTypeList(ArUnsignedIntList schemaTypeList)
  {
    this.schemaTypeList = schemaTypeList;
  }

  public ArUnsignedIntList getSchemaTypeList()
  {
    return this.schemaTypeList;
  }

  public void setInheritanceList(ArInternalIdList inheritanceList)
  {
    this.inheritanceList = inheritanceList;
  }

  public ArInternalIdList getInheritanceList()
  {
    return this.inheritanceList;
  }

  /**
   * Only the object fields need empty instances here; mask keeps its Java default of 0.
   */
  public ArGetMultipleSchemas12In()
  {
    this.control = new ArControlStruct12();
    this.nameList = new ArNameList8();
    this.changedSince = new ArTimestamp();
    this.schemaTypeList = new ArUnsignedIntList();
    this.inheritanceList = new ArInternalIdList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleSchemas12In(ArControlStruct12 control, ArNameList8 nameList, int mask, ArTimestamp changedSince, ArUnsignedIntList schemaTypeList, ArInternalIdList inheritanceList)
  {
    // Each non-null argument is kept by reference, so changes the caller makes to a passed list
    // afterwards are also encoded.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.nameList = (nameList == null ? new ArNameList8() : nameList);
    this.mask = mask;
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
    this.schemaTypeList = (schemaTypeList == null ? new ArUnsignedIntList() : schemaTypeList);
    this.inheritanceList = (inheritanceList == null ? new ArInternalIdList() : inheritanceList);
  }

  public ArGetMultipleSchemas12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Fields stay null until xdrDecode assigns them, so a failed read throws out of this
    // constructor instead of returning a partial request.
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.nameList.xdrEncode(xdr);
    // mask sits between nameList and changedSince as a 4-byte XDR integer. Moving it to the end,
    // where some other requests place their mask, would shift every later value by four bytes
    // unless xdrDecode moves with it.
    xdr.xdrEncodeInt(this.mask);
    this.changedSince.xdrEncode(xdr);
    this.schemaTypeList.xdrEncode(xdr);
    this.inheritanceList.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // The reads mirror xdrEncode line for line. A mismatch would go unnoticed until the data
    // decoded into the wrong fields or ran past the end of the stream.
    this.control = new ArControlStruct12(xdr);
    this.nameList = new ArNameList8(xdr);
    this.mask = xdr.xdrDecodeInt();
    this.changedSince = new ArTimestamp(xdr);
    this.schemaTypeList = new ArUnsignedIntList(xdr);
    this.inheritanceList = new ArInternalIdList(xdr);
  }
}
