/*
 * Holds three strings for a group delete call, sourceMachine, entryId and group, and writes and
 * reads them as consecutive XDR strings. There are no nested objects, so the no-argument
 * constructor has nothing to create and relies on the "" initializers.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteGroup12In extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = 1758888284960374206L;

  public String sourceMachine = "";
  public String entryId = "";
  public String group = "";

  public void setSourceMachine(String sourceMachine) {
    this.sourceMachine = sourceMachine;
  }

  public String getSourceMachine() {
    return sourceMachine;
  }

  public void setEntryId(String entryId) {
    this.entryId = entryId;
  }

  public String getEntryId() {
    return entryId;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getGroup() {
    return group;
  }

  public ArDeleteGroup12In() {
  }

  /**
   * Each null argument becomes "", matching the field initializers.
   */
  public ArDeleteGroup12In(String sourceMachine, String entryId, String group) {
    this.sourceMachine = (sourceMachine == null) ? "" : sourceMachine;
    this.entryId = (entryId == null) ? "" : entryId;
    this.group = (group == null) ? "" : group;
  }

  public ArDeleteGroup12In(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    xdrs.xdrEncodeString(sourceMachine);
    xdrs.xdrEncodeString(entryId);
    // Three XDR strings are written back to back, each a 4-byte length plus data padded to four.
    // With "a", "" and "bc" the body is 8 + 4 + 8 = 20 bytes.
    xdrs.xdrEncodeString(group);
  }

  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    sourceMachine = xdrs.xdrDecodeString();
    entryId = xdrs.xdrDecodeString();
    group = xdrs.xdrDecodeString();
  }
}
