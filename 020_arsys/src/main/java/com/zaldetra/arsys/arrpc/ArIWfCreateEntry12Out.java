/*
 * Carries the reply of the workflow create-entry request: the identifier of the created entry
 * followed by a status list. Both members are XdrAble objects, so encoding and decoding here only
 * fix their order, entry id first.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfCreateEntry12Out implements XdrAble, Serializable {
  public void setEntryId(ArEntryIdType val) { entryId = val; }
  public ArEntryIdType getEntryId() { return entryId; }
  public void setStatus(ArStatusList6 val) { status = val; }
  public ArStatusList6 getStatus() { return status; }

  /**
   * Both members start as empty objects, so an unfilled reply can still be encoded.
   */
  public ArIWfCreateEntry12Out () {
    setEntryId(new ArEntryIdType());
    setStatus(new ArStatusList6());
  }
  /**
   * Null arguments become new empty objects instead of being stored.
   */
  public ArIWfCreateEntry12Out (ArEntryIdType entryId, ArStatusList6 status) {
    this.entryId = (entryId == null) ? new ArEntryIdType() : entryId;
    this.status = (status == null) ? new ArStatusList6() : status;
  }
  public ArIWfCreateEntry12Out (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    entryId.xdrEncode(xdr);
    status.xdrEncode(xdr);
  }
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    // The entry id must be read first since the status list follows it on the stream; new objects
    // replace any held before.
    entryId = new ArEntryIdType(xdr);
    status = new ArStatusList6(xdr);
  }
  private static final long serialVersionUID = -1870753849760456919L;
  public ArEntryIdType entryId;
  public ArStatusList6 status;
}
// End of ArIWfCreateEntry12Out.java
