/*
 * Carries a response made of a control structure, a user list and a status list, and converts it
 * to and from an XDR stream. xdrEncode writes control, user list and status in that order, and
 * xdrDecode reads the same three in the same order; that sequence is the wire layout. The
 * constructors leave all three fields non-null. The setters and public fields do not enforce this,
 * and xdrEncode dereferences each one.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser10Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4511904306852823796L;
  public ArControlStruct6 control;
  public ArUserInfoList10 userList;
  public ArStatusList6 status;

  
  public void setControl(ArControlStruct6 control)
  {
    this.control = control;
  }

  
  @Override
  public ArControlStruct6 getControl()
  {
    return this.control;
  }

  
  public void setUserList(ArUserInfoList10 userList)
  {
    this.userList = userList;
  }

  
  public ArUserInfoList10 getUserList()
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

  
  public ArGetListUser10Out()
  {
    setControl(new ArControlStruct6());
    setUserList(new ArUserInfoList10());
    setStatus(new ArStatusList6());
  }

  
  /**
   * Any null argument becomes a freshly built empty object, so a caller may pass only the parts it
   * has.
   */
  public ArGetListUser10Out(ArControlStruct6 control, ArUserInfoList10 userList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct6() : control);
    this.userList = (userList == null ? new ArUserInfoList10() : userList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  
  public ArGetListUser10Out(XdrDecodingStream xdr) throws OncRpcException, IOException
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
   * Each field gets a new object built from the stream, so references handed out earlier keep
   * pointing at the old ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct6(xdr);
	this.userList = new ArUserInfoList10(xdr);
	this.status = new ArStatusList6(xdr);
  }
}
