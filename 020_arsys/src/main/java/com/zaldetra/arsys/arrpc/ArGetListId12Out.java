/*
 * Holds a reply made of a control block, an internal-ID list and a status list, converted to and
 * from XDR. Encoding writes control, idList and status in that order, and decoding reads them back
 * the same way, so both methods must stay in step. Every constructor leaves the fields non-null.
 * The default one makes empty parts, the three-argument one replaces nulls with empty parts, and
 * the stream one decodes them. It matches the other ID-list replies except for its control type.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListId12Out
extends ArRpcXdrOut
implements XdrAble, Serializable
{
  public ArControlStruct12 control;
  public ArInternalIdList idList;
  public ArStatusList6 status;
  /**
   * Serialization identity; changing it breaks reading of previously serialized copies.
   */
  private static final long serialVersionUID = -5337318062095470529L;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  public ArControlStruct12 getControl()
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

  /**
   * Assigns without a null check, unlike the three-argument constructor, so a null status makes
   * xdrEncode throw.
   */
  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  public ArStatusList6 getStatus()
  {
    return status;
  }

  public ArGetListId12Out()
  {
    setControl(new ArControlStruct12());
    setIdList(new ArInternalIdList());
    setStatus(new ArStatusList6());
  }

  public ArGetListId12Out(ArControlStruct12 control, ArInternalIdList idList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.idList = (idList == null ? new ArInternalIdList() : idList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetListId12Out(XdrDecodingStream stream)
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
    // Reads the parts in the same order xdrEncode writes them; each one is a new object that
    // replaces the old reference.
    control = new ArControlStruct12(stream);
    idList = new ArInternalIdList(stream);
    status = new ArStatusList6(stream);
  }
}
