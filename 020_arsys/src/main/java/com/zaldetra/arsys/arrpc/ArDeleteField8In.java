/*
 * Carries the arguments of a field delete request across XDR with the same member types and order
 * as ArDeleteField6In: an ArControlStruct6 control block, a schema string, an ArInternalId and an
 * int delete option. Both classes therefore produce identical bytes for equal values. xdrEncode
 * and xdrDecode mirror each other member by member.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteField8In extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = 3169731622525680737L;

  public ArControlStruct6 control;
  public String schema = "";
  public ArInternalId fieldId;
  /**
   * Passed through unchecked as a 4-byte XDR int; the no-argument constructor leaves it at 0.
   */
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

  public ArDeleteField8In() {
    this.setControl(new ArControlStruct6());
    this.setFieldId(new ArInternalId());
  }

  /**
   * Each null reference argument is replaced with a new default object or "", so every field is
   * ready for xdrEncode; deleteOption, a primitive, is copied as given.
   */
  public ArDeleteField8In(ArControlStruct6 control, String schema, ArInternalId fieldId,
      int deleteOption) {
    this.control = (control == null) ? new ArControlStruct6() : control;
    this.schema = (schema == null) ? "" : schema;
    this.fieldId = (fieldId == null) ? new ArInternalId() : fieldId;
    this.deleteOption = deleteOption;
  }

  /**
   * Runs the field initializers, then lets xdrDecode overwrite all four members; stream errors
   * surface as OncRpcException or IOException.
   */
  public ArDeleteField8In(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    control.xdrEncode(xdrs);
    xdrs.xdrEncodeString(schema);
    fieldId.xdrEncode(xdrs);
    xdrs.xdrEncodeInt(deleteOption);
  }

  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    control = new ArControlStruct6(xdrs);
    schema = xdrs.xdrDecodeString();
    fieldId = new ArInternalId(xdrs);
    deleteOption = xdrs.xdrDecodeInt();
  }
}
