/*
 * Holds a delete-schema request with a base ArControlStruct control, a name and a primitive
 * deleteEntries flag, and moves it to and from XDR. The flag is written with xdrEncodeBoolean
 * after control and name. xdrDecode reads the three values back in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteSchemaIn extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct control;
  public String name = "";
  public boolean deleteEntries;
  private static final long serialVersionUID = -5413733037633765121L;

  public void setControl(ArControlStruct control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct getControl() {
    return this.control;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setDeleteEntries(boolean deleteEntries) {
    this.deleteEntries = deleteEntries;
  }

  public boolean getDeleteEntries() {
    return this.deleteEntries;
  }

  public ArDeleteSchemaIn() {
    // deleteEntries starts false and name empty, so a freshly built request encodes the flag as
    // false and the name as a zero-length string.
    setControl(new ArControlStruct());
  }

  public ArDeleteSchemaIn(ArControlStruct control, String name, boolean deleteEntries) {
    this.control = (control == null ? new ArControlStruct() : control);

    this.name = (name == null ? "" : name);
    this.deleteEntries = deleteEntries;
  }

  public ArDeleteSchemaIn(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.name);
    // XDR sends a boolean as a four-byte integer, 1 for true and 0 for false, so the flag adds
    // four bytes after the padded name.
    xdr.xdrEncodeBoolean(this.deleteEntries);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.control = new ArControlStruct(xdr);
    this.name = xdr.xdrDecodeString();
    this.deleteEntries = xdr.xdrDecodeBoolean();
  }
}
