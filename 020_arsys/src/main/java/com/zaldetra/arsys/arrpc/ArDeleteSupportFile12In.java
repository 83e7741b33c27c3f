/*
 * Carries a support-file delete request built on an ArControlStruct12 control, with an integer
 * fileType, a name and two ArInternalId values. xdrEncode sends control, fileType, name, id2 and
 * fileId in that order. xdrDecode reads the same sequence, creating fresh nested objects from the
 * stream. Values arrive through setters, public fields or one of three constructors.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteSupportFile12In extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct12 control;
  public int fileType;
  public String name = "";
  public ArInternalId id2;
  public ArInternalId fileId;
  private static final long serialVersionUID = 4911005762244375293L;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl() {
    return this.control;
  }

  public void setFileType(int fileType) {
    this.fileType = fileType;
  }

  public int getFileType() {
    return this.fileType;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setId2(ArInternalId id2) {
    this.id2 = id2;
  }

  public ArInternalId getId2() {
    return this.id2;
  }

  public void setFileId(ArInternalId fileId) {
    this.fileId = fileId;
  }

  public ArInternalId getFileId() {
    return this.fileId;
  }

  public ArDeleteSupportFile12In() {
    // The nested objects are created here because xdrEncode calls their xdrEncode methods without
    // checking for null; fileType keeps its default of 0.
    setControl(new ArControlStruct12());
    setId2(new ArInternalId());
    setFileId(new ArInternalId());
  }

  public ArDeleteSupportFile12In(ArControlStruct12 control, int fileType, String name, ArInternalId id2, ArInternalId fileId) {
    this.control = (control == null ? new ArControlStruct12() : control);

    this.fileType = fileType;

    this.name = (name == null ? "" : name);
    this.id2 = (id2 == null ? new ArInternalId() : id2);

    this.fileId = (fileId == null ? new ArInternalId() : fileId);
  }

  public ArDeleteSupportFile12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    this.control.xdrEncode(xdr);
    // fileType goes out as a four-byte XDR int before the name, so with a three-byte name the
    // bytes after control are four for the type, eight for the name, then both ids.
    xdr.xdrEncodeInt(this.fileType);
    xdr.xdrEncodeString(this.name);
    this.id2.xdrEncode(xdr);
    this.fileId.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.control = new ArControlStruct12(xdr);
    this.fileType = xdr.xdrDecodeInt();
    this.name = xdr.xdrDecodeString();
    this.id2 = new ArInternalId(xdr);
    this.fileId = new ArInternalId(xdr);
  }
}
