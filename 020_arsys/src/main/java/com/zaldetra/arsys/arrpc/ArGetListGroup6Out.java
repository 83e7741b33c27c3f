package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Group-list result pairing ArControlStruct6 and ArStatusList6 with the plain ArGroupInfoList.
 */
public class ArGetListGroup6Out
extends ArRpcXdrOut
implements XdrAble, Serializable
{
  public ArControlStruct6 control;
  public ArGroupInfoList groupList;
  public ArStatusList6 status;
  private static final long serialVersionUID = 5173039528666994878L;

  public void setControl(ArControlStruct6 control)
  {
    this.control = control;
  }

  public ArControlStruct6 getControl()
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

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  public ArStatusList6 getStatus()
  {
    return status;
  }

  public ArGetListGroup6Out()
  {
    setControl(new ArControlStruct6());
    setGroupList(new ArGroupInfoList());
    setStatus(new ArStatusList6());
  }

  public ArGetListGroup6Out(ArControlStruct6 control, ArGroupInfoList groupList, ArStatusList6 status)
  {
    // Empty defaults stand in for null arguments so all three parts can be encoded right after
    // construction.
    this.control = (control == null ? new ArControlStruct6() : control);
    this.groupList = (groupList == null ? new ArGroupInfoList() : groupList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Fields are filled only by xdrDecode; a failed read throws and no instance results.
   */
  public ArGetListGroup6Out(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    xdrDecode(stream);
  }

  public void xdrEncode(XdrEncodingStream stream)
    throws OncRpcException, IOException
  {
    // Control, group list, status: xdrDecode consumes this exact order, so any change here needs
    // the same change there.
    control.xdrEncode(stream);
    groupList.xdrEncode(stream);
    status.xdrEncode(stream);
  }

  public void xdrDecode(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    control = new ArControlStruct6(stream);
    groupList = new ArGroupInfoList(stream);
    status = new ArStatusList6(stream);
  }
}
