/*
 * Holds the reply to the task list call as three parts: a control block, the task list and the
 * status list. It moves them to and from an XDR stream in that fixed order. The no-argument and
 * all-value constructors leave every part non-null, so xdrEncode can run at once. The stream
 * constructor fills the parts by delegating to xdrDecode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply of the task list (procedure 188): the tasks that passed the filter.
 */
public class ArGetListTask14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -6575711640068514265L;
  public ArControlStruct12 control;
  public ArTaskList taskList;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setTaskList(ArTaskList taskList)
  {
    this.taskList = taskList;
  }

  public ArTaskList getTaskList()
  {
    return this.taskList;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  /**
   * This getter is also declared by a supertype. It returns the field object itself, so a caller's
   * changes to it show up in a later xdrEncode.
   */
  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  public ArGetListTask14Out()
  {
    this.control = new ArControlStruct12();
    this.taskList = new ArTaskList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetListTask14Out(ArControlStruct12 control, ArTaskList taskList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskList = (taskList == null ? new ArTaskList() : taskList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetListTask14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.taskList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Each field is reassigned in turn. If the stream ends early, the exception leaves the earlier
   * fields replaced and the later ones as they were.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.taskList = new ArTaskList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
