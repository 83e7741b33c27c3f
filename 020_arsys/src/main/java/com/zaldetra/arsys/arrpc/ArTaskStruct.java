/*
 * Holds one task record and converts it to and from XDR. xdrEncode writes taskId, name, scmUrl and
 * owner as strings and state as an int, then has the timestamp, property list, object list and
 * checkpoint list write themselves; xdrDecode reads the same sequence back. The two constructors
 * that take no stream leave every object field non-null, which xdrEncode relies on because it
 * calls into each nested value without a check.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A version control task as the task calls carry it: its id, name, source control URL, owner,
 * state, last change time and properties, with the objects added to it and its checkpoints
 * (each list empty when the filter asked for none).
 */
public class ArTaskStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = 3989854697120994396L;
  public String taskId;
  public String name;
  public String scmUrl;
  public String owner;
  /**
   * Carried as a plain int; nothing here checks its range.
   */
  public int state;
  public ArTimestamp lastChangeTime;
  public ArPropList objPropList;
  public ArVercntlObjectList objectList;
  public ArTaskCheckpointList checkpointList;

  /**
   * Setters store the given reference without copying or null checks.
   */
  public void setTaskId(String taskId)
  {
    this.taskId = taskId;
  }

  public String getTaskId()
  {
    return this.taskId;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setScmUrl(String scmUrl)
  {
    this.scmUrl = scmUrl;
  }

  public String getScmUrl()
  {
    return this.scmUrl;
  }

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public String getOwner()
  {
    return this.owner;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  public int getState()
  {
    return this.state;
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

  public void setObjectList(ArVercntlObjectList objectList)
  {
    this.objectList = objectList;
  }

  public ArVercntlObjectList getObjectList()
  {
    return this.objectList;
  }

  public void setCheckpointList(ArTaskCheckpointList checkpointList)
  {
    this.checkpointList = checkpointList;
  }

  public ArTaskCheckpointList getCheckpointList()
  {
    return this.checkpointList;
  }

  /**
   * Strings start as "" and nested values as empty instances; state keeps Java's int default of 0.
   */
  public ArTaskStruct()
  {
    this.taskId = "";
    this.name = "";
    this.scmUrl = "";
    this.owner = "";
    this.lastChangeTime = new ArTimestamp();
    this.objPropList = new ArPropList();
    this.objectList = new ArVercntlObjectList();
    this.checkpointList = new ArTaskCheckpointList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArTaskStruct(String taskId, String name, String scmUrl, String owner, int state, ArTimestamp lastChangeTime, ArPropList objPropList, ArVercntlObjectList objectList, ArTaskCheckpointList checkpointList)
  {
    this.taskId = (taskId == null ? "" : taskId);
    this.name = (name == null ? "" : name);
    this.scmUrl = (scmUrl == null ? "" : scmUrl);
    this.owner = (owner == null ? "" : owner);
    // An int cannot be null, so state is stored as given.
    this.state = state;
    this.lastChangeTime = (lastChangeTime == null ? new ArTimestamp() : lastChangeTime);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
    this.objectList = (objectList == null ? new ArVercntlObjectList() : objectList);
    this.checkpointList = (checkpointList == null ? new ArTaskCheckpointList() : checkpointList);
  }

  /**
   * Fields get their values only from the stream; none of the defaults set by the other
   * constructors apply.
   */
  public ArTaskStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeString(this.taskId);
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeString(this.scmUrl);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeInt(this.state);
    // If a setter stored null in any of these four nested fields, its call throws
    // NullPointerException, and the fields before it are already written.
    this.lastChangeTime.xdrEncode(xdr);
    this.objPropList.xdrEncode(xdr);
    this.objectList.xdrEncode(xdr);
    this.checkpointList.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each read consumes what the matching write produced, so moving a line here without the same
    // move in xdrEncode misreads every later field.
    this.taskId = xdr.xdrDecodeString();
    this.name = xdr.xdrDecodeString();
    this.scmUrl = xdr.xdrDecodeString();
    this.owner = xdr.xdrDecodeString();
    this.state = xdr.xdrDecodeInt();
    // Nested values are rebuilt from the stream rather than decoded into the existing objects, so
    // references taken earlier through the getters keep the old contents.
    this.lastChangeTime = new ArTimestamp(xdr);
    this.objPropList = new ArPropList(xdr);
    this.objectList = new ArVercntlObjectList(xdr);
    this.checkpointList = new ArTaskCheckpointList(xdr);
  }
}
