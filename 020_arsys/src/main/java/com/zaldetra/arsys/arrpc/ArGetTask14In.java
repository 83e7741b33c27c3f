package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the task read (procedure 185): the task's id and which of its parts to return.
 */
public class ArGetTask14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 493946458049490657L;
  public ArControlStruct12 control;
  public String taskId;
  public ArTaskFilterStruct taskFilter;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setTaskId(String taskId)
  {
    this.taskId = taskId;
  }

  public String getTaskId()
  {
    return this.taskId;
  }

  public void setTaskFilter(ArTaskFilterStruct taskFilter)
  {
    this.taskFilter = taskFilter;
  }

  public ArTaskFilterStruct getTaskFilter()
  {
    return this.taskFilter;
  }

  public ArGetTask14In()
  {
    this.control = new ArControlStruct12();
    this.taskId = "";
    this.taskFilter = new ArTaskFilterStruct();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetTask14In(ArControlStruct12 control, String taskId, ArTaskFilterStruct taskFilter)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskId = (taskId == null ? "" : taskId);
    this.taskFilter = (taskFilter == null ? new ArTaskFilterStruct() : taskFilter);
  }

  public ArGetTask14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.taskId);
    this.taskFilter.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.taskId = xdr.xdrDecodeString();
    this.taskFilter = new ArTaskFilterStruct(xdr);
  }
}
