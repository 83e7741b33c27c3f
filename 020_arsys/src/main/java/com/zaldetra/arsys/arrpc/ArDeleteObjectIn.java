/*
 * Packs the request for deleting an object, here with an ArControlStruct6 control, a name and an
 * integer option, into XDR and back. The three values travel in one fixed order (control, name,
 * option), which xdrEncode and xdrDecode share. Objects come from the no-argument constructor, the
 * value constructor or a decoding stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteObjectIn extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct6 control;
  public String name = "";
  public int deleteOption;
  private static final long serialVersionUID = -1143715709845724309L;

  public void setControl(ArControlStruct6 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct6 getControl() {
    return this.control;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setDeleteOption(int deleteOption) {
    this.deleteOption = deleteOption;
  }

  public int getDeleteOption() {
    return this.deleteOption;
  }

  public ArDeleteObjectIn() {
    setControl(new ArControlStruct6());
  }

  public ArDeleteObjectIn(ArControlStruct6 control, String name, int deleteOption) {
    // A null control or name becomes a new ArControlStruct6 or the empty string, so the object can
    // be encoded straight away.
    this.control = (control == null ? new ArControlStruct6() : control);

    this.name = (name == null ? "" : name);
    this.deleteOption = deleteOption;
  }

  public ArDeleteObjectIn(XdrDecodingStream xdr) throws OncRpcException, IOException {
    // Field initializers run before this call, so name holds the empty string until xdrDecode
    // replaces it along with control and deleteOption.
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeInt(this.deleteOption);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.control = new ArControlStruct6(xdr);
    this.name = xdr.xdrDecodeString();
    this.deleteOption = xdr.xdrDecodeInt();
  }
}
