/*
 * Carries the same three strings as ArDeleteGroup12In, sourceMachine, entryId and group, in the
 * same XDR order, so both types produce the same bytes for the same values. All members are
 * strings, so construction needs no nested objects and decoding just reads three strings.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteGroup2In extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = 6256568005036820367L;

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

  public ArDeleteGroup2In() {
  }

  /**
   * Nulls are mapped to "" here, while the setters store their argument unchanged.
   */
  public ArDeleteGroup2In(String sourceMachine, String entryId, String group) {
    this.sourceMachine = (sourceMachine == null) ? "" : sourceMachine;
    this.entryId = (entryId == null) ? "" : entryId;
    this.group = (group == null) ? "" : group;
  }

  public ArDeleteGroup2In(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    xdrs.xdrEncodeString(sourceMachine);
    xdrs.xdrEncodeString(entryId);
    xdrs.xdrEncodeString(group);
  }

  /**
   * Reads in the order xdrEncode writes: sourceMachine, entryId, group. Swapping two calls would
   * quietly exchange their values, because all three are the same XDR type.
   */
  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    sourceMachine = xdrs.xdrDecodeString();
    entryId = xdrs.xdrDecodeString();
    group = xdrs.xdrDecodeString();
  }
}
