/*
 * Packs the arguments of an image delete call for XDR: an ArControlStruct12 control block, a name
 * string and an ArBoolean updateRef flag. xdrEncode writes them in that order and xdrDecode reads
 * them back in the same order. The no-argument and argument constructors both leave control, name
 * and updateRef non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteImage14In extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = 2062038429461357552L;

  public ArControlStruct12 control;
  public String name = "";
  public ArBoolean updateRef;

  public void setControl(ArControlStruct12 control) {
    this.control = control;
  }

  public ArControlStruct12 getControl() {
    return control;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setUpdateRef(ArBoolean updateRef) {
    this.updateRef = updateRef;
  }

  public ArBoolean getUpdateRef() {
    return updateRef;
  }

  /**
   * Both nested objects are created because xdrEncode calls methods on them; name keeps its
   * initializer "".
   */
  public ArDeleteImage14In() {
    this.setControl(new ArControlStruct12());
    this.setUpdateRef(new ArBoolean());
  }

  public ArDeleteImage14In(ArControlStruct12 control, String name, ArBoolean updateRef) {
    this.control = (control == null) ? new ArControlStruct12() : control;
    this.name = (name == null) ? "" : name;
    this.updateRef = (updateRef == null) ? new ArBoolean() : updateRef;
  }

  public ArDeleteImage14In(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    control.xdrEncode(xdrs);
    xdrs.xdrEncodeString(name);
    updateRef.xdrEncode(xdrs);
  }

  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    // Fresh objects are decoded from the stream rather than filled in, so references obtained
    // earlier from the getters keep the old values.
    control = new ArControlStruct12(xdrs);
    name = xdrs.xdrDecodeString();
    updateRef = new ArBoolean(xdrs);
  }
}
