/*
 * Holds a reply of a control block, a group-info list and a status list, and encodes it to and
 * decodes it from XDR. The XDR methods handle the parts in the order control, groupList, status,
 * and the decoder must read exactly what the encoder wrote. Constructors keep every field
 * non-null: the default one uses empty parts, the three-argument one replaces nulls with empty
 * parts, and the stream one decodes them. Its part types differ from the other group-list replies
 * shown, so the wire layouts differ as well.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListGroup2Out
extends ArRpcXdrOut
implements XdrAble, Serializable
{
  public ArControlStruct2 control;
  public ArGroupInfoList groupList;
  public ArStatusList status;
  /**
   * Pins the Java serialization form of this class; if it changes, earlier serialized copies will
   * not read back.
   */
  private static final long serialVersionUID = 3597368264181981086L;

  public void setControl(ArControlStruct2 control)
  {
    this.control = control;
  }

  public ArControlStruct2 getControl()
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
   * Accepts null, unlike the three-argument constructor; a null status makes xdrEncode fail with a
   * NullPointerException.
   */
  public void setStatus(ArStatusList status)
  {
    this.status = status;
  }

  public ArStatusList getStatus()
  {
    return status;
  }

  public ArGetListGroup2Out()
  {
    setControl(new ArControlStruct2());
    setGroupList(new ArGroupInfoList());
    setStatus(new ArStatusList());
  }

  public ArGetListGroup2Out(ArControlStruct2 control, ArGroupInfoList groupList, ArStatusList status)
  {
    this.control = (control == null ? new ArControlStruct2() : control);
    this.groupList = (groupList == null ? new ArGroupInfoList() : groupList);
    this.status = (status == null ? new ArStatusList() : status);
  }

  /**
   * Delegates to xdrDecode, which assigns all three fields, so no default parts are created first.
   */
  public ArGetListGroup2Out(XdrDecodingStream stream)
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
    // Reads in the same order that xdrEncode writes, and new part objects replace the old
    // references.
    control = new ArControlStruct2(stream);
    groupList = new ArGroupInfoList(stream);
    status = new ArStatusList(stream);
  }
}
