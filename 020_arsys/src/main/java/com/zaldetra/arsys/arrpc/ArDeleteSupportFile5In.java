/*
 * Represents a support-file delete request that uses an ArControlStruct2 control, together with an
 * integer fileType, a name and two ArInternalId values, and converts it to and from XDR. The wire
 * order is control, fileType, name, id2, fileId in both xdrEncode and xdrDecode. The constructors
 * fill any missing reference with a new default object.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteSupportFile5In extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct2 control;
  public int fileType;
  public String name = "";
  public ArInternalId id2;
  public ArInternalId fileId;
  private static final long serialVersionUID = -5277238110174292455L;

  public void setControl(ArControlStruct2 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct2 getControl() {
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

  public ArDeleteSupportFile5In() {
    setControl(new ArControlStruct2());
    setId2(new ArInternalId());
    setFileId(new ArInternalId());
  }

  public ArDeleteSupportFile5In(ArControlStruct2 control, int fileType, String name, ArInternalId id2, ArInternalId fileId) {
    // A null control becomes a new ArControlStruct2, so xdrEncode can start with control.xdrEncode
    // without a separate check.
    this.control = (control == null ? new ArControlStruct2() : control);

    this.fileType = fileType;

    this.name = (name == null ? "" : name);
    this.id2 = (id2 == null ? new ArInternalId() : id2);

    this.fileId = (fileId == null ? new ArInternalId() : fileId);
  }

  public ArDeleteSupportFile5In(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.fileType);
    xdr.xdrEncodeString(this.name);
    this.id2.xdrEncode(xdr);
    this.fileId.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.control = new ArControlStruct2(xdr);
    this.fileType = xdr.xdrDecodeInt();
    this.name = xdr.xdrDecodeString();
    this.id2 = new ArInternalId(xdr);
    // Both ids are decoded by the same ArInternalId constructor, so only their position tells id2
    // from fileId, and that position must match xdrEncode.
    this.fileId = new ArInternalId(xdr);
  }
}
