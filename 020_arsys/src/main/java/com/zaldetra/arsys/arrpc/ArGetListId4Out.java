/*
 * Holds a reply of a control block, an internal-ID list and a status list, written to and read
 * from XDR. The encoder emits control, idList and status in that order, and the decoder consumes
 * the same sequence, so the wire format depends on this ordering. All constructors keep the three
 * fields non-null, using empty parts by default or in place of null arguments, and decoded parts
 * for the stream form. Its control and status types differ from the other ID-list replies shown.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListId4Out
extends ArRpcXdrOut
implements XdrAble, Serializable
{
  public ArControlStruct2 control;
  public ArInternalIdList idList;
  public ArStatusList status;
  /**
   * Fixed serialization identity that must stay unchanged for older serialized instances to
   * deserialize.
   */
  private static final long serialVersionUID = 916070089927030381L;

  public void setControl(ArControlStruct2 control)
  {
    this.control = control;
  }

  public ArControlStruct2 getControl()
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
   * Stores the given reference as is; null leaves xdrEncode to fail with a NullPointerException.
   */
  public void setStatus(ArStatusList status)
  {
    this.status = status;
  }

  public ArStatusList getStatus()
  {
    return status;
  }

  public ArGetListId4Out()
  {
    setControl(new ArControlStruct2());
    setIdList(new ArInternalIdList());
    setStatus(new ArStatusList());
  }

  public ArGetListId4Out(ArControlStruct2 control, ArInternalIdList idList, ArStatusList status)
  {
    this.control = (control == null ? new ArControlStruct2() : control);
    this.idList = (idList == null ? new ArInternalIdList() : idList);
    this.status = (status == null ? new ArStatusList() : status);
  }

  public ArGetListId4Out(XdrDecodingStream stream)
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
    // Decodes fresh parts in wire order and discards the earlier references.
    control = new ArControlStruct2(stream);
    idList = new ArInternalIdList(stream);
    status = new ArStatusList(stream);
  }
}
