/*
 * Holds the arguments of a support-file delete request (an ArControlStruct11 control, an integer
 * fileType, a name and two ArInternalId values) and converts them to and from XDR. xdrEncode
 * writes the five fields in declaration order, and xdrDecode reads them back in that same order.
 * The control and both ids encode and decode themselves. Three constructors cover an empty
 * request, one built from values and one read from a stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteSupportFile11In extends ArRpcXdrIn
  implements XdrAble, Serializable
{
  public ArControlStruct11 control;
  public int fileType;
  public String name = "";
  public ArInternalId id2;
  public ArInternalId fileId;
  private static final long serialVersionUID = 5185483382099448800L;

  public void setControl(ArControlStruct11 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct11 getControl() {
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

  public ArDeleteSupportFile11In() {
    setControl(new ArControlStruct11());
    setId2(new ArInternalId());
    // Both ids are created up front because xdrEncode calls their own xdrEncode methods; fileType
    // stays 0 and name stays empty.
    setFileId(new ArInternalId());
  }

  public ArDeleteSupportFile11In(ArControlStruct11 control, int fileType, String name, ArInternalId id2, ArInternalId fileId) {
    this.control = (control == null ? new ArControlStruct11() : control);

    this.fileType = fileType;

    this.name = (name == null ? "" : name);
    this.id2 = (id2 == null ? new ArInternalId() : id2);

    // Each null reference argument is swapped for a new default object or an empty string, so none
    // of the encoded references is null after this constructor.
    this.fileId = (fileId == null ? new ArInternalId() : fileId);
  }

  public ArDeleteSupportFile11In(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.fileType);
    xdr.xdrEncodeString(this.name);
    this.id2.xdrEncode(xdr);
    // fileId follows id2 on the wire; because both have the same type, swapping these two lines
    // would silently exchange the values the receiver sees.
    this.fileId.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.control = new ArControlStruct11(xdr);
    this.fileType = xdr.xdrDecodeInt();
    this.name = xdr.xdrDecodeString();
    this.id2 = new ArInternalId(xdr);
    this.fileId = new ArInternalId(xdr);
  }
}
