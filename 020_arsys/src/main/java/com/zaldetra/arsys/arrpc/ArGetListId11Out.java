/*
 * Holds a reply of a control block, a list of internal IDs and a status list, encoded to and
 * decoded from XDR. xdrEncode writes control, idList and status in sequence, and xdrDecode reads
 * them back identically, so the field order fixes the wire layout. Constructors always leave every
 * field non-null: empty parts come from the default constructor, or replace nulls in the
 * three-argument one, and decoded parts come from the stream constructor.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListId11Out
extends ArRpcXdrOut
implements XdrAble, Serializable
{
  public ArControlStruct11 control;
  public ArInternalIdList idList;
  public ArStatusList6 status;
  /**
   * Fixed serialization identity; keep it stable so stored instances still deserialize.
   */
  private static final long serialVersionUID = 7589190104245988726L;

  public void setControl(ArControlStruct11 control)
  {
    this.control = control;
  }

  public ArControlStruct11 getControl()
  {
    return control;
  }

  /**
   * No null guard; xdrEncode dereferences idList, so a null here fails encoding.
   */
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

  public ArGetListId11Out()
  {
    setControl(new ArControlStruct11());
    setIdList(new ArInternalIdList());
    setStatus(new ArStatusList6());
  }

  public ArGetListId11Out(ArControlStruct11 control, ArInternalIdList idList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct11() : control);
    this.idList = (idList == null ? new ArInternalIdList() : idList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Initializes every field by decoding; a decoding failure propagates and no instance is
   * returned.
   */
  public ArGetListId11Out(XdrDecodingStream stream)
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
    // Creates all three parts afresh from the stream in wire order, replacing any held before.
    control = new ArControlStruct11(stream);
    idList = new ArInternalIdList(stream);
    status = new ArStatusList6(stream);
  }
}
