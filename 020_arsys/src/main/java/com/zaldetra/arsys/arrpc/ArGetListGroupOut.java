/*
 * Holds a reply of a control block, a group-info list and a status list, converted to and from
 * XDR. Both XDR methods process control, groupList and status in that sequence, and the decoder
 * relies on the encoder's order. All constructors leave the three fields non-null: the default
 * form creates empty parts, the three-argument form swaps nulls for empty parts, and the stream
 * form decodes them. It differs from the other group-list replies shown only in its part types.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListGroupOut
extends ArRpcXdrOut
implements XdrAble, Serializable
{
  public ArControlStruct control;
  public ArGroupInfoList groupList;
  public ArStatusList status;
  /**
   * Pins the serialized form of this class; alter it and earlier serialized replies become
   * unreadable.
   */
  private static final long serialVersionUID = 2095401443474580084L;

  public void setControl(ArControlStruct control)
  {
    this.control = control;
  }

  public ArControlStruct getControl()
  {
    return control;
  }

  public void setGroupList(ArGroupInfoList groupList)
  {
    this.groupList = groupList;
  }

  public ArGroupInfoList getGroupList()
  {
    return groupList;
  }

  /**
   * Stores the reference unchecked; a null status fails xdrEncode with a NullPointerException.
   */
  public void setStatus(ArStatusList status)
  {
    this.status = status;
  }

  public ArStatusList getStatus()
  {
    return status;
  }

  public ArGetListGroupOut()
  {
    setControl(new ArControlStruct());
    setGroupList(new ArGroupInfoList());
    setStatus(new ArStatusList());
  }

  public ArGetListGroupOut(ArControlStruct control, ArGroupInfoList groupList, ArStatusList status)
  {
    this.control = (control == null ? new ArControlStruct() : control);
    this.groupList = (groupList == null ? new ArGroupInfoList() : groupList);
    this.status = (status == null ? new ArStatusList() : status);
  }

  public ArGetListGroupOut(XdrDecodingStream stream)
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
    // Builds new parts from the stream in the order xdrEncode writes them and discards the
    // previous ones.
    control = new ArControlStruct(stream);
    groupList = new ArGroupInfoList(stream);
    status = new ArStatusList(stream);
  }
}
