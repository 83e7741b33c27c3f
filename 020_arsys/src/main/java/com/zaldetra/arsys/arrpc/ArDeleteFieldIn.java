/*
 * Bundles the arguments of a field delete call for XDR: an ArControlStruct control block, a schema
 * string, an ArInternalId and a Java boolean delete-data flag. It differs from the numbered
 * variants by sending the flag through xdrEncodeBoolean directly, rather than through a nested
 * ArBoolean object or an int option. Encoding and decoding follow one fixed member order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteFieldIn extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = 4462783922513678613L;

  public ArControlStruct control;
  public String schema = "";
  public ArInternalId fieldId;
  public boolean deleteData;

  public void setControl(ArControlStruct control) {
    this.control = control;
  }

  public ArControlStruct getControl() {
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

  public void setDeleteData(boolean deleteData) {
    this.deleteData = deleteData;
  }

  public boolean getDeleteData() {
    return deleteData;
  }

  /**
   * Only the two object fields need creating here; deleteData defaults to false and schema to "".
   */
  public ArDeleteFieldIn() {
    this.setControl(new ArControlStruct());
    this.setFieldId(new ArInternalId());
  }

  public ArDeleteFieldIn(ArControlStruct control, String schema, ArInternalId fieldId,
      boolean deleteData) {
    this.control = (control == null) ? new ArControlStruct() : control;
    this.schema = (schema == null) ? "" : schema;
    this.fieldId = (fieldId == null) ? new ArInternalId() : fieldId;
    this.deleteData = deleteData;
  }

  public ArDeleteFieldIn(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    control.xdrEncode(xdrs);
    xdrs.xdrEncodeString(schema);
    fieldId.xdrEncode(xdrs);
    // XDR writes a boolean as a 4-byte int, 1 for true and 0 for false, so this item always takes
    // four bytes.
    xdrs.xdrEncodeBoolean(deleteData);
  }

  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    // New nested objects replace the existing ones, so getters called earlier return the previous
    // instances.
    control = new ArControlStruct(xdrs);
    schema = xdrs.xdrDecodeString();
    fieldId = new ArInternalId(xdrs);
    deleteData = xdrs.xdrDecodeBoolean();
  }
}
