/*
 * One checkpoint record with seven fields moved to and from XDR. The field order in xdrEncode and
 * xdrDecode defines the wire layout: two strings and two ints interleaved, then three nested XDR
 * structures that each encode themselves, ending with the object-version list. Constructors make
 * sure no reference field is null, so a fresh instance encodes without further setup. The setters,
 * though, accept null as given.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A checkpoint of a task as the checkpoint list (procedure 193) returns it: its name, its
 * number and its task's number, the description, the last change time, the properties and the
 * object versions it recorded (empty when the filter asked for none).
 */
public class ArTaskCheckpointStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4844175268903555695L;
  /**
   * Written as an XDR string: a four-byte length, the bytes, then padding to a multiple of four.
   * An empty name takes four bytes.
   */
  public String name;
  /**
   * On the wire checkpointId comes before taskId, the reverse of ArTaskCheckpointObjStruct's
   * order. Both are plain ints, so swapping them would decode without error but with the two
   * numbers exchanged.
   */
  public int checkpointId;
  public int taskId;
  public String description;
  public ArTimestamp lastChangeTime;
  public ArPropList objPropList;
  public ArTaskCheckpointObjList objVersionList;

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setCheckpointId(int checkpointId)
  {
    this.checkpointId = checkpointId;
  }

  public int getCheckpointId()
  {
    return this.checkpointId;
  }

  public void setTaskId(int taskId)
  {
    this.taskId = taskId;
  }

  public int getTaskId()
  {
    return this.taskId;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setLastChangeTime(ArTimestamp lastChangeTime)
  {
    this.lastChangeTime = lastChangeTime;
  }

  public ArTimestamp getLastChangeTime()
  {
    return this.lastChangeTime;
  }

  public void setObjPropList(ArPropList objPropList)
  {
    this.objPropList = objPropList;
  }

  public ArPropList getObjPropList()
  {
    return this.objPropList;
  }

  public void setObjVersionList(ArTaskCheckpointObjList objVersionList)
  {
    this.objVersionList = objVersionList;
  }

  public ArTaskCheckpointObjList getObjVersionList()
  {
    return this.objVersionList;
  }

  /**
   * The two ints stay 0, so the default instance encodes as an empty name, two zeros, an empty
   * description and empty nested parts.
   */
  public ArTaskCheckpointStruct()
  {
    this.name = "";
    this.description = "";
    this.lastChangeTime = new ArTimestamp();
    this.objPropList = new ArPropList();
    this.objVersionList = new ArTaskCheckpointObjList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArTaskCheckpointStruct(String name, int checkpointId, int taskId, String description, ArTimestamp lastChangeTime, ArPropList objPropList, ArTaskCheckpointObjList objVersionList)
  {
    this.name = (name == null ? "" : name);
    this.checkpointId = checkpointId;
    this.taskId = taskId;
    this.description = (description == null ? "" : description);
    this.lastChangeTime = (lastChangeTime == null ? new ArTimestamp() : lastChangeTime);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
    this.objVersionList = (objVersionList == null ? new ArTaskCheckpointObjList() : objVersionList);
  }

  public ArTaskCheckpointStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeInt(this.checkpointId);
    xdr.xdrEncodeInt(this.taskId);
    xdr.xdrEncodeString(this.description);
    // Nested parts write themselves in place, with no length prefix added by this class, so a
    // reader must decode each one fully to find where the next begins.
    this.lastChangeTime.xdrEncode(xdr);
    this.objPropList.xdrEncode(xdr);
    this.objVersionList.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.name = xdr.xdrDecodeString();
    this.checkpointId = xdr.xdrDecodeInt();
    this.taskId = xdr.xdrDecodeInt();
    this.description = xdr.xdrDecodeString();
    // Each decode builds fresh nested objects and does not reuse ones passed in earlier through
    // setters or constructors. If a step fails, the fields before it already hold new values.
    this.lastChangeTime = new ArTimestamp(xdr);
    this.objPropList = new ArPropList(xdr);
    this.objVersionList = new ArTaskCheckpointObjList(xdr);
  }
}
