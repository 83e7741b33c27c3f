package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the association read (procedure 199): the names of the associations (empty for
 * every one), the change time (0 any time) and the mask of the parts to return (the
 * AssociationCriteria flags).
 */
public class ArGetMultipleAssociations14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 1609577374460370517L;
  public ArControlStruct12 control;
  public ArNameList8 nameList;
  public ArTimestamp changedSince;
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

  public void setNameList(ArNameList8 nameList)
  {
    this.nameList = nameList;
  }

  public ArNameList8 getNameList()
  {
    return this.nameList;
  }

  public void setChangedSince(ArTimestamp changedSince)
  {
    this.changedSince = changedSince;
  }

  public ArTimestamp getChangedSince()
  {
    return this.changedSince;
  }

  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  public ArGetMultipleAssociations14In()
  {
    this.control = new ArControlStruct12();
    this.nameList = new ArNameList8();
    this.changedSince = new ArTimestamp();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleAssociations14In(ArControlStruct12 control, ArNameList8 nameList, ArTimestamp changedSince, int mask)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.nameList = (nameList == null ? new ArNameList8() : nameList);
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
    this.mask = mask;
  }

  public ArGetMultipleAssociations14In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    this.changedSince.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.mask);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.nameList = new ArNameList8(xdr);
    this.changedSince = new ArTimestamp(xdr);
    this.mask = xdr.xdrDecodeInt();
  }
}
