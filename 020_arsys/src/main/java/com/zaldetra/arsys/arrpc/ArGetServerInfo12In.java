/*
 * Holds a control block and a list of requested server setting codes, and converts them to and
 * from XDR, control first. Its fields and their order match ArGetServerInfo11In; only the control
 * field differs, being an ArControlStruct12 here.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Asks for the server settings whose codes requestList names.
 */
public class ArGetServerInfo12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Java serialization compares this value with the one in a serialized stream; a change makes
   * existing serialized forms fail with InvalidClassException.
   */
  private static final long serialVersionUID = 795093339810368605L;
  public ArControlStruct12 control;
  public ArServerInfoRequestList requestList;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  /**
   * Stores the reference as given. A null here is not replaced as it is in the constructors, and
   * xdrEncode would then throw NullPointerException after writing control.
   */
  public void setRequestList(ArServerInfoRequestList requestList)
  {
    this.requestList = requestList;
  }

  public ArServerInfoRequestList getRequestList()
  {
    return this.requestList;
  }

  public ArGetServerInfo12In()
  {
    this.control = new ArControlStruct12();
    this.requestList = new ArServerInfoRequestList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetServerInfo12In(ArControlStruct12 control, ArServerInfoRequestList requestList)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.requestList = (requestList == null ? new ArServerInfoRequestList() : requestList);
  }

  public ArGetServerInfo12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.requestList.xdrEncode(xdr);
  }

  /**
   * Replaces both fields with newly decoded objects in wire order; references obtained earlier
   * through the getters keep pointing at the old ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.requestList = new ArServerInfoRequestList(xdr);
  }
}
