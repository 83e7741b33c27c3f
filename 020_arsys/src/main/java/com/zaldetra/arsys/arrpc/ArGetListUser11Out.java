/*
 * Holds a response of a control structure, a user list and a status list, and serializes it over
 * XDR. The wire layout is the order used in xdrEncode and xdrDecode: control, user list, status.
 * Both methods must be kept identical in that order. Every constructor yields three non-null
 * fields, but later calls to the setters may put null back, and xdrEncode then has nothing to call
 * encode on.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser11Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8995362035596287364L;
  public ArControlStruct11 control;
  public ArUserInfoList10 userList;
  public ArStatusList6 status;

  
  public void setControl(ArControlStruct11 control)
  {
    this.control = control;
  }

  
  @Override
  public ArControlStruct11 getControl()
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

  
  public ArGetListUser11Out()
  {
    setControl(new ArControlStruct11());
    setUserList(new ArUserInfoList10());
    setStatus(new ArStatusList6());
  }

  
  /**
   * Each null argument is replaced by an empty instance of its type, so the result is always
   * encodable as built.
   */
  public ArGetListUser11Out(ArControlStruct11 control, ArUserInfoList10 userList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct11() : control);
    this.userList = (userList == null ? new ArUserInfoList10() : userList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  
  public ArGetListUser11Out(XdrDecodingStream xdr) throws OncRpcException, IOException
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
   * Decoding builds new objects for all three fields in wire order. It does not merge into the
   * existing ones, so whatever the fields held before is simply dropped from this instance.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct11(xdr);
	this.userList = new ArUserInfoList10(xdr);
	this.status = new ArStatusList6(xdr);
  }
}
