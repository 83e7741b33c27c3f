/*
 * Holds a checkpoint list request and converts it to and from XDR. The constructors fill the
 * object parts and taskId, xdrEncode writes control, taskId, maxRetrieve and checkpointFilter in
 * that sequence, and xdrDecode reads them back in the same sequence.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the checkpoint list (procedure 193): the task's id, the most checkpoints to return
 * (0 no limit) and the filter.
 */
public class ArGetListCheckpoint14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Java serialization checks this value, and changing it breaks reading of instances saved with
   * the old one.
   */
  private static final long serialVersionUID = -6440363775470443323L;
  public ArControlStruct12 control;
  public String taskId;
  public int maxRetrieve;
  public ArCheckpointFilterStruct checkpointFilter;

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
   * Stores null as given, unlike the four-argument constructor, which turns a null taskId into an
   * empty string.
   */
  public void setTaskId(String taskId)
  {
    this.taskId = taskId;
  }

  public String getTaskId()
  {
    return this.taskId;
  }

  public void setMaxRetrieve(int maxRetrieve)
  {
    this.maxRetrieve = maxRetrieve;
  }

  public int getMaxRetrieve()
  {
    return this.maxRetrieve;
  }

  public void setCheckpointFilter(ArCheckpointFilterStruct checkpointFilter)
  {
    this.checkpointFilter = checkpointFilter;
  }

  public ArCheckpointFilterStruct getCheckpointFilter()
  {
    return this.checkpointFilter;
  }

  /**
   * maxRetrieve is not set here and so stays 0, the Java default for int fields.
   */
  public ArGetListCheckpoint14In()
  {
    this.control = new ArControlStruct12();
    this.taskId = "";
    this.checkpointFilter = new ArCheckpointFilterStruct();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetListCheckpoint14In(ArControlStruct12 control, String taskId, int maxRetrieve, ArCheckpointFilterStruct checkpointFilter)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskId = (taskId == null ? "" : taskId);
    this.maxRetrieve = maxRetrieve;
    this.checkpointFilter = (checkpointFilter == null ? new ArCheckpointFilterStruct() : checkpointFilter);
  }

  public ArGetListCheckpoint14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // A null control or checkpointFilter set through a setter makes the call on it throw
    // NullPointerException.
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.taskId);
    xdr.xdrEncodeInt(this.maxRetrieve);
    this.checkpointFilter.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Struct parts are rebuilt as new objects, so references obtained through the getters before
    // decoding keep the old values.
    this.control = new ArControlStruct12(xdr);
    this.taskId = xdr.xdrDecodeString();
    this.maxRetrieve = xdr.xdrDecodeInt();
    this.checkpointFilter = new ArCheckpointFilterStruct(xdr);
  }
}
