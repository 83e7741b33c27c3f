/*
 * Bundles the arguments of a field delete call and serializes them with XDR: an ArControlStruct2
 * control block, a schema string, an ArInternalId and an int delete option. Its wire layout
 * matches ArDeleteField12In except for the control type. It matches ArDeleteField2In except that
 * the last item is a 4-byte int instead of an ArBoolean. xdrEncode and xdrDecode use one fixed
 * order that both must keep.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteField4In extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = -8255671345894715191L;

  public ArControlStruct2 control;
  public String schema = "";
  public ArInternalId fieldId;
  public int deleteOption;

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

  public void setDeleteOption(int deleteOption) {
    this.deleteOption = deleteOption;
  }

  public int getDeleteOption() {
    return deleteOption;
  }

  public ArDeleteField4In() {
    this.setControl(new ArControlStruct2());
    this.setFieldId(new ArInternalId());
  }

  public ArDeleteField4In(ArControlStruct2 control, String schema, ArInternalId fieldId,
      int deleteOption) {
    // Null arguments become fresh empty objects or "", so the fields this constructor sets are
    // never null when xdrEncode runs.
    this.control = (control == null) ? new ArControlStruct2() : control;
    this.schema = (schema == null) ? "" : schema;
    this.fieldId = (fieldId == null) ? new ArInternalId() : fieldId;
    this.deleteOption = deleteOption;
  }

  public ArDeleteField4In(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    control.xdrEncode(xdrs);
    // XDR string form is a 4-byte length followed by the bytes padded to a multiple of four, so a
    // schema "abc" takes 4 + 4 = 8 bytes.
    xdrs.xdrEncodeString(schema);
    fieldId.xdrEncode(xdrs);
    xdrs.xdrEncodeInt(deleteOption);
  }

  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    control = new ArControlStruct2(xdrs);
    schema = xdrs.xdrDecodeString();
    fieldId = new ArInternalId(xdrs);
    deleteOption = xdrs.xdrDecodeInt();
  }
}
