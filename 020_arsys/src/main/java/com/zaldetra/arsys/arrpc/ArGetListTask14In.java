package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the task list (procedure 188): a task id (empty for every task), the caller's
 * numMatches as given, the most tasks to return (0 no limit) and the filter.
 */
public class ArGetListTask14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2115014862694418693L;
  public ArControlStruct12 control;
  public String taskId;
  public int numMatches;
  public int maxRetrieve;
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

  public void setNumMatches(int numMatches)
  {
    this.numMatches = numMatches;
  }

  public int getNumMatches()
  {
    return this.numMatches;
  }

  public void setMaxRetrieve(int maxRetrieve)
  {
    this.maxRetrieve = maxRetrieve;
  }

  public int getMaxRetrieve()
  {
    return this.maxRetrieve;
  }

  public void setTaskFilter(ArTaskFilterStruct taskFilter)
  {
    this.taskFilter = taskFilter;
  }

  public ArTaskFilterStruct getTaskFilter()
  {
    return this.taskFilter;
  }

  public ArGetListTask14In()
  {
    this.control = new ArControlStruct12();
    this.taskId = "";
    this.taskFilter = new ArTaskFilterStruct();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetListTask14In(ArControlStruct12 control, String taskId, int numMatches, int maxRetrieve, ArTaskFilterStruct taskFilter)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskId = (taskId == null ? "" : taskId);
    this.numMatches = numMatches;
    this.maxRetrieve = maxRetrieve;
    this.taskFilter = (taskFilter == null ? new ArTaskFilterStruct() : taskFilter);
  }

  public ArGetListTask14In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    xdr.xdrEncodeInt(this.numMatches);
    xdr.xdrEncodeInt(this.maxRetrieve);
    this.taskFilter.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.taskId = xdr.xdrDecodeString();
    this.numMatches = xdr.xdrDecodeInt();
    this.maxRetrieve = xdr.xdrDecodeInt();
    this.taskFilter = new ArTaskFilterStruct(xdr);
  }
}
