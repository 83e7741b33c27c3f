package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the task change (procedure 186): the id of the task to change, the mask of the
 * parts sent (the Task change flags: 2 name, 4 object list, 8 last change time, 16 source
 * control URL, 32 properties) and the task carrying them. The reply is ArStatusOnly12Out.
 */
public class ArSetTask14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -7615579372583548958L;
  public ArControlStruct12 control;
  public String taskId;
  public int setMask;
  public ArTaskStruct task;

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

  public void setSetMask(int setMask)
  {
    this.setMask = setMask;
  }

  public int getSetMask()
  {
    return this.setMask;
  }

  public void setTask(ArTaskStruct task)
  {
    this.task = task;
  }

  public ArTaskStruct getTask()
  {
    return this.task;
  }

  public ArSetTask14In()
  {
    this.control = new ArControlStruct12();
    this.taskId = "";
    this.task = new ArTaskStruct();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetTask14In(ArControlStruct12 control, String taskId, int setMask, ArTaskStruct task)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskId = (taskId == null ? "" : taskId);
    this.setMask = setMask;
    this.task = (task == null ? new ArTaskStruct() : task);
  }

  public ArSetTask14In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    xdr.xdrEncodeInt(this.setMask);
    this.task.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.taskId = xdr.xdrDecodeString();
    this.setMask = xdr.xdrDecodeInt();
    this.task = new ArTaskStruct(xdr);
  }
}
