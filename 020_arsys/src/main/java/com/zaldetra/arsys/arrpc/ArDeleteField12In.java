/*
 * Carries the arguments of a field delete call and moves them through an XDR stream: an
 * ArControlStruct12 control block, a schema string, an ArInternalId and an int delete option.
 * xdrEncode writes these four in that order, and xdrDecode reads them in the same order. A change
 * to one method must be mirrored in the other, or every later value is read from the wrong offset.
 * The argument constructor replaces null references with new empty objects or an empty string.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteField12In extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = -2099398812308562746L;

  public ArControlStruct12 control;
  public String schema = "";
  public ArInternalId fieldId;
  /**
   * Written as a plain 4-byte XDR int with no range check; it stays 0 unless set.
   */
  public int deleteOption;

  public void setControl(ArControlStruct12 control) {
    this.control = control;
  }

  public ArControlStruct12 getControl() {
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

  public ArDeleteField12In() {
    this.setControl(new ArControlStruct12());
    this.setFieldId(new ArInternalId());
  }

  public ArDeleteField12In(ArControlStruct12 control, String schema, ArInternalId fieldId,
      int deleteOption) {
    this.control = (control == null) ? new ArControlStruct12() : control;
    this.schema = (schema == null) ? "" : schema;
    this.fieldId = (fieldId == null) ? new ArInternalId() : fieldId;
    this.deleteOption = deleteOption;
  }

  /**
   * Field initializers run first, then xdrDecode overwrites every field; a short or malformed
   * stream throws and no instance is produced.
   */
  public ArDeleteField12In(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    control.xdrEncode(xdrs);
    xdrs.xdrEncodeString(schema);
    fieldId.xdrEncode(xdrs);
    xdrs.xdrEncodeInt(deleteOption);
  }

  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    control = new ArControlStruct12(xdrs);
    schema = xdrs.xdrDecodeString();
    fieldId = new ArInternalId(xdrs);
    deleteOption = xdrs.xdrDecodeInt();
  }
}
