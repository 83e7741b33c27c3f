/*
 * Holds the arguments of a field delete request and converts them to and from XDR: an
 * ArControlStruct6 control block, a schema string, an ArInternalId and an int delete option. An
 * instance is built empty, from arguments with nulls replaced by defaults, or straight from a
 * decoding stream. xdrEncode and xdrDecode share one member order that must not drift apart.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteField6In extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = -8143215513949836851L;

  public ArControlStruct6 control;
  public String schema = "";
  public ArInternalId fieldId;
  public int deleteOption;

  public void setControl(ArControlStruct6 control) {
    this.control = control;
  }

  public ArControlStruct6 getControl() {
    return control;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public String getSchema() {
    return schema;
  }

  public void setFieldId(ArInternalId fieldId) {
    this.fieldId = fieldId;
  }

  public ArInternalId getFieldId() {
    return fieldId;
  }

  public void setDeleteOption(int deleteOption) {
    this.deleteOption = deleteOption;
  }

  public int getDeleteOption() {
    return deleteOption;
  }

  /**
   * Creates the two nested objects that xdrEncode dereferences; schema stays "" from its
   * initializer and deleteOption stays 0.
   */
  public ArDeleteField6In() {
    this.setControl(new ArControlStruct6());
    this.setFieldId(new ArInternalId());
  }

  public ArDeleteField6In(ArControlStruct6 control, String schema, ArInternalId fieldId,
      int deleteOption) {
    this.control = (control == null) ? new ArControlStruct6() : control;
    this.schema = (schema == null) ? "" : schema;
    this.fieldId = (fieldId == null) ? new ArInternalId() : fieldId;
    this.deleteOption = deleteOption;
  }

  public ArDeleteField6In(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    control.xdrEncode(xdrs);
    xdrs.xdrEncodeString(schema);
    fieldId.xdrEncode(xdrs);
    // Four bytes, big-endian, like every XDR int, so a value of -1 goes out as all one bits in
    // two's complement.
    xdrs.xdrEncodeInt(deleteOption);
  }

  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    // The control type read here must be the same one xdrEncode writes, ArControlStruct6, or the
    // rest of the stream is misread.
    control = new ArControlStruct6(xdrs);
    schema = xdrs.xdrDecodeString();
    fieldId = new ArInternalId(xdrs);
    deleteOption = xdrs.xdrDecodeInt();
  }
}
