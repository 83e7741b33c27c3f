package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply of the change-id call (procedure 183): one status list per id change asked for, in the
 * same order; status holds what concerns the call as a whole.
 */
public class ArChangeId14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -413958074158707429L;
  public ArControlStruct12 control;
  public ArStatusListList6 statusListList;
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

  public void setStatusListList(ArStatusListList6 statusListList)
  {
    this.statusListList = statusListList;
  }

  public ArStatusListList6 getStatusListList()
  {
    return this.statusListList;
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

  public ArChangeId14Out()
  {
    this.control = new ArControlStruct12();
    this.statusListList = new ArStatusListList6();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArChangeId14Out(ArControlStruct12 control, ArStatusListList6 statusListList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.statusListList = (statusListList == null ? new ArStatusListList6() : statusListList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArChangeId14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.statusListList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.statusListList = new ArStatusListList6(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
