/*
 * Encodes and decodes a delete-schema request typed to ArControlStruct6, sent as control, then
 * name, then deleteOption. Each value can be set through its setter or its public field. Nothing
 * here checks the values before encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteSchema8In extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct6 control;
  public String name = "";
  public int deleteOption;
  private static final long serialVersionUID = 4550338221733308396L;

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

  public ArDeleteSchema8In() {
    setControl(new ArControlStruct6());
  }

  public ArDeleteSchema8In(ArControlStruct6 control, String name, int deleteOption) {
    // A caller's control object is kept by reference, so later changes to it show up in what this
    // request encodes.
    this.control = (control == null ? new ArControlStruct6() : control);

    this.name = (name == null ? "" : name);
    this.deleteOption = deleteOption;
  }

  public ArDeleteSchema8In(XdrDecodingStream xdr) throws OncRpcException, IOException {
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
    // Decoding consumes exactly one four-byte int after the string; reading it in any other
    // position would shift all the data that follows.
    this.deleteOption = xdr.xdrDecodeInt();
  }
}
