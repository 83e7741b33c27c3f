package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Names several objects, a mask of the properties to return and a change time; an empty name list
 * selects all objects changed since that time.
 */
public class ArNameListAndTime12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 8339427756193114275L;
  public ArControlStruct12 control;
  public ArNameList8 nameList;
  public int mask;
  public ArTimestamp changedSince;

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

  public ArNameListAndTime12In()
  {
    this.control = new ArControlStruct12();
    this.nameList = new ArNameList8();
    this.changedSince = new ArTimestamp();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArNameListAndTime12In(ArControlStruct12 control, ArNameList8 nameList, int mask, ArTimestamp changedSince)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.nameList = (nameList == null ? new ArNameList8() : nameList);
    this.mask = mask;
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
  }

  public ArNameListAndTime12In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    xdr.xdrEncodeInt(this.mask);
    this.changedSince.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.nameList = new ArNameList8(xdr);
    this.mask = xdr.xdrDecodeInt();
    this.changedSince = new ArTimestamp(xdr);
  }
}
