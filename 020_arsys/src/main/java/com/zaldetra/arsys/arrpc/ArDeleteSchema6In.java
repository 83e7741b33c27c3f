/*
 * Carries the arguments of a delete-schema call (an ArControlStruct6 control, a name and an
 * integer option) across XDR. xdrEncode emits control first, then the name string, then the
 * option, and xdrDecode reads them back in that order. The stream constructor does nothing but
 * call xdrDecode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteSchema6In extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct6 control;
  public String name = "";
  public int deleteOption;
  private static final long serialVersionUID = -400267733487460190L;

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

  public ArDeleteSchema6In() {
    // Without this control object, xdrEncode would dereference null at its first step; name and
    // deleteOption already have usable defaults.
    setControl(new ArControlStruct6());
  }

  public ArDeleteSchema6In(ArControlStruct6 control, String name, int deleteOption) {
    this.control = (control == null ? new ArControlStruct6() : control);

    this.name = (name == null ? "" : name);
    this.deleteOption = deleteOption;
  }

  public ArDeleteSchema6In(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeInt(this.deleteOption);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.control = new ArControlStruct6(xdr);
    // The decoded string replaces the empty-string default set by the field initializer, and it
    // must be read after control and before the option.
    this.name = xdr.xdrDecodeString();
    this.deleteOption = xdr.xdrDecodeInt();
  }
}
