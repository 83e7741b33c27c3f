/*
 * Holds the reply of a checkpoint list call as three parts (a control block, the checkpoint list
 * and a status list) and turns them to and from an XDR stream. The three constructors differ only
 * in where the parts come from: new empty objects, the caller's objects with nulls replaced, or a
 * decoded stream. Encoding calls each part's own xdrEncode, so every field must be non-null at
 * that moment. The setters do not check, so a null set through them makes the next xdrEncode throw
 * NullPointerException.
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
 * Reply of the checkpoint list (procedure 193): the task's checkpoints that passed the filter.
 */
public class ArGetListCheckpoint14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Fixed Java serialization version; changing it makes instances serialized earlier fail to
   * deserialize.
   */
  private static final long serialVersionUID = 8442271190462361416L;
  /**
   * The fields are public, so callers can assign them directly and bypass both the setters and the
   * null replacement of the constructor.
   */
  public ArControlStruct12 control;
  public ArTaskCheckpointList checkpointList;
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

  public void setCheckpointList(ArTaskCheckpointList checkpointList)
  {
    this.checkpointList = checkpointList;
  }

  public ArTaskCheckpointList getCheckpointList()
  {
    return this.checkpointList;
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

  public ArGetListCheckpoint14Out()
  {
    // Empty parts let a fresh reply be encoded at once, before any setter is called.
    this.control = new ArControlStruct12();
    this.checkpointList = new ArTaskCheckpointList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetListCheckpoint14Out(ArControlStruct12 control, ArTaskCheckpointList checkpointList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.checkpointList = (checkpointList == null ? new ArTaskCheckpointList() : checkpointList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetListCheckpoint14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // No defaults are needed first, because xdrDecode assigns all three fields; if the stream
    // fails partway, the exception leaves the constructor and no object is returned.
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.checkpointList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each part becomes a new object, so a part the caller held before decoding keeps its old
    // contents; a failure after this line leaves control replaced and the other two fields
    // unchanged.
    this.control = new ArControlStruct12(xdr);
    this.checkpointList = new ArTaskCheckpointList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
