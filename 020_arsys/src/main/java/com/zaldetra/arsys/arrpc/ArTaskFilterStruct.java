package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * The TaskFilter of the task reads (procedures 185 and 188): a name pattern ('%' any run of
 * characters, '_' one), an owner, a state (-1 any state), a change time (0 any time), and
 * whether the object and checkpoint lists are returned. An empty pattern or owner selects every
 * task.
 */
public class ArTaskFilterStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = -1745163878120676262L;
  public String namePattern;
  public String owner;
  public int state;
  public ArTimestamp changedSince;
  public ArBoolean retrieveObjects;
  public ArBoolean retrieveCheckpoints;

  public void setNamePattern(String namePattern)
  {
    this.namePattern = namePattern;
  }

  public String getNamePattern()
  {
    return this.namePattern;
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

  public void setChangedSince(ArTimestamp changedSince)
  {
    this.changedSince = changedSince;
  }

  public ArTimestamp getChangedSince()
  {
    return this.changedSince;
  }

  public void setRetrieveObjects(ArBoolean retrieveObjects)
  {
    this.retrieveObjects = retrieveObjects;
  }

  public ArBoolean getRetrieveObjects()
  {
    return this.retrieveObjects;
  }

  public void setRetrieveCheckpoints(ArBoolean retrieveCheckpoints)
  {
    this.retrieveCheckpoints = retrieveCheckpoints;
  }

  public ArBoolean getRetrieveCheckpoints()
  {
    return this.retrieveCheckpoints;
  }

  public ArTaskFilterStruct()
  {
    this.namePattern = "";
    this.owner = "";
    this.changedSince = new ArTimestamp();
    this.retrieveObjects = new ArBoolean();
    this.retrieveCheckpoints = new ArBoolean();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArTaskFilterStruct(String namePattern, String owner, int state, ArTimestamp changedSince, ArBoolean retrieveObjects, ArBoolean retrieveCheckpoints)
  {
    this.namePattern = (namePattern == null ? "" : namePattern);
    this.owner = (owner == null ? "" : owner);
    this.state = state;
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
    this.retrieveObjects = (retrieveObjects == null ? new ArBoolean() : retrieveObjects);
    this.retrieveCheckpoints = (retrieveCheckpoints == null ? new ArBoolean() : retrieveCheckpoints);
  }

  public ArTaskFilterStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeString(this.namePattern);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeInt(this.state);
    this.changedSince.xdrEncode(xdr);
    this.retrieveObjects.xdrEncode(xdr);
    this.retrieveCheckpoints.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.namePattern = xdr.xdrDecodeString();
    this.owner = xdr.xdrDecodeString();
    this.state = xdr.xdrDecodeInt();
    this.changedSince = new ArTimestamp(xdr);
    this.retrieveObjects = new ArBoolean(xdr);
    this.retrieveCheckpoints = new ArBoolean(xdr);
  }
}
