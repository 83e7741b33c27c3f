/*
 * Represents a response of a control structure, a user list and a status list, and converts it to
 * and from an XDR stream. xdrEncode and xdrDecode walk the fields in the same fixed order
 * (control, user list, status), and that order defines the wire layout. All constructors leave
 * every field non-null. The setters accept null, and xdrEncode would then fail on the missing
 * object.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 2616534217649930596L;
  public ArControlStruct12 control;
  public ArUserInfoList12 userList;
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

  
  public void setUserList(ArUserInfoList12 userList)
  {
    this.userList = userList;
  }

  
  public ArUserInfoList12 getUserList()
  {
    return this.userList;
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

  
  public ArGetListUser12Out()
  {
    setControl(new ArControlStruct12());
    setUserList(new ArUserInfoList12());
    setStatus(new ArStatusList6());
  }

  
  /**
   * A null argument yields a new empty object of the matching type, so partial input still
   * produces an encodable response.
   */
  public ArGetListUser12Out(ArControlStruct12 control, ArUserInfoList12 userList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.userList = (userList == null ? new ArUserInfoList12() : userList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  
  public ArGetListUser12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.userList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  
  /**
   * New objects replace the old fields in wire order; previously returned references are not
   * updated by this call.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct12(xdr);
	this.userList = new ArUserInfoList12(xdr);
	this.status = new ArStatusList6(xdr);
  }
}
