/*
 * Pairs a field identifier with an integer sort-order code for one entry of a multi-schema sort
 * list, and reads or writes the pair as XDR: field id first, then the code.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaSortStruct implements XdrAble, Serializable {
  public ArMultiSchemaFieldIdStruct fieldId;
  public int sortOrder;

  public void setFieldId(ArMultiSchemaFieldIdStruct fieldId) {
    this.fieldId = fieldId;
  }

  public ArMultiSchemaFieldIdStruct getFieldId() {
    return this.fieldId;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public int getSortOrder() {
    return this.sortOrder;
  }

  /**
   * fieldId starts as an empty object; sortOrder stays 0.
   */
  public ArMultiSchemaSortStruct() {
    setFieldId(new ArMultiSchemaFieldIdStruct());
  }

  /**
   * A null fieldId becomes a fresh empty object, so encoding does not fail on it.
   */
  public ArMultiSchemaSortStruct(ArMultiSchemaFieldIdStruct fieldId, int sortOrder) {
    if (fieldId == null)
      fieldId = new ArMultiSchemaFieldIdStruct();
    this.fieldId = fieldId;
    this.sortOrder = sortOrder;
  }

  public ArMultiSchemaSortStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // fieldId has no presence flag and must be non-null here; the order matches xdrDecode.
    this.fieldId.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.sortOrder);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    // Replaces both fields from the stream, discarding whatever the instance held.
    this.fieldId = new ArMultiSchemaFieldIdStruct(xdr);
    this.sortOrder = xdr.xdrDecodeInt();
  }

  private static final long serialVersionUID = -8367070599646183807L;
}
