/*
 * Holds a response of a control structure, a user list and a status list, and serializes it to and
 * from XDR. Control, user list and status are written and read in that order, which is the wire
 * layout. Both methods must follow it exactly, or later fields are read from the wrong bytes. The
 * constructors guarantee non-null fields; the setters and public fields do not, and xdrEncode
 * dereferences all three.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser3Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 6796234471885172362L;
  public ArControlStruct2 control;
  public ArUserInfoList3 userList;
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

  
  public void setUserList(ArUserInfoList3 userList)
  {
    this.userList = userList;
  }

  
  public ArUserInfoList3 getUserList()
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

  
  public ArGetListUser3Out()
  {
    setControl(new ArControlStruct2());
    setUserList(new ArUserInfoList3());
    setStatus(new ArStatusList());
  }

  
  /**
   * Each null argument is swapped for a new empty object, so callers may omit parts they do not
   * have.
   */
  public ArGetListUser3Out(ArControlStruct2 control, ArUserInfoList3 userList, ArStatusList status)
  {
    this.control = (control == null ? new ArControlStruct2() : control);
    this.userList = (userList == null ? new ArUserInfoList3() : userList);
    this.status = (status == null ? new ArStatusList() : status);
  }

  
  public ArGetListUser3Out(XdrDecodingStream xdr) throws OncRpcException, IOException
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
   * Decoding allocates new objects for all fields rather than reusing the current ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct2(xdr);
	this.userList = new ArUserInfoList3(xdr);
	this.status = new ArStatusList(xdr);
  }
}
