/*
 * Holds a reply made of a control block, a group-info list and a status list, and turns it into
 * XDR wire data and back through XdrAble. xdrEncode writes the parts in the order control,
 * groupList, status, and xdrDecode reads them back in that same order, so the two methods must
 * change together. Every constructor leaves all three fields non-null. The no-argument one creates
 * empty parts, the three-argument one puts an empty part in place of each null, and the stream one
 * fills the parts from decoded data.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListGroup12Out
extends ArRpcXdrOut
implements XdrAble, Serializable
{
  public ArControlStruct12 control;
  public ArGroupInfoList12 groupList;
  public ArStatusList6 status;
  /**
   * Fixed serialization identity; if it changes, instances serialized under the current value can
   * no longer be read back.
   */
  private static final long serialVersionUID = -2199881091695843114L;

  /**
   * Stores the reference as given, with no null check; if control is null, xdrEncode throws a
   * NullPointerException when it reaches it.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  public ArControlStruct12 getControl()
  {
    return control;
  }

  public void setGroupList(ArGroupInfoList12 groupList)
  {
    this.groupList = groupList;
  }

  public ArGroupInfoList12 getGroupList()
  {
    return groupList;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  public ArStatusList6 getStatus()
  {
    return status;
  }

  public ArGetListGroup12Out()
  {
    setControl(new ArControlStruct12());
    setGroupList(new ArGroupInfoList12());
    setStatus(new ArStatusList6());
  }

  public ArGetListGroup12Out(ArControlStruct12 control, ArGroupInfoList12 groupList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.groupList = (groupList == null ? new ArGroupInfoList12() : groupList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Builds the object entirely from the stream; if decoding fails, the exception leaves this
   * constructor and no instance is returned.
   */
  public ArGetListGroup12Out(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    xdrDecode(stream);
  }

  public void xdrEncode(XdrEncodingStream stream)
    throws OncRpcException, IOException
  {
    control.xdrEncode(stream);
    groupList.xdrEncode(stream);
    status.xdrEncode(stream);
  }

  public void xdrDecode(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    // Each part is built fresh from the stream, so objects that were held before decoding are
    // replaced, not refilled.
    control = new ArControlStruct12(stream);
    groupList = new ArGroupInfoList12(stream);
    status = new ArStatusList6(stream);
  }
}
