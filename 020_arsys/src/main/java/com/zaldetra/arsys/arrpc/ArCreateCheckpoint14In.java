/*
 * Carries the arguments of a checkpoint create call, made of a control block, three strings and a
 * property list, and converts them to and from XDR. Both building constructors leave every field
 * non-null, so xdrEncode may be the first call; the decoding constructor hands the stream to
 * xdrDecode, which fills the fields in the order xdrEncode writes them.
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
 * Request of the checkpoint create (procedure 191): the task's id, the checkpoint's id, the
 * source control URL and the checkpoint's properties. The reply is ArStatusOnly12Out.
 */
public class ArCreateCheckpoint14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Java serialization id only; the XDR layout doesn't depend on it.
   */
  private static final long serialVersionUID = -1772452112749862790L;
  public ArControlStruct12 control;
  /**
   * Unlike the other request classes here, these strings have no initializer; they are null until
   * a constructor sets them, and the decoding constructor takes them from the stream.
   */
  public String taskId;
  public String checkpointId;
  public String scmUrl;
  public ArPropList objPropList;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * The annotation shows a supertype declares getControl, so code that holds only the base type
   * gets this control block.
   */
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

  public void setScmUrl(String scmUrl)
  {
    this.scmUrl = scmUrl;
  }

  public String getScmUrl()
  {
    return this.scmUrl;
  }

  public void setObjPropList(ArPropList objPropList)
  {
    this.objPropList = objPropList;
  }

  public ArPropList getObjPropList()
  {
    return this.objPropList;
  }

  /**
   * Sets the strings to "" and builds new structs, so a default instance encodes as a control
   * block, three zero length strings of 4 bytes each, and a new property list.
   */
  public ArCreateCheckpoint14In()
  {
    this.control = new ArControlStruct12();
    this.taskId = "";
    this.checkpointId = "";
    this.scmUrl = "";
    this.objPropList = new ArPropList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArCreateCheckpoint14In(ArControlStruct12 control, String taskId, String checkpointId, String scmUrl, ArPropList objPropList)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskId = (taskId == null ? "" : taskId);
    this.checkpointId = (checkpointId == null ? "" : checkpointId);
    this.scmUrl = (scmUrl == null ? "" : scmUrl);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
  }

  public ArCreateCheckpoint14In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
    xdr.xdrEncodeString(this.scmUrl);
    this.objPropList.xdrEncode(xdr);
  }

  /**
   * Each assignment reads from the stream in turn; if reading fails part way, the fields read so
   * far already hold new values.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.taskId = xdr.xdrDecodeString();
    this.checkpointId = xdr.xdrDecodeString();
    this.scmUrl = xdr.xdrDecodeString();
    this.objPropList = new ArPropList(xdr);
  }
}
