/*
 * Holds a control block, one ArTaskStruct and a status list, and converts them to and from XDR,
 * always in that order. The default and three-argument constructors leave every field non-null so
 * an instance can be encoded at once. The decoding constructor fills all three fields from the
 * stream.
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
 * Reply of the task read (procedure 185): the task.
 */
public class ArGetTask14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 9027074589499818470L;
  public ArControlStruct12 control;
  /**
   * Its own xdrEncode and decoding constructor define its layout; this class only places it
   * between control and status.
   */
  public ArTaskStruct task;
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

  /**
   * No null check here; a null task makes xdrEncode throw NullPointerException after control is
   * written.
   */
  public void setTask(ArTaskStruct task)
  {
    this.task = task;
  }

  public ArTaskStruct getTask()
  {
    return this.task;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  public ArGetTask14Out()
  {
    this.control = new ArControlStruct12();
    this.task = new ArTaskStruct();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetTask14Out(ArControlStruct12 control, ArTaskStruct task, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.task = (task == null ? new ArTaskStruct() : task);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Every field comes from xdrDecode; a stream error ends construction, so no partly read instance
   * is returned.
   */
  public ArGetTask14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.task.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * A failure while decoding the task leaves control already replaced and status as it was.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.task = new ArTaskStruct(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
