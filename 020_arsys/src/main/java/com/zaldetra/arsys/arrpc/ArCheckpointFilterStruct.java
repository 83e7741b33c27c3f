package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * The CheckpointFilter of the checkpoint list (procedure 193): a name pattern as in
 * ArTaskFilterStruct, a change time (0 any time), and whether each checkpoint's object versions
 * are returned.
 */
public class ArCheckpointFilterStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = 4189334245117023611L;
  public String namePattern;
  public ArTimestamp changedSince;
  public ArBoolean retrieveObjectVersions;

  public void setNamePattern(String namePattern)
  {
    this.namePattern = namePattern;
  }

  public String getNamePattern()
  {
    return this.namePattern;
  }

  public void setChangedSince(ArTimestamp changedSince)
  {
    this.changedSince = changedSince;
  }

  public ArTimestamp getChangedSince()
  {
    return this.changedSince;
  }

  public void setRetrieveObjectVersions(ArBoolean retrieveObjectVersions)
  {
    this.retrieveObjectVersions = retrieveObjectVersions;
  }

  public ArBoolean getRetrieveObjectVersions()
  {
    return this.retrieveObjectVersions;
  }

  public ArCheckpointFilterStruct()
  {
    this.namePattern = "";
    this.changedSince = new ArTimestamp();
    this.retrieveObjectVersions = new ArBoolean();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArCheckpointFilterStruct(String namePattern, ArTimestamp changedSince, ArBoolean retrieveObjectVersions)
  {
    this.namePattern = (namePattern == null ? "" : namePattern);
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
    this.retrieveObjectVersions = (retrieveObjectVersions == null ? new ArBoolean() : retrieveObjectVersions);
  }

  public ArCheckpointFilterStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeString(this.namePattern);
    this.changedSince.xdrEncode(xdr);
    this.retrieveObjectVersions.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.namePattern = xdr.xdrDecodeString();
    this.changedSince = new ArTimestamp(xdr);
    this.retrieveObjectVersions = new ArBoolean(xdr);
  }
}
