package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the checkpoint delete (procedure 192): the task's id and the checkpoint's id. The
 * reply is ArStatusOnly12Out.
 */
public class ArDeleteCheckpoint14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 1076788693601513051L;
  public ArControlStruct12 control;
  public String taskId;
  public String checkpointId;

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

  public void setCheckpointId(String checkpointId)
  {
    this.checkpointId = checkpointId;
  }

  public String getCheckpointId()
  {
    return this.checkpointId;
  }

  public ArDeleteCheckpoint14In()
  {
    this.control = new ArControlStruct12();
    this.taskId = "";
    this.checkpointId = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArDeleteCheckpoint14In(ArControlStruct12 control, String taskId, String checkpointId)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskId = (taskId == null ? "" : taskId);
    this.checkpointId = (checkpointId == null ? "" : checkpointId);
  }

  public ArDeleteCheckpoint14In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    xdr.xdrEncodeString(this.checkpointId);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.taskId = xdr.xdrDecodeString();
    this.checkpointId = xdr.xdrDecodeString();
  }
}
