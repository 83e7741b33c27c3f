package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * One object version recorded by a checkpoint: the task and checkpoint numbers and the GUID of
 * the object version.
 */
public class ArTaskCheckpointObjStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4343649165943202694L;
  public int taskId;
  public int checkpointId;
  public String objVersionGuid;

  public void setTaskId(int taskId)
  {
    this.taskId = taskId;
  }

  public int getTaskId()
  {
    return this.taskId;
  }

  public void setCheckpointId(int checkpointId)
  {
    this.checkpointId = checkpointId;
  }

  public int getCheckpointId()
  {
    return this.checkpointId;
  }

  public void setObjVersionGuid(String objVersionGuid)
  {
    this.objVersionGuid = objVersionGuid;
  }

  public String getObjVersionGuid()
  {
    return this.objVersionGuid;
  }

  public ArTaskCheckpointObjStruct()
  {
    this.objVersionGuid = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArTaskCheckpointObjStruct(int taskId, int checkpointId, String objVersionGuid)
  {
    this.taskId = taskId;
    this.checkpointId = checkpointId;
    this.objVersionGuid = (objVersionGuid == null ? "" : objVersionGuid);
  }

  public ArTaskCheckpointObjStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.taskId);
    xdr.xdrEncodeInt(this.checkpointId);
    xdr.xdrEncodeString(this.objVersionGuid);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.taskId = xdr.xdrDecodeInt();
    this.checkpointId = xdr.xdrDecodeInt();
    this.objVersionGuid = xdr.xdrDecodeString();
  }
}
