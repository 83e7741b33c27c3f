/*
 * Holds the arguments of a delete-object request (an ArControlStruct12 control, a name and an
 * integer option) and converts them to and from XDR. xdrEncode writes control, then name, then
 * option, and xdrDecode reads the same order. A change to one method must be mirrored in the
 * other, or every later field is misread by the peer.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteObject12In extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct12 control;
  public String name = "";
  public int deleteOption;
  private static final long serialVersionUID = 129762018165190552L;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl() {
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

  public ArDeleteObject12In() {
    // Only control needs an object here, because xdrEncode calls control.xdrEncode directly; name
    // already defaults to the empty string and deleteOption to 0.
    setControl(new ArControlStruct12());
  }

  public ArDeleteObject12In(ArControlStruct12 control, String name, int deleteOption) {
    this.control = (control == null ? new ArControlStruct12() : control);

    this.name = (name == null ? "" : name);
    this.deleteOption = deleteOption;
  }

  public ArDeleteObject12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    this.control.xdrEncode(xdr);
    // An XDR string is a four-byte length plus its bytes padded to a multiple of four, so a
    // three-byte name takes eight bytes before the four-byte option.
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeInt(this.deleteOption);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.control = new ArControlStruct12(xdr);
    this.name = xdr.xdrDecodeString();
    this.deleteOption = xdr.xdrDecodeInt();
  }
}
