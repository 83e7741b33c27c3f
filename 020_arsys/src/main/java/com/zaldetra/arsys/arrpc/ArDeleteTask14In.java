package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the task delete (procedure 187): the task's name. The reply is ArStatusOnly12Out.
 */
public class ArDeleteTask14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5851199803516746986L;
  public ArControlStruct12 control;
  public String taskName;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setTaskName(String taskName)
  {
    this.taskName = taskName;
  }

  public String getTaskName()
  {
    return this.taskName;
  }

  public ArDeleteTask14In()
  {
    this.control = new ArControlStruct12();
    this.taskName = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArDeleteTask14In(ArControlStruct12 control, String taskName)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskName = (taskName == null ? "" : taskName);
  }

  public ArDeleteTask14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.taskName);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.taskName = xdr.xdrDecodeString();
  }
}
