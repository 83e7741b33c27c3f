/*
 * Carries a response of a control structure, a user list and a status list, and converts it to and
 * from an XDR stream. The wire order is control, user list, status in both xdrEncode and
 * xdrDecode, so a change to one method needs the same change in the other. Constructors always
 * leave the three fields non-null. The setters and public fields can undo that, and xdrEncode
 * calls a method on each field.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser2Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5748977814928427633L;
  public ArControlStruct2 control;
  public ArUserInfoList userList;
  public ArStatusList status;

  
  public void setControl(ArControlStruct2 control)
  {
    this.control = control;
  }

  
  @Override
  public ArControlStruct2 getControl()
  {
    return this.control;
  }

  
  public void setUserList(ArUserInfoList userList)
  {
    this.userList = userList;
  }

  
  public ArUserInfoList getUserList()
  {
    return this.userList;
  }

  
  public void setStatus(ArStatusList status)
  {
    this.status = status;
  }

  
  @Override
  public ArStatusList getStatus()
  {
    return this.status;
  }

  
  public ArGetListUser2Out()
  {
    setControl(new ArControlStruct2());
    setUserList(new ArUserInfoList());
    setStatus(new ArStatusList());
  }

  
  /**
   * Nulls are replaced by freshly built empty objects, keeping the instance encodable.
   */
  public ArGetListUser2Out(ArControlStruct2 control, ArUserInfoList userList, ArStatusList status)
  {
    this.control = (control == null ? new ArControlStruct2() : control);
    this.userList = (userList == null ? new ArUserInfoList() : userList);
    this.status = (status == null ? new ArStatusList() : status);
  }

  
  public ArGetListUser2Out(XdrDecodingStream xdr) throws OncRpcException, IOException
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
   * Every field is replaced by a new object decoded from the stream, in the same order xdrEncode
   * writes them; objects obtained earlier from the getters are left unchanged.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct2(xdr);
	this.userList = new ArUserInfoList(xdr);
	this.status = new ArStatusList(xdr);
  }
}
