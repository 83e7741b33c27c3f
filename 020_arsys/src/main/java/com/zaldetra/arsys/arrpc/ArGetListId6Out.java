/*
 * Holds a reply of a control block, an internal-ID list and a status list, serialized to and from
 * XDR. xdrEncode writes control, idList and status in sequence, and xdrDecode reads them back in
 * that sequence, so reordering either one breaks interchange. Constructors always produce non-null
 * fields: empty parts from the default constructor or in place of null arguments, and decoded
 * parts from the stream constructor. Its control type is what sets it apart from the other ID-list
 * replies.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListId6Out
extends ArRpcXdrOut
implements XdrAble, Serializable
{
  public ArControlStruct6 control;
  public ArInternalIdList idList;
  public ArStatusList6 status;
  /**
   * Pins the Java serialization form; if it changes, earlier serialized instances cannot be read.
   */
  private static final long serialVersionUID = -1459225476238934953L;

  public void setControl(ArControlStruct6 control)
  {
    this.control = control;
  }

  public ArControlStruct6 getControl()
  {
    return control;
  }

  public void setIdList(ArInternalIdList idList)
  {
    this.idList = idList;
  }

  public ArInternalIdList getIdList()
  {
    return idList;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  public ArStatusList6 getStatus()
  {
    return status;
  }

  public ArGetListId6Out()
  {
    setControl(new ArControlStruct6());
    setIdList(new ArInternalIdList());
    setStatus(new ArStatusList6());
  }

  public ArGetListId6Out(ArControlStruct6 control, ArInternalIdList idList, ArStatusList6 status)
  {
    // Nulls become fresh empty parts, so xdrEncode can dereference every field.
    this.control = (control == null ? new ArControlStruct6() : control);
    this.idList = (idList == null ? new ArInternalIdList() : idList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetListId6Out(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    xdrDecode(stream);
  }

  public void xdrEncode(XdrEncodingStream stream)
    throws OncRpcException, IOException
  {
    control.xdrEncode(stream);
    idList.xdrEncode(stream);
    status.xdrEncode(stream);
  }

  public void xdrDecode(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    // Each part is rebuilt from the stream in encoding order, replacing prior references.
    control = new ArControlStruct6(stream);
    idList = new ArInternalIdList(stream);
    status = new ArStatusList6(stream);
  }
}
