/*
 * Holds a delete-schema request made of an ArControlStruct2 control, a name and an ArBoolean
 * deleteEntries flag, and moves it over XDR. Both nested objects encode themselves, so xdrEncode
 * delegates in the order control, name, flag. xdrDecode rebuilds them from the stream in that same
 * order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteSchema2In extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct2 control;
  public String name = "";
  public ArBoolean deleteEntries;
  private static final long serialVersionUID = -8036732511262647696L;

  public void setControl(ArControlStruct2 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct2 getControl() {
    return this.control;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setDeleteEntries(ArBoolean deleteEntries) {
    this.deleteEntries = deleteEntries;
  }

  public ArBoolean getDeleteEntries() {
    return this.deleteEntries;
  }

  public ArDeleteSchema2In() {
    setControl(new ArControlStruct2());
    // deleteEntries is an object rather than a primitive, so it must exist before xdrEncode calls
    // its xdrEncode. For that reason the no-argument constructor creates both nested objects.
    setDeleteEntries(new ArBoolean());
  }

  public ArDeleteSchema2In(ArControlStruct2 control, String name, ArBoolean deleteEntries) {
    this.control = (control == null ? new ArControlStruct2() : control);

    this.name = (name == null ? "" : name);
    this.deleteEntries = (deleteEntries == null ? new ArBoolean() : deleteEntries);
  }

  public ArDeleteSchema2In(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.name);
    this.deleteEntries.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.control = new ArControlStruct2(xdr);
    this.name = xdr.xdrDecodeString();
    // Each nested decoding constructor consumes only its own part of the stream, which is why
    // these calls must stay in the encode order.
    this.deleteEntries = new ArBoolean(xdr);
  }
}
