package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the change-id call (procedure 183): the id changes, carried out in order.
 */
public class ArChangeId14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -7587425206610285854L;
  public ArControlStruct12 control;
  public ArChangeIdInfoList changeIdInfoList;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setChangeIdInfoList(ArChangeIdInfoList changeIdInfoList)
  {
    this.changeIdInfoList = changeIdInfoList;
  }

  public ArChangeIdInfoList getChangeIdInfoList()
  {
    return this.changeIdInfoList;
  }

  public ArChangeId14In()
  {
    this.control = new ArControlStruct12();
    this.changeIdInfoList = new ArChangeIdInfoList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArChangeId14In(ArControlStruct12 control, ArChangeIdInfoList changeIdInfoList)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.changeIdInfoList = (changeIdInfoList == null ? new ArChangeIdInfoList() : changeIdInfoList);
  }

  public ArChangeId14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.changeIdInfoList.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.changeIdInfoList = new ArChangeIdInfoList(xdr);
  }
}
