package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the object removal from a task (procedure 198): the task's id and the objects. The
 * reply is ArStatusOnly12Out.
 */
public class ArRemoveObjects14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 7875813794752850106L;
  public ArControlStruct12 control;
  public String taskId;
  public ArVercntlObjectList objectList;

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

  public void setObjectList(ArVercntlObjectList objectList)
  {
    this.objectList = objectList;
  }

  public ArVercntlObjectList getObjectList()
  {
    return this.objectList;
  }

  public ArRemoveObjects14In()
  {
    this.control = new ArControlStruct12();
    this.taskId = "";
    this.objectList = new ArVercntlObjectList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArRemoveObjects14In(ArControlStruct12 control, String taskId, ArVercntlObjectList objectList)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskId = (taskId == null ? "" : taskId);
    this.objectList = (objectList == null ? new ArVercntlObjectList() : objectList);
  }

  public ArRemoveObjects14In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    this.objectList.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.taskId = xdr.xdrDecodeString();
    this.objectList = new ArVercntlObjectList(xdr);
  }
}
