/*
 * Carries the reply of the qualifier-load call: the loaded qualifier structure followed by a
 * status list. Both members are XdrAble objects that encode themselves, and decoding rebuilds each
 * through its stream constructor in the same order, qualifier first and then status.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArILoadARQualifierStruct12Out implements XdrAble, Serializable {
  public void setQualifier(ArQualifierStruct8 val) { qualifier = val; }
  public ArQualifierStruct8 getQualifier() { return qualifier; }
  public void setStatus(ArStatusList6 val) { status = val; }
  public ArStatusList6 getStatus() { return status; }

  /**
   * Both members start as empty objects, so a reply can be encoded before anything is filled in.
   */
  public ArILoadARQualifierStruct12Out () {
    setQualifier(new ArQualifierStruct8());
    setStatus(new ArStatusList6());
  }
  /**
   * A null argument falls back to a new empty object instead of being stored.
   */
  public ArILoadARQualifierStruct12Out (ArQualifierStruct8 qualifier, ArStatusList6 status) {
    this.qualifier = (qualifier == null) ? new ArQualifierStruct8() : qualifier;
    this.status = (status == null) ? new ArStatusList6() : status;
  }
  public ArILoadARQualifierStruct12Out (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    qualifier.xdrEncode(xdr);
    status.xdrEncode(xdr);
  }
  /**
   * Replaces both references with new objects instead of refilling the existing ones, so
   * references taken earlier through the getters keep their old contents.
   */
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    qualifier = new ArQualifierStruct8(xdr);
    status = new ArStatusList6(xdr);
  }
  private static final long serialVersionUID = 8209782712046993093L;
  public ArQualifierStruct8 qualifier;
  public ArStatusList6 status;
}
// End of ArILoadARQualifierStruct12Out.java
