/*
 * Holds a delete-schema request with an ArControlStruct2 control, a name and an integer
 * deleteOption in place of a boolean flag, and converts it to and from XDR. The encode and decode
 * methods share one field order (control, name, option), which the peer must expect.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteSchema4In extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct2 control;
  public String name = "";
  public int deleteOption;
  private static final long serialVersionUID = -7993297545129495469L;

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

  public void setDeleteOption(int deleteOption) {
    this.deleteOption = deleteOption;
  }

  public int getDeleteOption() {
    return this.deleteOption;
  }

  public ArDeleteSchema4In() {
    setControl(new ArControlStruct2());
  }

  public ArDeleteSchema4In(ArControlStruct2 control, String name, int deleteOption) {
    this.control = (control == null ? new ArControlStruct2() : control);

    this.name = (name == null ? "" : name);
    this.deleteOption = deleteOption;
  }

  public ArDeleteSchema4In(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // Encoding starts by calling control.xdrEncode, so control must be non-null by now; the setter
    // stores whatever reference it is given.
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.name);
    // XDR writes the int as four big-endian bytes, so an option of 2 goes out as 00 00 00 02; no
    // range check is made here.
    xdr.xdrEncodeInt(this.deleteOption);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.control = new ArControlStruct2(xdr);
    this.name = xdr.xdrDecodeString();
    this.deleteOption = xdr.xdrDecodeInt();
  }
}
