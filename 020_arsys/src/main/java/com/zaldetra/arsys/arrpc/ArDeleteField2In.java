/*
 * Packs the arguments of a field delete call for XDR transport: an ArControlStruct2 control block,
 * a schema string, an ArInternalId and an ArBoolean delete-data flag. Unlike the int-option
 * variants, every member except the string encodes itself. The wire size of the last item is
 * therefore set by ArBoolean rather than fixed at four bytes by this class. Encode and decode walk
 * the members in the same order, which must stay aligned.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteField2In extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = -4018464039248453149L;

  public ArControlStruct2 control;
  public String schema = "";
  public ArInternalId fieldId;
  public ArBoolean deleteData;

  public void setControl(ArControlStruct2 control) {
    this.control = control;
  }

  public ArControlStruct2 getControl() {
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

  public void setDeleteData(ArBoolean deleteData) {
    this.deleteData = deleteData;
  }

  public ArBoolean getDeleteData() {
    return deleteData;
  }

  /**
   * Fills all three object fields, because xdrEncode dereferences each without a null check;
   * schema keeps its initializer "".
   */
  public ArDeleteField2In() {
    this.setControl(new ArControlStruct2());
    this.setFieldId(new ArInternalId());
    this.setDeleteData(new ArBoolean());
  }

  public ArDeleteField2In(ArControlStruct2 control, String schema, ArInternalId fieldId,
      ArBoolean deleteData) {
    this.control = (control == null) ? new ArControlStruct2() : control;
    this.schema = (schema == null) ? "" : schema;
    this.fieldId = (fieldId == null) ? new ArInternalId() : fieldId;
    this.deleteData = (deleteData == null) ? new ArBoolean() : deleteData;
  }

  public ArDeleteField2In(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    control.xdrEncode(xdrs);
    xdrs.xdrEncodeString(schema);
    fieldId.xdrEncode(xdrs);
    deleteData.xdrEncode(xdrs);
  }

  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    // Each nested member is rebuilt from the stream instead of decoded in place, so references
    // obtained earlier from the getters keep the old values.
    control = new ArControlStruct2(xdrs);
    schema = xdrs.xdrDecodeString();
    fieldId = new ArInternalId(xdrs);
    deleteData = new ArBoolean(xdrs);
  }
}
